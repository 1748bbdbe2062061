/*
 * Checks two StringUtil helpers: parseColor gives the parsed ARGB value or the fallback passed as
 * its second argument, and isNumber accepts only non-empty runs of ASCII digits.
 */
package com.galnovex.cysatec.base.esn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void parseColorFallsBackToTheDefaultOnABadColour() {
        // A #RRGGBB string gains a full alpha byte, so #FF0000 comes back as 0xFFFF0000.
        assertEquals(0xFFFF0000, StringUtil.parseColor("#FF0000", 7));
        // Text that is not a colour returns the fallback unchanged, here 7.
        assertEquals(7, StringUtil.parseColor("red-ish", 7));
    }

    @Test
    public void isNumberTakesOnlyAsciiDigits() {
        assertTrue(StringUtil.isNumber("0123"));
        assertFalse(StringUtil.isNumber("-1"));
        assertFalse(StringUtil.isNumber(""));
    }
}
