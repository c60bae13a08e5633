/*
 * Checks Utils.isNowBetweenDates against instants taken relative to the current time, and checks
 * that the call leaves the given Date unchanged.
 */
package com.pritalia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class UtilsTest {

    /**
     * One hour is 3,600,000 ms; the L suffix makes products such as 36 * HOUR long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void anEndDateCoversItsWholeDayAndStaysAsGiven() {
        Date endedYesterday = new Date(System.currentTimeMillis() - 36 * HOUR);
        long end = endedYesterday.getTime();

        assertFalse(Utils.isNowBetweenDates(null, endedYesterday));
        assertFalse(Utils.isNowBetweenDates(null, endedYesterday));
        assertEquals(end, endedYesterday.getTime());
        // The start is a copy of the same instant, and the end lies 12 hours back.
        assertTrue(Utils.isNowBetweenDates(new Date(end), new Date(System.currentTimeMillis() - 12 * HOUR)));
    }
}
