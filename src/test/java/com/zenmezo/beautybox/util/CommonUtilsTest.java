/*
 * Checks two CommonUtils helpers: appendCount, which puts a count in brackets after a title, and
 * containsIgnoreCase, which looks for a value in a list regardless of case.
 */
package com.zenmezo.beautybox.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommonUtilsTest {

    /** The desktop title gets the list's count; a later count replaces the earlier one. */
    @Test
    public void appendCountAddsOrReplacesTheCount() {
        assertEquals("Lipsticks (3)", CommonUtils.appendCount("Lipsticks", 3));
        // Passing the first result back in checks that " (3)" is replaced by " (12)" rather than
        // followed by a second bracket.
        assertEquals("Lipsticks (12)", CommonUtils.appendCount(CommonUtils.appendCount("Lipsticks", 3), 12));
    }

    /** Brand chips: a brand already listed in another case is not added again; nulls never match. */
    @Test
    public void containsIgnoreCaseSkipsNulls() {
        assertTrue(CommonUtils.containsIgnoreCase(Arrays.asList(null, "Dior"), "dIOR"));
        assertFalse(CommonUtils.containsIgnoreCase(Arrays.asList(null, "Dior"), "Chanel"));
        assertFalse(CommonUtils.containsIgnoreCase(Arrays.asList(null, "Dior"), null));
    }
}
