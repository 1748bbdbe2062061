/*
 * Keeps one lazily created SQLite helper for the file "<muserId>_commom.db", which holds the ImApp
 * table. clearInstance drops the cached helper so that the next getInstance uses the current
 * user's file name. A version increase drops and recreates the table, so its stored rows are lost.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.ImApp;

import java.sql.SQLException;

public class CommonDb extends BaseDb {
	private static final int DATABASE_VERSION = 7;
	/**
	 * Bound to the muserId that was current when it was created, until clearInstance resets it.
	 */
	private static CommonDb sInstance;

	private CommonDb() {
		super(ESNBaseApplication.getContext(), getDBName(), DATABASE_VERSION);
	}

	public static CommonDb getInstance() {
		synchronized (CommonDb.class) {
			if (sInstance == null) {
				sInstance = new CommonDb();
			}
			return sInstance;
		}
	}

	public static void clearInstance() {
		synchronized (CommonDb.class) {
			sInstance = null;
		}
	}

	public static String getDBName(){
        return UserInfoManager.getInstance().getMuserId() + "_commom.db";
    }

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, ImApp.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
		// An equal or lower version leaves the table and its rows unchanged.
		if (newVer <= oldVer)
			return;

		try {
			TableUtils.dropTable(connectionSource, ImApp.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteImApps(){
		// Clears all ImApp rows but keeps the table; failures are only logged by execSQL.
		execSQL("delete from imapp");
	}
}
