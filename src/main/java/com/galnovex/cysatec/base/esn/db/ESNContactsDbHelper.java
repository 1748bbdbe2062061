/*
 * Opens a SQLite database, named by ESNContactsInfo.getDBName(), through SQLiteOpenHelper, with
 * one user_table of contact records keyed by muid and email. Any upgrade drops that table and
 * recreates it empty.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.cysatec.base.esn.util.MLog;

public class ESNContactsDbHelper extends SQLiteOpenHelper {

	private static final String TAG = ESNContactsDbHelper.class.getSimpleName();
	/**
	 * Raising this makes onUpgrade drop user_table and lose all stored contacts.
	 */
	private static final int DATABASE_VERSION = 13;
	
	public ESNContactsDbHelper(Context context) {
		this(context, ESNContactsInfo.getDBName(), null, DATABASE_VERSION);
	}
	
	public ESNContactsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "user_table" + " ("
				+ "muid" + " INTEGER, "
				+ "uid" + " INTEGER, "
				+ "uname" + " TEXT, "
				+ "avatar" + " TEXT, "
				+ "pinyin" + " TEXT, "
				+ "follow" + " INT(1) DEFAULT " + 4 + ", "
				+ "phone" + " INT(11), "
				+ "dept_id" + " INTEGER, "
				+ "dept_name" + " TEXT, "
				+ "sex" + " TEXT, "
				+ "duty" + " TEXT, "
				+ "email" + " TEXT, "
				+ "description" + " TEXT, "
				+ "is_admin" + " TEXT, "
				+ "spcnum" + " INTEGER, "
				+ "favnum" + " INTEGER, "
				+ "flwnum" + " INTEGER, "
				+ "fannum" + " INTEGER, "
				+ "update_time" + " INTEGER, "
         		+ " INTEGER, " 
         		+ "primary key (" + "muid" + "," + "email" + ")"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no version check here: every call logs a warning, drops user_table and
		// recreates it, whatever the two version numbers are.
		MLog.w(TAG, "Upgrading  contacts database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS user_table");
		onCreate(db);
	}

}
