/*
 * Opens the separate gesture-lock database file that holds GestureInfo's single table, through a
 * lazily created shared helper that clearInstance() resets.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

/**
 * 手势密码表
 * 
 */
public class GestureInfoHelper extends SQLiteOpenHelper {

	public GestureInfoHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private StringBuilder sb = new StringBuilder();

	private static GestureInfoHelper instance;

	public static GestureInfoHelper getInstance() {
		if (instance == null) {
			synchronized (GestureInfoHelper.class) {
				if (instance == null) {
					instance = new GestureInfoHelper(ESNBaseApplication.getContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Only drops the reference; the next getInstance() builds a new helper.
	 */
	public static void clearInstance() {
		synchronized (GestureInfoHelper.class) {
			instance = null;
		}
	}

	public GestureInfoHelper(Context context) {
		this(context, GestureInfo.GESTURE_TABLE_NAME, null, GestureInfo.GESTURE_INFO_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declaring muid as INTEGER PRIMARY KEY allows one row per user and makes muid the rowid
		// alias.
		sb.append("CREATE TABLE ").append(GestureInfo.TABLE_NAME).append(" (")
		  .append(GestureInfo.MUID).append(" INTEGER PRIMARY KEY, ")
		  .append(GestureInfo.OPEN_STATE).append(" INTEGER, ")
		  .append(GestureInfo.PASSWORD).append(" TEXT")
		  .append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops the table, so every user's password and flag are lost and
		// must be set again.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + GestureInfo.TABLE_NAME);
			onCreate(db);
		}
	}
}
