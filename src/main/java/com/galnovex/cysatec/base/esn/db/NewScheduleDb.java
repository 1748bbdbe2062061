/*
 * Per-user schedule database stored in "<muserId>_<qzId>_new_schedule.db", holding NewScheduleData
 * and ScheduleSharedData tables. It is a lazily built singleton; clearInstance drops it so the
 * next getInstance rebinds to the current user's file. Any upgrade drops both tables and recreates
 * them empty.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.NewScheduleData;
import com.galnovex.cysatec.base.esn.vo.ScheduleSharedData;

import java.sql.SQLException;

public class NewScheduleDb extends BaseDb {
	// 每次升级数据库，数据库版本改下面的VERSION
	public static final int DATABASE_VERSION = 1;
	private static NewScheduleDb sInstance;

	private NewScheduleDb() {
		super(ESNBaseApplication.getContext(), getDBName(), DATABASE_VERSION);
	}

	/**
	 * Double-checked creation; the file name is captured once when the instance is built.
	 */
	public static NewScheduleDb getInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		synchronized (NewScheduleDb.class) {
			if (sInstance == null) {
				sInstance = new NewScheduleDb();
			}
			return sInstance;
		}
	}

	public static void clearInstance() {
		synchronized (NewScheduleDb.class) {
			sInstance = null;
		}
	}
	

	public static String getDBName() {
		return UserInfoManager.getInstance().getMuserId() + "_"
				+ UserInfoManager.getInstance().getQzId() + "_new_schedule.db";
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		// Errors are printed and swallowed, so a failed first table leaves the second uncreated.
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					NewScheduleData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ScheduleSharedData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// A downgrade or same version skips the drop, keeping existing rows.
		if (newVersion <= oldVersion) {
			return;
		}
		// 升级时删除旧表后重建
		try {
			TableUtils.dropTable(connectionSource, NewScheduleData.class, true);
			TableUtils.dropTable(connectionSource, ScheduleSharedData.class,
					true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
