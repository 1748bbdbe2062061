/*
 * Database shared across users in the single file "storage_bridge.db", holding the StorageBidge
 * table. Unlike the per-user helpers, its upgrade migrates in place instead of dropping data.
 * Version 2 adds a category column to the storage table when upgrading from version 1.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.StorageBidge;

import java.sql.SQLException;

public class StorageBridgeDb extends BaseDb {
	
	/**
	 * Table and column names used by the raw ALTER statement in onUpgrade.
	 */
	public static final String TABLE_STORAGE = "storage";
	public static final String TABLE_STORAGE_KEY_NAME = "key";
	public static final String TABLE_STORAGE_APP_KEY_NAME = "app_key";
	public static final String TABLE_STORAGE_CATEGORY = "category";
	
	private static final int DATABASE_518 = 1;
	/**
	 * The version passed to the constructor; raising it requires a matching case in onUpgrade.
	 */
	private static final int DATABASE_522 = DATABASE_518 + 1;
	private static StorageBridgeDb sInstance;

	private StorageBridgeDb() {
		super(ESNBaseApplication.getContext(), getDBName(), DATABASE_522);
	}

	public static StorageBridgeDb getInstance() {
		// Always takes the lock, even after the instance exists.
		synchronized (StorageBridgeDb.class) {
			if (sInstance == null) {
				sInstance = new StorageBridgeDb();
			}
			return sInstance;
		}
	}

	public static void clearInstance() {
		synchronized (StorageBridgeDb.class) {
			sInstance = null;
		}
	}

	public static String getDBName() {
		return "storage_bridge" + ".db";
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					StorageBidge.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (newVersion <= oldVersion) {
			return;
		}
		// Only an upgrade from version 1 adds the text column, inside a transaction that commits
		// only if the ALTER succeeds. Any other old version falls through with no change.
		switch (oldVersion) {
		case DATABASE_518:
			sqliteDatabase.beginTransaction();
			try {
				sqliteDatabase.execSQL("ALTER TABLE " + TABLE_STORAGE + " ADD "
						+ TABLE_STORAGE_CATEGORY + " TEXT");
				sqliteDatabase.setTransactionSuccessful();
			} finally {
				sqliteDatabase.endTransaction();
			}
			break;

		default:
			break;
		}
	}

}
