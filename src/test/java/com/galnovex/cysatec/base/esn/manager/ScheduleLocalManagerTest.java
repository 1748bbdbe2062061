/*
 * Stands in for the phone's calendar provider with an in-memory SQLite database registered under
 * CalendarContract.AUTHORITY. It signs a user in and opens LocalFileActivity so that the schedule
 * sync runs against StubServer. The test polls the provider until the fetched schedule and its
 * reminder appear, then checks that an event already holding that schedule's original_id is not
 * inserted twice. The sync works on other threads, so waitFor alternates running queued
 * main-looper work with real sleeps. The login is kept on a shared singleton, so signOut clears it
 * after each test.
 */
package com.galnovex.cysatec.base.esn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.galnovex.cysatec.base.esn.LocalFileActivity;
import com.galnovex.cysatec.base.esn.vo.LoginInfo;
import com.selrivo.youpu.server.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * When the app comes to the front (MFragmentActivity2.onResume), ScheduleLocalManager fetches the user's
 * schedules from the server (newschedule/partSync) and CalenderUtil writes them into the phone's calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleLocalManagerTest {

    /** The phone's calendar provider (com.android.calendar): one calendar, and its events and reminders. */
    public static class CalendarStandIn extends ContentProvider {
        /**
         * The database lives only in memory; each setupContentProvider call makes a new provider
         * with fresh tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT)");
            // Column names follow CalendarContract.Events, so the app's ContentValues and
            // projections map straight onto them; deleted defaults to 0 for rows inserted without
            // it.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, description TEXT, eventLocation TEXT, duration TEXT, allDay INTEGER, rrule TEXT,"
                    + " rdate TEXT, original_sync_id TEXT, original_id INTEGER, eventTimezone TEXT, hasAlarm INTEGER,"
                    + " hasExtendedProperties TEXT, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            // This single calendar's id, 7, is the calendar_id the written event is expected to
            // carry.
            db.execSQL("INSERT INTO calendars (_id, name) VALUES (7, 'phone')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, so the events URI reads table events; the
            // selection is passed through unchanged.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insertOrThrow fails on an unknown column instead of returning -1, and the new row id
            // is appended to the URI, as callers of ContentResolver.insert expect.
            return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A URI that ends in an id deletes only that row and ignores the selection.
            if (uri.getPathSegments().size() > 1) {
                return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[] {uri.getLastPathSegment()});
            }
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;

    @Before
    public void signIn() throws IOException {
        try {
            // The server may already be bound to the port.
            StubServer.start();
        } catch (BindException busy) {
            // another run's identical stand-in serves the same data on this port
        }
        // This stores a login on the shared UserInfoManager; signOut clears it after each test.
        LoginInfo info = new LoginInfo();
        info.setMuid(101);
        info.setQzId(11);
        info.setAccessToken("token-101");
        UserInfoManager.getInstance().setLoginInfo(info);
        app = RuntimeEnvironment.getApplication();
        // The provider is registered again for each test, so every test starts from an empty
        // calendar apart from calendar 7.
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
    }

    /** Nobody signed in again, for the tests that follow in this JVM. */
    @After
    public void signOut() {
        UserInfoManager.getInstance().logout();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * The 10 s deadline is checked before each round; idleFor runs main-looper tasks due within 50
     * ms, and the sleep gives background threads real time.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private int count(String where) {
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, where, null, null)) {
            return c.getCount();
        }
    }

    private String title(int scheduleId) {
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {"title"},
                "original_id = " + scheduleId, null, null)) {
            // This returns null when no event carries that original_id.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void serverSchedulesAreWrittenToThePhoneCalendarOnce() throws Exception {
        // Both read and write permissions are granted before the activity starts, so the sync can
        // query and insert.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // schedule 9001 was written to the calendar by an earlier sync
        ContentValues earlier = new ContentValues();
        earlier.put("calendar_id", 7);
        earlier.put("title", "Design review");
        earlier.put("original_id", 9001);
        earlier.put("original_sync_id", "210001");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, earlier);

        // setup() drives the activity through create, start and resume.
        Robolectric.buildActivity(LocalFileActivity.class).setup();
        waitFor("schedule 9002 in the calendar", () -> count("original_id = 9002") > 0);

        assertEquals("Quarterly planning", title(9002));
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {"calendar_id", "dtstart", "dtend", "eventLocation", "original_sync_id"},
                "original_id = 9002", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(7, c.getInt(0));
            // These are the expected epoch milliseconds; end minus start is 3,600,000 ms, one
            // hour.
            assertEquals(1893484800000L, c.getLong(1));
            assertEquals(1893488400000L, c.getLong(2));
            assertEquals("Room 4", c.getString(3));
            // The new event carries the same original_sync_id as the earlier row.
            assertEquals("210001", c.getString(4));
        }
        // The reminder is written after the event, so it gets its own wait; 60 is its lead time in
        // minutes.
        waitFor("its reminder", () -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, new String[] {"minutes"},
                    null, null, null)) {
                return c.moveToFirst() && c.getInt(0) == 60;
            }
        });
        // Only the row inserted above should match; a second one would mean schedule 9001 was
        // written again.
        assertEquals("a schedule already on the phone is not written again", 1, count("original_id = 9001"));
    }
}
