/*
 * Creates and upgrades the SQLite table of cloud alarms, and hands out one shared helper built on
 * the application context. getInstance builds it lazily under a class lock, and clearInstance
 * drops the reference so the next call makes a new helper. The database file is named after
 * CLOUD_ALARM_TABLE_NAME, while the table inside it is CloudAlarmInfo.TABLE_NAME.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

/**
 * 云提醒表
 * <p>
 * Opens the database of the cloud alarm table described by {@link CloudAlarmInfo}: one row per
 * alarm id with its title, open state, remind time, space id and operate type.
 */
public class CloudAlarmHelper extends SQLiteOpenHelper {

    public static final int CLOUD_ALARM_DB_VERSION = 1;

    private static CloudAlarmHelper instance;

    public static CloudAlarmHelper getInstance() {
        if (instance == null) {
            synchronized (CloudAlarmHelper.class) {
                if (instance == null) {
                    instance = new CloudAlarmHelper(ESNBaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Does not close the current helper, so code still holding the old reference can keep using
     * it.
     */
    public static void clearInstance() {
        synchronized (CloudAlarmHelper.class) {
            instance = null;
        }
    }

    public CloudAlarmHelper(Context context) {
        super(context, CloudAlarmInfo.CLOUD_ALARM_TABLE_NAME, null, CLOUD_ALARM_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is the primary key, so a second plain insert with the same alarm id fails. OPEN_STATE
        // is 0 when no value is given.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudAlarmInfo.TABLE_NAME + " ("
                + CloudAlarmInfo.ID + " TEXT PRIMARY KEY, "
                + CloudAlarmInfo.TITLE + " TEXT, "
                + CloudAlarmInfo.OPEN_STATE + " INTEGER DEFAULT 0, "
                + CloudAlarmInfo.REMIND_TIME + " TEXT, "
                + CloudAlarmInfo.QZ_ID + " TEXT, "
                + CloudAlarmInfo.OPERATE_TYPE + " INTEGER"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and every stored alarm, then recreates it empty.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + CloudAlarmInfo.TABLE_NAME);
            onCreate(db);
        }
    }
}
