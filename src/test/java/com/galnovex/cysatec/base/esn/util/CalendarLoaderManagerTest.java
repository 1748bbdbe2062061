/*
 * Serves two fixed events from a stub provider under the com.android.calendar authority and checks
 * CalendarLoaderManager.loadEvent over a 48-hour window. Without READ_CALENDAR the callback leaves
 * days unset. With it, events come back grouped under day starts in seconds. The 22:00 to 02:00
 * event appears under both days, each with its own part, and the app's own event is dropped. The
 * default zone is pinned to GMT+8, so MARCH_14 is a day start and every formatted time is fixed.
 */
package com.galnovex.cysatec.base.esn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.galnovex.cysatec.base.esn.vo.NewScheduleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The phone's calendar events for a window, split into days by CalenderUtil with DateUtil's
 * day starts and "HH:mm" / "MM-dd HH:mm" formats.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarLoaderManagerTest {

    /** 2024-03-14 00:00 at GMT+8. */
    private static final long MARCH_14 = 1710345600000L;
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    private final TimeZone savedZone = TimeZone.getDefault();
    /**
     * The loadEvent callback fills this; it stays null until a result is delivered.
     */
    private HashMap<Long, ArrayList<NewScheduleData>> days;

    @Before
    public void zone() {
        // GMT+8 puts day boundaries and formatted times where MARCH_14 expects them.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void anEventOverMidnightIsShownOnBothDaysWithItsPartOfEachDay() {
        // A fresh stub provider is registered for each test under the calendar authority.
        Robolectric.setupContentProvider(PhoneCalendar.class, "com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // without calendar permission there is nothing to show
        CalendarLoaderManager.getInstance().loadEvent(activity, MARCH_14, MARCH_14 + 48 * HOUR, false, r -> days = r);
        // Without the permission, days stays null.
        assertNull(days);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The result is asserted straight after the call, so it must be delivered before loadEvent
        // returns.
        CalendarLoaderManager.getInstance().loadEvent(activity, MARCH_14, MARCH_14 + 48 * HOUR, false, r -> days = r);

        // There is one key for each calendar day the event covers.
        assertEquals(2, days.size());
        // Keys are day starts in seconds: MARCH_14 / 1000 is 1710345600.
        NewScheduleData first = days.get(MARCH_14 / 1000).get(0);
        assertEquals(1, days.get(MARCH_14 / 1000).size());   // the app's own event is left out
        assertEquals("Release night", first.getTitle());
        // The full span shows a month and day on both ends because it crosses midnight.
        assertEquals("03-14 22:00 - 03-15 02:00", first.getShow_time());
        assertEquals("22:00", first.getShow_start_time());
        // The first day's part ends at 23:59, that day's last minute.
        assertEquals("23:59", first.getShow_end_time());

        // The next day's key is 86400 seconds later.
        NewScheduleData second = days.get(MARCH_14 / 1000 + 86400).get(0);
        assertEquals("00:00", second.getShow_start_time());
        assertEquals("02:00", second.getShow_end_time());
        // The second part starts at that day's start, kept as a string of seconds.
        assertEquals(String.valueOf(MARCH_14 / 1000 + 86400), second.getStart_time());
    }

    /** The phone's calendar: one event of the user's and one the app wrote itself. */
    public static class PhoneCalendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor is built on the caller's projection, so it returns exactly the columns
            // that were asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only events queries get rows; any other path gets an empty cursor.
            if (uri.getPath().endsWith("/events")) {
                // 22 * HOUR is 22:00 and 26 * HOUR is 02:00 the next day, so this event crosses
                // midnight.
                cursor.addRow(event(projection, 1, "Release night", MARCH_14 + 22 * HOUR, MARCH_14 + 26 * HOUR, null));
                // This runs from 09:00 to 10:00 on the first day and carries a sync id, unlike the
                // user's event.
                cursor.addRow(event(projection, 2, "Synced by the app", MARCH_14 + 9 * HOUR, MARCH_14 + 10 * HOUR, "210001"));
            }
            return cursor;
        }

        /**
         * Each projected column is filled by name; columns the stub does not know are null.
         */
        private static Object[] event(String[] projection, int id, String title, long start, long end, String syncId) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = id; break;
                    case "calendar_id": row[i] = 1; break;
                    case "title": row[i] = title; break;
                    case "dtstart": row[i] = start; break;
                    case "dtend": row[i] = end; break;
                    case "allDay": row[i] = 0; break;
                    case "original_sync_id": row[i] = syncId; break;
                    default: row[i] = null;
                }
            }
            return row;
        }

        /**
         * Only queries are served; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
