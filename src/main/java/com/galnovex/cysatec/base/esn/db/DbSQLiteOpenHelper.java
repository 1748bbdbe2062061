/*
 * Creates and upgrades a SQLite database holding reply_table, file_table and job_state_draft
 * through the platform SQLiteOpenHelper. An upgrade drops all three tables and recreates them
 * empty, so stored rows do not survive a version change.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbSQLiteOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this triggers onUpgrade, which discards every row in all three tables.
	 */
	private static final int DATABASE_VERSION = 12;
	
	/**
	 * Opens the file named by DbInfo.getDBName() at the current version.
	 */
	public DbSQLiteOpenHelper(Context context) {
        this(context, DbInfo.getDBName(), null, DATABASE_VERSION);
	}
	
	public DbSQLiteOpenHelper(Context context, String name) {
		this(context, name, null, DATABASE_VERSION);
	}

	
	public DbSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are keyed by the pair rid and ukey, so the same rid may appear once per ukey.
		db.execSQL("CREATE TABLE " + "reply_table" + " ("
				+ "rid" + " INTEGER NOT NULL, "
				+ "ukey" + " TEXT NOT NULL, "
				+ "muid" + " INTEGER, "
				+ "uid" + " INTEGER, "
				+ "uname" + " TEXT, "
				+ "avatar" + " TEXT, "
				+ "client_type" + " INT(1), "
				+ "content" + " TEXT, "
				+ "praise" + " INTEGER, "
				+ "praisenum" + " INTEGER, "
				+ "created" + " INTEGER, "
				+ "relative_id" + " INTEGER, "
				+ "relative_type" + " INTEGER, "
				+ "parent_id" + " INTEGER DEFAULT 0, "
				+ "is_local" + " INTEGER DEFAULT " + "is_local" + ", " 
				+ "send_status" + " INT(1) DEFAULT " + 0 + ", " 
				+ "more_id" + " INT(1) DEFAULT -1, "
				+ "primary key (" + "rid" + "," + "ukey" + ")"
				+ ");");
		
        db.execSQL("CREATE TABLE " + "file_table" + " ("
        		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fid" + " TEXT, "
				+ "rid" + " INTEGER, "
				+ "ukey" + " TEXT NOT NULL, "
				+ "type" + " INTEGER DEFAULT " + 3 + ", "
				+ "name" + " TEXT, "
				+ "file_ext" + " TEXT, "
				
				+ "ext" + " INTEGER, "
				+ "is_img" + " INTEGER, "
				+ "file_path" + " TEXT, "
				+ "files_ize" + " INTEGER, "
				+ "fv_ext_data" + " TEXT, "
				+ "width" + " TEXT, "
				+ "height" + " TEXT, "
				
				+ "relative_id" + " INTEGER, "
				+ "relative_type" + " INTEGER"
				+ ");");
		
    	// The composite key allows one draft per combination of qz_id, type and relative_id.
    	db.execSQL("CREATE TABLE " + "job_state_draft" + " ("
				+ "content" + " TEXT, "
				+ "files" + " TEXT, "
				+ "extra" + " TEXT, "
				+ "qz_id" + " INTEGER, "
				+ "type" + " INTEGER, "
				+ "relative_id" + " INTEGER, "
				+ "primary key (" + "qz_id" + "," + "type" + "," + "relative_id" + ")"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion <= oldVersion) {
			return ;
		}
		// Tables are dropped first because onCreate uses plain CREATE TABLE, which fails when the
		// table already exists.
		db.execSQL("DROP TABLE IF EXISTS reply_table");
		db.execSQL("DROP TABLE IF EXISTS file_table");
		db.execSQL("DROP TABLE IF EXISTS job_state_draft");

		onCreate(db);
	}

}
