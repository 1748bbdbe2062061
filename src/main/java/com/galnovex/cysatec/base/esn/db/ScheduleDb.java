/*
 * Per-user schedule database stored in "<muserId>_<qzId>_schedule.db", holding ScheduleData and
 * ScheduleSharedData tables. It is a lazily built singleton that clearInstance resets so the next
 * getInstance opens the current user's file. An upgrade drops both tables and recreates them,
 * losing their rows.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.ScheduleData;
import com.galnovex.cysatec.base.esn.vo.ScheduleSharedData;

import java.sql.SQLException;

public class ScheduleDb extends BaseDb {
	// 每次升级数据库，数据库版本改下面的VERSION
	public static final int DATABASE_VERSION = 1;
	private static ScheduleDb sInstance;

	private ScheduleDb() {
		super(ESNBaseApplication.getContext(), getDBName(), DATABASE_VERSION);
	}

	/**
	 * Double-checked creation, so concurrent first calls still build one instance.
	 */
	public static ScheduleDb getInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		synchronized (ScheduleDb.class) {
			if (sInstance == null) {
				sInstance = new ScheduleDb();
			}
			return sInstance;
		}
	}

	public static void clearInstance() {
		synchronized (ScheduleDb.class) {
			sInstance = null;
		}
	}

	public static String getDBName() {
		return UserInfoManager.getInstance().getMuserId() + "_"
				+ UserInfoManager.getInstance().getQzId() + "_schedule.db";
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		// Table creation errors are only printed; the tables after a failing one are skipped.
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					ScheduleData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ScheduleSharedData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Nothing runs unless the version actually increases.
		if (newVersion <= oldVersion) {
			return;
		}
		// 升级时删除旧表后重建
		try {
			TableUtils.dropTable(connectionSource, ScheduleData.class, true);
			TableUtils.dropTable(connectionSource, ScheduleSharedData.class,
					true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
