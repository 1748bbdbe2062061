/*
 * Stores and reads download records in the download_info table of the current user's database.
 * Every method first gets the writable database from getConnection, which caches one
 * TransportDbHelper and replaces it when the user id, and with it the database name, changes. Most
 * methods are static synchronized on the class, so a compound call such as createOrUpdate runs its
 * count, delete and insert without interleaving with the other synchronized methods; updataInfos
 * and updateInfo serialize on updateLock instead. Rows are found by the fid and filename pair, by
 * filename alone, by randomId, or by type and _id. getOldList and getOldInfos read type-1 rows
 * from per-circle databases for the copy made when the table is created.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galderel.http.download.DownLoadData;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.QuanziData;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static access layer for the download_info table. Every call gets the shared helper's database
 * through getConnection().
 */
public class TransportInfo {


	/**
	 * These names are shared by the schema built in TransportDbHelper and by every query below, so
	 * renaming one means changing both sides.
	 */
	public static final class DownLoadColumns {
		/**
		 * 其中需要记录的字段 url 下载地址 filename 文件名称 size 文件总大小
		 * complete_size 已完成大小
		 */
		public static final String _ID = "_id";
		public static final String FILENAME = "filename";
		public static final String SIZE = "size";
		public static final String COMPELETE_SIZE = "complete_size";
		public static final String URL = "url";
		public static final String TIME = "time";
		public static final String TYPE = "type";
		public static final String PROGRESS = "progress";
		public static final String EXTENSION = "extension";
		public static final String EXTFLAG = "extflag";
		public static final String FILETYPE = "file_type";// 预消息中文件的类型
		public static final String RANDOMID = "randomId";// 预消息imageId
		public static final String FILEEXT = "fileext";// 文件后缀
		public static final String FTS = "fts"; // 文件预消息md5 用来预览下载
		public static final String FID = "fid"; // 文件fid 用来预览下载
	}

	public final static String TABLE_NAME = "download_info"; // 下载记录表

	/**
	 * Passed to TransportDbHelper as the database version.
	 */
	public static final int DB_VERSION = 2;

	/**
	 * For example, user id "42" gives "42_download_db", so a change of user points every call at
	 * another file.
	 */
	public static String getDBName() {
		return UserInfoManager.getInstance().getMuserId() + "_download_db";
	}

	private static TransportDbHelper sDbHelper;
	/**
	 * Remembers the name sDbHelper was built for, so getConnection can tell when the user has
	 * changed.
	 */
	private static String sDbHelperName;

	public static synchronized SQLiteDatabase getConnection() {
		String name = getDBName();
		// A new helper is built when none exists yet or when the name differs, e.g. after
		// switching from user "42" to "43".
		if (sDbHelper == null || !name.equals(sDbHelperName)) {
			sDbHelper = new TransportDbHelper(ESNBaseApplication.getInstance());
			sDbHelperName = name;
		}
		SQLiteDatabase database = sDbHelper.getWritableDatabase();
		return database;
	}
	
	/**
	 * Guards updataInfos and updateInfo, which are not synchronized. It is separate from the class
	 * monitor that the other methods hold.
	 */
	static ReentrantLock updateLock = new ReentrantLock();

	/**
	 * 保存
	 * 
	 * @param infos
	 */
	public synchronized static void saveInfos(List<DownLoadData> infos) {
		// Each record is inserted with its own statement; an exception ends the loop and keeps the
		// rows already inserted. This variant does not write file_type, randomId, fileext, fts or
		// fid.
		SQLiteDatabase db = getConnection();
		try {
			for (DownLoadData info : infos) {
				db.execSQL("insert into " + TABLE_NAME + "(filename,size, complete_size,url,time,progress,type,extflag) values (?,?,?,?,?,?,?,?)",
						new Object[] { info.getFilename(), info.getSize(), info.getCompeleteSize(), info.getUrl(), info.getTime(), info.getProgress(),
								info.getType(), info.getExtflag() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 保存预消息
	 * @param info
	 */
	public synchronized static void saveInfos(DownLoadData info) {
		SQLiteDatabase db = getConnection();
		try {
			// Writes the full record, including randomId, fts and fid, which the lookups by fid
			// and filename and by randomId depend on.
			db.execSQL(
					"insert into "
							+ TABLE_NAME
							+ "(filename,size, complete_size,url,time,progress,type,file_type,randomId,extflag,fileext,fts,fid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { info.getFilename(), info.getSize(), info.getCompeleteSize(), info.getUrl(), info.getTime(), info.getProgress(),
							info.getType(), info.getFileType(), info.getRandomId(), info.getExtflag(), info.getFileext(), info.getFilets(), info.getFid() });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取原始只有一个下载目录的下载列表
	 * @param context
	 * @return
	 */
	public static ArrayList<DownLoadData> getOldList(Context context){
		// For each circle in the user's list, opens that circle's database and collects its type-1
		// rows. A null or empty circle list gives an empty result. An exception ends the loop but
		// keeps the rows already collected.
		List<QuanziData> quanzi = UserInfoManager.getInstance().getQzList();
		ArrayList<DownLoadData> listOld = new ArrayList<DownLoadData>();
		ArrayList<DownLoadData> listNew = new ArrayList<DownLoadData>();
		if (quanzi != null) {
			try {
				if (quanzi.size() > 0) {
					for (QuanziData data : quanzi) {							
						// For example, user "42" and circle "7" give "42_7_base_db".
						String db_name = UserInfoManager.getInstance().getMuserId() + "_" + data.getId() + "_base_db";
						context.getDatabasePath(db_name);
						DbSQLiteOpenHelper dbhelper = new DbSQLiteOpenHelper(ESNBaseApplication.getInstance(), db_name);
						listOld.addAll(getOldInfos(dbhelper.getWritableDatabase(), 1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		listOld.addAll(listNew);
		return listOld;
	}

	/**
	 * 根据type 集合
	 * @param db
	 * @param type type = 1 文件下载目录   type=2 图片下载
	 * @return
	 */
	public static List<DownLoadData> getOldInfos(SQLiteDatabase db, int type) {
		Cursor cursor = null;
		List<DownLoadData> list = new ArrayList<DownLoadData>();
		try {
			// The select order fixes the indexes read below: _id 0, filename 1, size 2,
			// complete_size 3, url 4, time 5, progress 6, type 7, file_type 8, randomId 9, extflag
			// 10, fid 11. Inserting a column in the middle shifts every later index. Rows come
			// newest first by time.
			String sql = new StringBuilder().append("SELECT ").append(TransportInfo.DownLoadColumns._ID).append(", ").append(TransportInfo.DownLoadColumns.FILENAME)
					.append(", ").append(TransportInfo.DownLoadColumns.SIZE).append(", ").append(TransportInfo.DownLoadColumns.COMPELETE_SIZE).append(", ")
					.append(TransportInfo.DownLoadColumns.URL).append(", ").append(TransportInfo.DownLoadColumns.TIME).append(", ")
					.append(TransportInfo.DownLoadColumns.PROGRESS).append(", ").append(TransportInfo.DownLoadColumns.TYPE).append(", ")
					.append(TransportInfo.DownLoadColumns.FILETYPE).append(", ").append(TransportInfo.DownLoadColumns.RANDOMID).append(", ")
					.append(TransportInfo.DownLoadColumns.EXTFLAG).append(", ").append(TransportInfo.DownLoadColumns.FID).append(" FROM ").append(TABLE_NAME)
					.append(" where ").append(DownLoadColumns.TYPE).append("=?").append(" order by ").append(DownLoadColumns.TIME).append(" desc").toString();

			// type is bound as text, e.g. 1 becomes "1".
			cursor = DbUtils.execQuery(db, sql, new String[] { String.valueOf(type) });
			while (cursor.moveToNext()) {
				DownLoadData data = new DownLoadData(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getString(4),
						cursor.getLong(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9));
				// fid is looked up by column name, while extflag is read by its fixed index 10
				// after the constructor.
				data.setFid(cursor.getString(cursor.getColumnIndex(TransportInfo.DownLoadColumns.FID)));
				data.setExtflag(cursor.getInt(10));
				list.add(data);
			}

		} catch (Exception e) {
			// On failure the rows read so far are still returned, and the cursor is closed in
			// finally.
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}	
	
	/**
	 * 新增或更新
	 */
	public synchronized static void createOrUpdate(DownLoadData info) {
		// This replaces the row instead of updating it. Any row with the same fid and filename is
		// deleted and the full record is inserted again, so it gets a new _id. The nested
		// synchronized calls re-enter the class monitor, so the three steps run as one unit
		// against the other synchronized methods.
		if(queryCount(info.getFid(), info.getFilename())>0){
			delFile(info.getFid(), info.getFilename());
		}
		saveInfos(info);
	}
	/**
	 * 删除下载记录
	 * @param fid
	 * @param filename
	 */
	public synchronized static void delFile(String fid, String filename) {
		SQLiteDatabase db = getConnection();
		try {
			// Both fid and filename must match, so a row with the same filename but another fid is
			// kept.
			db.delete(TABLE_NAME, TransportInfo.DownLoadColumns.FID + " = ? and " + TransportInfo.DownLoadColumns.FILENAME + " = ?", new String[] { fid, filename });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取文件的大小
	 * @param fid
	 * @param filename
	 * @return
	 */
	public synchronized static int queryFileSize(String fid, String filename){
		// Returns the size from the first matching row, or -1 when no row matches.
		Cursor cursor= querySelectionArgs(new String[]{TransportInfo.DownLoadColumns.SIZE}, fid, filename);
		if(cursor.moveToNext()){
			return cursor.getInt(cursor.getColumnIndex(TransportInfo.DownLoadColumns.SIZE));
		}
		return -1;
	}
	/**
	 * 查找数量
	 * @param fid
	 * @param filename
	 * @return
	 */
	public synchronized static int queryCount(String fid, String filename){
		int count = 0;
		// Counts by stepping through the cursor; 0 means no row exists for the pair.
		Cursor cursor= querySelectionArgs(new String[]{TransportInfo.DownLoadColumns.FILENAME}, fid, filename);
		while(cursor.moveToNext()){
			count++;
		}
		return count;
	}
	/**
	 * 根据fid和filename 查询下载
	 * @param fid
	 * @param filename
	 * @return
	 */
	public synchronized static Cursor queryAllSelection(String fid, String filename){
		// The cursor is returned open, and the caller must close it.
		Cursor cursor= querySelectionArgs(new String[]{TransportInfo.DownLoadColumns.FILENAME, TransportInfo.DownLoadColumns._ID, TransportInfo.DownLoadColumns.COMPELETE_SIZE, TransportInfo.DownLoadColumns.EXTFLAG, TransportInfo.DownLoadColumns.FID, TransportInfo.DownLoadColumns.FILETYPE, TransportInfo.DownLoadColumns.PROGRESS, TransportInfo.DownLoadColumns.RANDOMID, TransportInfo.DownLoadColumns.SIZE, TransportInfo.DownLoadColumns.TIME, TransportInfo.DownLoadColumns.TYPE, TransportInfo.DownLoadColumns.URL}, fid, filename);
		return cursor;
	}
	
	/**
	 * 根据fid和filename 查询下载文件的md5
	 * @param fid
	 * @param filename
	 * @return
	 */
	public synchronized static String queryFileTs(String fid, String filename){
		// Returns "" when no row matches the pair.
		Cursor cursor= querySelectionArgs(new String[]{TransportInfo.DownLoadColumns.FTS}, fid, filename);
		if(cursor.moveToNext()){
			return cursor.getString(cursor.getColumnIndex(TransportInfo.DownLoadColumns.FTS));
		}
		return "";
	}
	
	/**
	 * 根据fid和filename查询下载记录
	 * @param fid
	 * @param filename
	 * @return
	 */
	public synchronized static Cursor querySelectionArgs(String[] columns, String fid, String filename){
		// Every lookup by fid and filename goes through here. The caller owns the returned cursor.
		SQLiteDatabase db = getConnection();
		return db.query(TABLE_NAME, columns, TransportInfo.DownLoadColumns.FID + " = ? and " + TransportInfo.DownLoadColumns.FILENAME + " = ?", new String[] { fid, filename }, null, null, null);
	}
	/**
	 * 获取
	 * 
	 * @param type
	 *            type = 1 文件下载目录 type=2 图片下载
	 * @return
	 */
	public synchronized static List<DownLoadData> getInfos(int type) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		List<DownLoadData> list = new ArrayList<DownLoadData>();
		try {
			// Same query as getOldInfos but on the current user's database, with fileext added.
			// That shifts the indexes to extflag 10, fileext 11 and fid 12.
			String sql = new StringBuilder().append("SELECT ").append(DownLoadColumns._ID).append(", ").append(DownLoadColumns.FILENAME).append(", ")
					.append(DownLoadColumns.SIZE).append(", ").append(DownLoadColumns.COMPELETE_SIZE).append(", ").append(DownLoadColumns.URL).append(", ")
					.append(DownLoadColumns.TIME).append(", ").append(DownLoadColumns.PROGRESS).append(", ").append(DownLoadColumns.TYPE).append(", ")
					.append(DownLoadColumns.FILETYPE).append(", ").append(DownLoadColumns.RANDOMID).append(", ").append(DownLoadColumns.EXTFLAG).append(", ")
					.append(DownLoadColumns.FILEEXT).append(", ").append(DownLoadColumns.FID).append(" FROM ").append(TABLE_NAME).append(" where ").append(DownLoadColumns.TYPE).append("=?")
					.append(" order by ").append(DownLoadColumns.TIME).append(" desc").toString();

			cursor = DbUtils.execQuery(db, sql, new String[] { String.valueOf(type) });
			while (cursor.moveToNext()) {
				DownLoadData data = new DownLoadData(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getString(4),
						cursor.getLong(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9));
				data.setFid(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FID)));
				data.setExtflag(cursor.getInt(10));
				// fileext, like fid, is read by column name rather than by index.
				data.setFileext(cursor.getString(cursor.getColumnIndex(DownLoadColumns.FILEEXT)));
				list.add(data);
			}

		} catch (Exception e) {
			// On failure the rows read so far are still returned, and the cursor is closed in
			// finally.
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新下载的大小
	 * 
	 * @param complete
	 *            完成大小
	 * @param progress
	 *            进度
	 * @param fileName
	 *            文件名称
	 */
	public static void updataInfos(long complete, int progress, String fileName) {
		try {
			updateLock.lock();
			SQLiteDatabase db = getConnection();
			ContentValues values = new ContentValues();
			values.put(DownLoadColumns.COMPELETE_SIZE, complete);
			values.put(DownLoadColumns.PROGRESS, progress);
			// The match is on filename alone, so every row with that name gets the new
			// complete_size and progress, whatever its fid.
			db.update(TABLE_NAME, values, DownLoadColumns.FILENAME + " =?", new String[] { String.valueOf(fileName) });
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			updateLock.unlock();
		}

	}
	
	/**
	 * 根据randomId更新fid、url和fileext
	 * 
	 * @param fid
	 *            文件fid
	 * @param url
	 *            下载地址
	 * @param fileext
	 *            文件后缀
	 * @param randomId
	 *            下载任务id
	 */
	public static void updateInfo(String fid, String url, String fileext, String randomId) {
		try {
			updateLock.lock();
			SQLiteDatabase db = getConnection();
			ContentValues values = new ContentValues();
			values.put(DownLoadColumns.FID, fid);
			values.put(DownLoadColumns.URL, url);
			values.put(DownLoadColumns.FILEEXT, fileext);
			// Rows are found by randomId, so a record saved by saveInfos(DownLoadData) with a
			// randomId can later get its fid, url and fileext set here.
			db.update(TABLE_NAME, values, DownLoadColumns.RANDOMID + " =?", new String[] { String.valueOf(randomId) });
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			updateLock.unlock();
		}

	}

	/**
	 * 删除
	 * 
	 * @param fileName
	 */
	public synchronized static void delete(String fileName) {
		SQLiteDatabase db = getConnection();
		try {
			// Removes every row with that filename, whatever its fid.
			db.delete(TABLE_NAME, DownLoadColumns.FILENAME + "=?", new String[] { String.valueOf(fileName) });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 根据randomId删除
	 * @param randomId
	 */
	public synchronized static void delByRandomId(String randomId) {
		SQLiteDatabase db = getConnection();

		try {
			// Removes every row that carries this randomId.
			db.delete(TABLE_NAME, DownLoadColumns.RANDOMID + "=?", new String[] { String.valueOf(randomId) });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public synchronized static void deleteAll(int type, String ids) {
		SQLiteDatabase db = getConnection();
		try {
			// ids is placed into the SQL as a comma-separated list, e.g. ids "3,7" and type 2 give
			// "delete from download_info where _id in(3,7) and type=2". Only listed rows of that
			// type are removed.
			db.execSQL("delete from " + TABLE_NAME + " where " + DownLoadColumns._ID + " in(" + ids + ") and " + DownLoadColumns.TYPE + "=" + type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not synchronized itself, but the query runs through the synchronized querySelectionArgs.
	 * Returns -1 when no row matches, and the cursor is closed in finally on both paths.
	 */
	public static int queryProgress(String fid, String filename) {
		Cursor cursor= querySelectionArgs(new String[]{TransportInfo.DownLoadColumns.PROGRESS}, fid, filename);
		try {
			if(cursor.moveToNext()){
				return cursor.getInt(cursor.getColumnIndex(TransportInfo.DownLoadColumns.PROGRESS));
			}
			return -1;
		} finally {
			cursor.close();
		}
	}

}
