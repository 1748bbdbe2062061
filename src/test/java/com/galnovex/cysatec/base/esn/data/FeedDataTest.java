/*
 * Checks the text FeedData.getCreateSg returns. The server's create_sg is used when present;
 * otherwise the text comes from createtime measured against now. Each test runs in a zone where
 * the local hour is 14, so offsets of a few or thirteen hours still fall on the same day.
 */
package com.galnovex.cysatec.base.esn.data;

import static org.junit.Assert.assertEquals;

import com.galnovex.cysatec.base.esn.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time a feed shows: the server's own text when it sent one, else its createtime relative to
 * now (RelativeDateFormat over DateUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDataTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * Captured when the instance is built. JUnit builds one per test, so every test restores the
     * zone it started in.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    /** A zone where it is now 14:xx, so "3 hours ago" and "13 hours ago" are both still today. */
    @Before
    public void afternoonZone() {
        // Picks a GMT offset that makes the local hour 14. At 03 UTC the offset is 11, giving
        // "GMT+11". At 22 UTC it is -8, giving "GMT-8". %+d always writes the sign.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = 14 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void aFeedShowsHowLongAgoItWasCreated() {
        long now = System.currentTimeMillis();

        // Half a second old shows "just now", and 90 seconds shows "1 minute ago".
        assertEquals("just now", shown(now - 500));
        assertEquals("1 minute ago", shown(now - 90_000));
        assertEquals("10 minutes ago", shown(now - 10 * MINUTE - 30_000));
        // ten digits: seconds
        assertEquals("10 minutes ago", shown((now - 10 * MINUTE - 30_000) / 1000));
        // Three hours before 14:xx is still today, so the text is "Today" plus the clock time.
        assertEquals("Today " + format("HH:mm", now - 3 * HOUR), shown(now - 3 * HOUR));
        // today, but over twelve hours ago: the date only
        assertEquals(format("MM-dd", now - 13 * HOUR), shown(now - 13 * HOUR));
        // 800 days back shows the full date with the year. HOUR is a long, so 800*24*HOUR does not
        // overflow an int.
        assertEquals(format("yyyy-MM-dd", now - 800 * 24 * HOUR), shown(now - 800 * 24 * HOUR));

        // With create_sg present, its text is shown as is, even though createtime is now.
        FeedData withText = GsonUtils.toObject("{\"createtime\":" + now + ",\"create_sg\":\"yesterday\"}", FeedData.class);
        assertEquals("yesterday", withText.getCreateSg());
    }

    /**
     * Deserialises JSON holding only createtime, so getCreateSg has to derive its text from the
     * time.
     */
    private static String shown(long createtime) {
        return GsonUtils.toObject("{\"createtime\":" + createtime + "}", FeedData.class).getCreateSg();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
