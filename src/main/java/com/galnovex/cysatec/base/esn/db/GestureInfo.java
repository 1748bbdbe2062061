/*
 * Keeps the gesture-lock password and its on/off flag for the logged-in user, one row per muid
 * taken from UserInfoManager. Each method opens the writable database through GestureInfoHelper,
 * queries the current user's row and closes its cursor in finally. Errors are printed and
 * swallowed, so readers then fall back to false or null. insertOrUpdate must create the row before
 * setStatus has any effect.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.cysatec.base.esn.manager.UserInfoManager;

public class GestureInfo {
	/**
	 * Database file name passed to GestureInfoHelper; TABLE_NAME is the table inside that file.
	 */
	public static final String GESTURE_TABLE_NAME = "gesture_info_table.db";
	public static final String TABLE_NAME = "gesture_info_table";
	public static final String MUID = "muid";
	public static final String OPEN_STATE = "open_status";
	public static final String PASSWORD = "password";
	/**
	 * Raising this makes GestureInfoHelper.onUpgrade drop the table, discarding every stored
	 * password.
	 */
	public static final int GESTURE_INFO_VERSION = 1;

	private String password;
	private int openState;

	public static SQLiteDatabase getSQLiteDataBase() {
		return GestureInfoHelper.getInstance().getWritableDatabase();
	}

	/**
	 * Looks for an existing row first because muid is the primary key, so inserting a second row
	 * for the same user would be rejected. A newly inserted row writes no open_status, which
	 * leaves that column NULL.
	 */
	public static void insertOrUpdate(String password) {

		SQLiteDatabase db = getSQLiteDataBase();
		Cursor cursor = DbUtils.execQuery(db, "select "+PASSWORD+" from "+TABLE_NAME+" where "+MUID+" = "+UserInfoManager.getInstance().getMuserId());

		ContentValues contentValues = new ContentValues();
		contentValues.put(MUID, UserInfoManager.getInstance().getMuserId());
		contentValues.put(GestureInfo.PASSWORD, password);

		try {
			if (cursor == null || cursor.getCount() <= 0) {
				db.insert(TABLE_NAME, null, contentValues);
			}
			else {
				db.update(TABLE_NAME, contentValues, MUID+"=?", new String[] { String.valueOf(UserInfoManager.getInstance().getMuserId()) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void delete() {
		SQLiteDatabase db = getSQLiteDataBase();
		db.delete(TABLE_NAME, MUID + " =? ", new String[] { String.valueOf(UserInfoManager.getInstance().getMuserId()) });
	}

	/**
	 * Changes only an existing row, so with no stored password this does nothing. It reads the
	 * password back through getPassword and writes it again together with the new flag.
	 */
	public static void setStatus(boolean isOpen) {
		SQLiteDatabase db = getSQLiteDataBase();
		Cursor cursor = DbUtils.execQuery(db, "select " + OPEN_STATE + " from " + TABLE_NAME + " where " + MUID + " = " + UserInfoManager.getInstance().getMuserId());

		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				ContentValues contentValues = new ContentValues();
				contentValues.put(MUID, UserInfoManager.getInstance().getMuserId());
				contentValues.put(OPEN_STATE, isOpen ? 1 : 0);
				contentValues.put(PASSWORD, getPassword());
				db.update(TABLE_NAME, contentValues, MUID+"=?", new String[] { String.valueOf(UserInfoManager.getInstance().getMuserId()) });

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns true only when open_status is exactly 1. No row, a null cursor or an exception all
	 * give false.
	 */
	public static boolean getStatus() {
		SQLiteDatabase db = getSQLiteDataBase();
		Cursor cursor = DbUtils.execQuery(db, "select " + OPEN_STATE + " from " + TABLE_NAME + " where " + MUID + " = " + UserInfoManager.getInstance().getMuserId());

		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int status = cursor.getInt(cursor.getColumnIndex(OPEN_STATE));
				return status == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	public static String getPassword() {
		SQLiteDatabase db = getSQLiteDataBase();
		Cursor cursor = DbUtils.execQuery(db, "select " + PASSWORD + " from " + TABLE_NAME + " where " + MUID + " = " + UserInfoManager.getInstance().getMuserId());

		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getString(cursor.getColumnIndex(PASSWORD));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// null means the current user has no row or the read failed.
		return null;
	}
}
