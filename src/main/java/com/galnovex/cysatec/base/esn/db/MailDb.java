/*
 * Per-user SQLite store, built on BaseDb and ORMLite, holding schedule, item, channel, mail, talk
 * and topic tables in a file named from the current user and qz ids. It is a lazily built
 * singleton, and clearInstance drops it so the next getInstance opens the file for whoever is
 * current then. Any upgrade drops and recreates every table, so all stored rows are lost.
 * createBathHeadline writes a page of Items plus ItemType link rows that mark gaps through moreid,
 * and queryHeadline reads pages back and stops at those gaps, with a PageHolder carrying the
 * cursor between calls.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.ChannelItem;
import com.galnovex.cysatec.base.esn.vo.ItemType;
import com.galnovex.cysatec.base.esn.vo.Items;
import com.galnovex.cysatec.base.esn.vo.Memail;
import com.galnovex.cysatec.base.esn.vo.Memail_Type;
import com.galnovex.cysatec.base.esn.vo.ScheduleData;
import com.galnovex.cysatec.base.esn.vo.ScheduleSharedData;
import com.galnovex.cysatec.base.esn.vo.TalkMember;
import com.galnovex.cysatec.base.esn.vo.TalkRecord;
import com.galnovex.cysatec.base.esn.vo.TopicInfo;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class MailDb extends BaseDb {
	// 每次升级数据库，数据库版本改下面的VERSION
	public static final int DATABASE_VERSION = 30;
	/**
	 * Null until the first getInstance and again after clearInstance.
	 */
	private static MailDb sInstance;

	private MailDb() {
		super(ESNBaseApplication.getContext(), getDBName(), DATABASE_VERSION);
	}

	/**
	 * Double-checked creation: the fast path skips the lock once built. The file name is fixed at
	 * construction, so the instance stays on one user's file until clearInstance.
	 */
	public static MailDb getInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		synchronized (MailDb.class) {
			if (sInstance == null) {
				sInstance = new MailDb();
			}
			return sInstance;
		}
	}

	public static void clearInstance() {
		synchronized (MailDb.class) {
			sInstance = null;
		}
	}

	/**
	 * For example, muserId 12 and qzId 3 give "12_3_email.db".
	 */
	public static String getDBName() {
		return UserInfoManager.getInstance().getMuserId() + "_"
				+ UserInfoManager.getInstance().getQzId() + "_email.db";
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		// createTableIfNotExists lets onUpgrade call this again safely. A SQLException is only
		// printed, so tables listed after a failing one are not created.
		try {

			TableUtils.createTableIfNotExists(connectionSource,
					ScheduleData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ScheduleSharedData.class);
			TableUtils.createTableIfNotExists(connectionSource, Items.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ChannelItem.class);
			TableUtils.createTableIfNotExists(connectionSource, Memail.class);
			TableUtils
					.createTableIfNotExists(connectionSource, Memail_Type.class);
			TableUtils.createTableIfNotExists(connectionSource, ItemType.class);
			TableUtils.createTableIfNotExists(connectionSource,
					TalkRecord.class);
			TableUtils.createTableIfNotExists(connectionSource,
					TalkMember.class);
			TableUtils.createTableIfNotExists(connectionSource,
					TopicInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Same or lower version leaves the schema untouched.
		if (newVersion <= oldVersion) {
			return;
		}
		try {
			// The true flag ignores errors, so a missing table does not stop the drop sequence
			// before onCreate rebuilds everything.
			TableUtils.dropTable(connectionSource, ScheduleData.class, true);
			TableUtils.dropTable(connectionSource, ScheduleSharedData.class,
					true);
			TableUtils.dropTable(connectionSource, ItemType.class, true);
			TableUtils.dropTable(connectionSource, Items.class, true);
			TableUtils.dropTable(connectionSource, ChannelItem.class, true);
			TableUtils.dropTable(connectionSource, Memail.class, true);
			TableUtils.dropTable(connectionSource, Memail_Type.class, true);
			TableUtils.dropTable(connectionSource, TalkRecord.class, true);
			TableUtils.dropTable(connectionSource, TalkMember.class, true);
			TableUtils.dropTable(connectionSource, TopicInfo.class, true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void createBathHeadline(PageHolder pageholder, int pid, int type_id,
			boolean isCreat) {
		// pid is stored as column_id and type_id as class_id on each link row.
		List<Items> itemlist = (List<Items>) pageholder.getDataList();
		if (itemlist == null || itemlist.size() == 0) {
			return;
		}
		Items item = null;
		Dao<Items, String> dao_item = null;
		Dao<ItemType, String> dao_ft = null;
		// The list's text is used as the savepoint name.
		String info = itemlist.toString();
		SQLiteDatabase m_database = null;
		AndroidDatabaseConnection c = null;
		Savepoint s = null;
		try {
			dao_item = getDao(Items.class);
			dao_ft = getDao(ItemType.class);
			m_database = this.getWritableDatabase();
			// Auto-commit is switched off so all link and item rows of the page commit together or
			// not at all.
			c = new AndroidDatabaseConnection(m_database, true);
			c.setAutoCommit(false); // 设式手工提交
			dao_item.setAutoCommit(c, false);
			s = c.setSavePoint(info); // 设置保存点，同时指定ID
			// Clears the gap marker on the link row remembered from the previous page before new
			// rows are written.
			if (pageholder.getItemid() > 0 || pageholder.getMorid() > -1) {
				this.updateMorid(type_id, pageholder.getItemid(), m_database);
			}

			// On a fresh load, morid becomes the largest itemid already stored for this class and
			// column.
			if (isCreat) {
				pageholder.setMorid(this.queryMaxId(pid, type_id,
						Integer.MAX_VALUE, m_database));
			}

			for (int i = 0; i < itemlist.size(); i++) {
				ItemType ft = new ItemType();
				item = itemlist.get(i);
				// The link id is the two numbers joined as text: type_id 5 and item id 120 give
				// "5120". createOrUpdate therefore replaces the same link when the page is stored
				// again.
				ft.setId(type_id + "" + item.getId());
				ft.setClass_id(type_id);
				ft.setColumn_id(pid);
				ft.setItemid(Integer.valueOf(item.getId()));

				// Only the last item of a full page can mark a gap. If its id is not above morid,
				// the page has reached rows already stored, so the loop stops and that item is not
				// written. Otherwise moreid is the largest stored id below it. For example, a
				// 20-item page ending at 300 with stored ids up to 250 sets moreid 250, which
				// flags that rows between them are missing.
				if (itemlist.size() >= pageholder.pageSize
						&& i == itemlist.size() - 1) {
					int micurid = Integer.valueOf(item.getId());
					if (micurid <= pageholder.getMorid()) {
						break;
					}
					int moreid = queryMaxId(pid, type_id, micurid, m_database);
					pageholder.setMorid(moreid);
					ft.setMoreid(moreid);
				}

				dao_ft.createOrUpdate(ft);

				dao_item.createOrUpdate(item);

			}

			// The DAO commit runs before the savepoint commit on the same connection.
			dao_item.commit(c);
			c.commit(s);
		} catch (Exception e) {

			e.printStackTrace();
			// On any failure, the work rolls back to the savepoint, and the manual transaction is
			// ended if it is still open.
			try {
				c.rollback(s); // 回滚到保存点
				// also end the transaction opened by setAutoCommit(false)
				if (!c.isAutoCommit()) {
					c.rollback(null);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

	}

	public PageHolder queryHeadline(PageHolder page, int type_id, int column_id) {
		// Selects items linked to this class and column with ids below max_id, newest first, at
		// most 10.
		String sql = "select f.*,ft.moreid  from Items f,ItemType ft where f.id=ft.itemid and ft.class_id="
				+ type_id
				+ " and ft.column_id = "
				+ column_id
				+ " and f.id<"
				+ page.getMax_id() + " order by f.id desc limit 0,10";
		List<Items> flist = new ArrayList<Items>();
		List<Items> list = queryObjcet(Items.class, sql);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Items item = list.get(i);
				flist.add(item);
				// Keeps rows up to and including the first gap marker, so one page never spans a
				// gap.
				if (item.getMoreid() > -1) {
					break;
				}
			}
		}
		// The last kept row moves the cursor. For example, rows 300 down to 291 where 295 has
		// moreid 250 return 300 to 295, with max_id 295 and morid 250. An empty result clears the
		// existing list in place.
		if (flist.size() > 0) {
			Items item = flist.get(flist.size() - 1);
			page.setMorid(item.getMoreid());
			page.setItemid(item.getId());
			page.setMax_id(item.getId());
			page.setDataList(flist);
		} else {
			page.getDataList().clear();
		}
		return page;
	}

	/**
	 * 查询指定ID之前的最大id
	 */
	private int queryMaxId(int pid, int type_id, int itemid, SQLiteDatabase db) {
		// A null db falls back to the readable database. If the query throws, 0 is returned.
		Cursor cs = null;
		int max_id = 0;
		if (db == null) {
			db = this.getReadableDatabase();
		}
		String sql = "SELECT max(itemid) from ItemType  WHERE class_id="
				+ type_id + " and column_id = " + pid + " AND itemid<" + itemid;
		try {
			cs = DbUtils.execQuery(db, sql);
			cs.moveToNext();
			max_id = cs.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		}
		return max_id;
	}

	/**
	 * Sets moreid back to -1 on one link row, clearing its gap marker. Errors are printed and
	 * ignored.
	 */
	private void updateMorid(int typeid, int itemid, SQLiteDatabase db) {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		String sql = "UPDATE    ItemType set moreid=-1 WHERE typeid=" + typeid
				+ "  AND itemid=" + itemid;

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 查询数据库通用方法
	@Deprecated
	public PageHolder queryObjcet(Class cl, String sql, PageHolder pageHolder) {
		// Counts rows by keeping the SQL from its first "from" onward behind "select count(*)",
		// which also sets totalPage. It then appends ORDER BY and "limit start,pageSize"; page 3
		// with size 20 gives "limit 40,20".
		List list = new ArrayList();
		Cursor rs = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			long recordNum = this.queryCount("select count(*)  "
					+ sql.substring(sql.toLowerCase().indexOf("from")));
			pageHolder.setRecordNum(recordNum);

			if (!TextUtils.isEmpty(pageHolder.getOrderFiled())) {
				sql = sql + " ORDER BY " + pageHolder.getOrderFiled();
			}
			sql = sql + " limit " + pageHolder.getStart() + ","
					+ pageHolder.getPageSize();
			rs = DbUtils.execQuery(db, sql);
			while (rs.moveToNext()) {
				// With a null class, each row becomes an Object array of column strings.
				if (cl != null) {
					Object obj = Class.forName(cl.getName()).newInstance();
					Field fields[] = cl.getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						String f_name = fields[i].getName();
						Field field = obj.getClass()
								.getDeclaredField(f_name);
						fields[i].setAccessible(true);
						field.setAccessible(true);
						// Only String, int, long and double fields are filled. A missing or null
						// column leaves the field at its default, and any type name containing
						// "String" is set as text.
						int index = rs.getColumnIndex(getColumnName(field, f_name));
						if (index > -1 && rs.getString(index) != null) {
							String type = field.getType().getSimpleName()
									.toString();
							if (type.indexOf("String") > -1) {
								field.set(obj, rs.getString(index));
							} else if (type.equals("int")) {
								field.set(obj, rs.getInt(index));
							} else if (type.equals("long")) {
								field.set(obj, rs.getLong(index));
							} else if (type.equals("double")) {
								field.set(obj, rs.getDouble(index));
							}

						}

					}
					list.add(obj);
				} else {
					int count = rs.getColumnCount();
					rs.getColumnNames();
					Object obj[] = new Object[count];
					for (int i = 0; i < count; i++) {
						obj[i] = rs.getString(i);
					}
					list.add(obj);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
		// If an exception interrupts the read, the rows mapped before it are still returned.
		pageHolder.setDataList(list);
		return pageHolder;
	}

	// 查询数据库通用方法
	@Deprecated
	public Object getObjcet(Class cl, String sql) {
		// Maps only the first row: it returns the object, or null when there are no rows. With a
		// null class it returns an Object array of the first row's strings; a failure returns
		// null.
		Cursor rs = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			rs = DbUtils.execQuery(db, sql);
			rs.moveToNext();
			int num = rs.getCount();
			if (cl != null) {
				if (num > 0) {
					Object obj = Class.forName(cl.getName()).newInstance();
					Field fields[] = cl.getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						String f_name = fields[i].getName();
						Field field = obj.getClass()
								.getDeclaredField(f_name);
						fields[i].setAccessible(true);
						field.setAccessible(true);
						int index = rs.getColumnIndex(getColumnName(field, f_name));
						if (index != -1 && rs.moveToFirst()
								&& rs.getString(index) != null) {
							String type = field.getType().getSimpleName()
									.toString();
							if (type.indexOf("String") > -1) {
								field.set(obj, rs.getString(index));
							} else if (type.equals("int")) {
								field.set(obj, rs.getInt(index));
							} else if (type.equals("long")) {
								field.set(obj, rs.getLong(index));
							} else if (type.equals("double")) {
								field.set(obj, rs.getDouble(index));
							}

						}
					}
					return obj;
				} else {
					return null;
				}

			} else {
				int count = rs.getColumnCount();
				rs.getColumnNames();
				Object obj[] = new Object[count];
				for (int i = 0; i < count; i++) {
					obj[i] = rs.getString(i);
				}
				return obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
		return null;
	}

	/**
	 * Returns the first column of the first row as text, or "" when the query throws.
	 */
	@Deprecated
	public String queryMax(String sql) {
		String result = "";
		Cursor rs = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			rs = DbUtils.execQuery(db, sql);
			rs.moveToNext();
			result = rs.getString(0);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
		return result;
	}

}
