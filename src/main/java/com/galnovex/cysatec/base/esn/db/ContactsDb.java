/*
 * Keeps a per-user ORMLite database with LatelyUser and CommonUser tables behind a lazily built
 * singleton. Static helpers build raw SQL strings against the commonuser table for keyword search,
 * delete, replace and bulk enable updates. The file name comes from the current user id when the
 * singleton is first built, so clearInstance must run before getInstance can open a different
 * user's file. Schema changes drop and recreate both tables.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.CommonUser;
import com.galnovex.cysatec.base.esn.vo.LatelyUser;

import java.sql.SQLException;
import java.util.List;

public class ContactsDb extends BaseDb {
	
	/** 最近搜索的列表数量*/
	public static final int RECENT_SEARCH_COUNT = 2;
	/** DATABASE VERSION **/
	private static final int DATABASE_VERSION = 5;
	
	private static ContactsDb sInstance;
	
	private ContactsDb() {
        super(ESNBaseApplication.getContext(), getDBName(), DATABASE_VERSION);
	}
	
	/**
	 * Reads the field once into a local for the common already-built case and only locks to build.
	 * The second null check inside the lock stops two threads from each creating an instance.
	 */
	public static ContactsDb getInstance() {
		ContactsDb instance = sInstance;
		if (instance != null) {
			return instance;
		}

		synchronized (ContactsDb.class) {
			if (sInstance == null) {
				sInstance = new ContactsDb();
			}
			return sInstance;
		}
	}

	public static void clearInstance() {
		synchronized (ContactsDb.class) {
			sInstance = null;
		}
	}
	
	/**
	 * For example, a user id of 42 gives 42_contacts.db, so each user has a separate file.
	 */
	public static String getDBName() {
        return UserInfoManager.getInstance().getMuserId() + "_contacts.db";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, LatelyUser.class);
			TableUtils.createTableIfNotExists(connectionSource, CommonUser.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		if(newVersion <= oldVersion) {
			return ;
		}
		try {
			// Errors are ignored on drop, so a missing table does not stop the rebuild; onCreate
			// then recreates both tables empty.
			TableUtils.dropTable(connectionSource, LatelyUser.class, true);
			TableUtils.dropTable(connectionSource, CommonUser.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Matches each non-empty keyword with LIKE '%keyword%' against name, jianpin, pinyin and
	 * mobile, limited to one qz_id when qzId is positive, and returns the highest-id rows. For key
	 * ["ab"] and qzId 7 this gives SELECT * FROM commonuser WHERE qz_id=7 AND (name LIKE '%ab%' OR
	 * jianpin LIKE '%ab%' OR pinyin LIKE '%ab%' OR mobile LIKE '%ab%') order by id desc limit 0,2.
	 */
	public static List<CommonUser> queryCommonUserByKey(List<String> key, int qzId) {
		String[] colums = { "name", "jianpin", "pinyin", "mobile" };
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append("commonuser").append(" WHERE ");
		if(qzId > 0) {
			sql.append("qz_id").append("=").append(qzId).append(" AND ");
		}
		sql.append("(");
		StringBuilder queryStr = new StringBuilder();
		int length = colums.length;
		for (int i = 0; i < length; i++) {
			if(i > 0) {
				queryStr.append(" OR ");
			}
			// 关键字中的单引号需转义
			if (null != key && key.size() > 0) {
				// With one keyword each column gets one LIKE term. With several, a column's terms
				// are joined by lowercase or, and the column groups by OR.
				if(key.size() == 1) {
					if(!TextUtils.isEmpty(key.get(0))) {
						queryStr.append(colums[i]).append(" LIKE '%").append(key.get(0).replace("'", "''")).append("%'");
					}
				} else {
					for (int j = 0; j < key.size(); j++) {
						String sk = key.get(j);
						if(!TextUtils.isEmpty(sk)) {
							if(j == key.size() - 1) {
								queryStr.append(colums[i]).append(" LIKE '%").append(sk.replace("'", "''")).append("%'");
							} else {
								queryStr.append(colums[i]).append(" LIKE '%").append(sk.replace("'", "''")).append("%' or ");
							}
						}
					}
				}
			}
		}
		// When key is null, empty or holds only empty strings, queryStr holds just the OR
		// separators and no LIKE. In that case 1=1 goes in the brackets, and the two highest-id
		// rows come back unfiltered.
		sql.append(queryStr.indexOf(" LIKE '%") >= 0 ? queryStr.toString() : "1=1").append(") order by ").append("id").append(" desc limit 0,").append(RECENT_SEARCH_COUNT);
		
		return getInstance().queryObjcet(CommonUser.class, sql.toString());
	}
	
	public static void delCommonUser(int id) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("delete from ").append("commonuser");
            builder.append(" where ");
            builder.append("member_id").append(" = ").append(id);
            getInstance().delete(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Deleting by member_id first means saving a user again replaces every earlier row with that
	 * member_id instead of adding another. createOrUpdate then writes the object by its ORMLite
	 * id.
	 */
	public static void insertOrUpdate(CommonUser commonUser) {
		try {
			//删除旧的，再添加新的
			StringBuilder builder = new StringBuilder();
			builder.append("delete from ").append("commonuser");
			builder.append(" where ");
			builder.append("member_id").append(" = ").append(commonUser.getMember_id());
            getInstance().delete(builder.toString());
			
			getInstance().getDao(CommonUser.class).createOrUpdate(commonUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void delAllCommonUser() {
		StringBuilder builder = new StringBuilder();
		builder.append("delete from ").append("commonuser");
        getInstance().delete(builder.toString());
	}

	/*-----------------------改变被选通讯录权限---Begin----------------------*/
	public void updateCommonUserPermission(int qzId, int enable) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("update ").append("commonuser").append(" set ").append("enable").append("=").append(enable);
		// With qzId zero or negative there is no WHERE, so enable is set on every commonuser row.
		if(qzId > 0) {
            buffer.append(" where ").append("qz_id").append("=").append(qzId);
		}
        execSQL(buffer.toString());
	}
	
	public void updateCommonUserPermission(int qzId, List<Integer> memberList, int enable) {
		// A null or empty list returns before any SQL is built, which keeps an empty IN () out of
		// the statement.
		if(memberList == null || memberList.size() <= 0) {
			return;
		}
		String ids = StringUtil.collectionToString(memberList, false, ",");
		StringBuffer buffer = new StringBuffer();
		buffer.append("update ")
				.append("commonuser")
				.append(" set ")
				.append("enable")
				.append("=")
				.append(enable)
				.append(" where ")
				.append("member_id")
				.append(" in (")
				.append(ids)
				.append(")");
		if(qzId > 0) {
			buffer.append(" and ").append("qz_id").append("=").append(qzId);
		}
        execSQL(buffer.toString());
	}
	/*-----------------------改变被选通讯录权限---End----------------------*/

}
