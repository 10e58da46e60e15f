package com.google.firebase.c;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class TokenHolderTest {

    @Test
    public void equalityAndHashFollowTheTokenOnly() {
        assertEquals(new b_2("tok"), new b_2("tok"));
        assertEquals(new b_2("tok").hashCode(), new b_2("tok").hashCode());
        assertEquals(new b_2(null), new b_2(null));
        assertNotEquals(new b_2("tok"), new b_2("other"));
        assertNotEquals(new b_2("tok"), new b_2(null));
        assertNotEquals(new b_2("tok"), "tok");
    }
}
