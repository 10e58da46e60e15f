/*
 * Checks that InternalTokenResult equality and hash codes depend only on the token text. Two null
 * tokens are equal, and a null token never equals a non-null one.
 */
package com.google.firebase.internal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class InternalTokenResultTest {

    @Test
    public void equalityAndHashFollowTheTokenOnly() {
        assertEquals(new InternalTokenResult("tok"), new InternalTokenResult("tok"));
        assertEquals(new InternalTokenResult("tok").hashCode(), new InternalTokenResult("tok").hashCode());
        assertEquals(new InternalTokenResult(null), new InternalTokenResult(null));
        assertNotEquals(new InternalTokenResult("tok"), new InternalTokenResult("other"));
        assertNotEquals(new InternalTokenResult("tok"), new InternalTokenResult(null));
        // A plain String holding the same text is not equal.
        assertNotEquals(new InternalTokenResult("tok"), "tok");
    }
}
