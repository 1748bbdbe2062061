/*
 * Reads and writes an open state per id in cloud_alarm_table, using the writable database from
 * CloudAlarmHelper.getInstance(). insertOrUpdate checks for an existing row before choosing update
 * or insert, getStatus reads the value back, and delete removes it. The instance fields only carry
 * an id and an operateType, which Gson serializes as "operate_type".
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

public class CloudAlarmInfo {

    /**
     * Holds a .db file name; the queries here use TABLE_NAME instead.
     */
    public static final String CLOUD_ALARM_TABLE_NAME = "cloud_alarm_table.db";
    public static final String TABLE_NAME = "cloud_alarm_table";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String OPEN_STATE = "open_status";
    public static final String REMIND_TIME = "remind_time";
    public static final String QZ_ID = "qz_id";
    public static final String OPERATE_TYPE = "operate_type";


    private String id;
    @SerializedName(OPERATE_TYPE)
    private int operateType;

    public CloudAlarmInfo(String id, int operateType) {
        this.id = id;
        this.operateType = operateType;

    }

    public static SQLiteDatabase getSQLiteDataBase() {
        return CloudAlarmHelper.getInstance().getWritableDatabase();
    }

    public static void insertOrUpdate(String id, int open_state) {
        SQLiteDatabase db = CloudAlarmInfo.getSQLiteDataBase();
        // A select-then-write upsert: when a row with this id exists it is updated, otherwise a
        // new row with id and open_status is inserted.
        String sql = "select " + OPEN_STATE + " from " + TABLE_NAME + " where " + ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(OPEN_STATE, open_state);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                db.update(TABLE_NAME, values, ID + "=?", new String[]{id});
            } else {
                db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void delete(String id) {
        SQLiteDatabase db = CloudAlarmInfo.getSQLiteDataBase();
        // Removes every row with this id; an id with no row changes nothing.
        db.delete(CloudAlarmInfo.TABLE_NAME, ID + " =? ", new String[]{id});
    }

    /**
     * Returns the stored open_status for id, or 0 when no row exists or reading fails, so a
     * missing row looks the same as a stored 0.
     */
    public static int getStatus(String id) {
        String sql = "select " + OPEN_STATE + " from " + TABLE_NAME + " where " + ID + " = ?";
        Cursor cursor = getSQLiteDataBase().rawQuery(sql, new String[]{id});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int open_state_index = cursor.getColumnIndex(OPEN_STATE);
                int state = cursor.getInt(open_state_index);
                return state;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
