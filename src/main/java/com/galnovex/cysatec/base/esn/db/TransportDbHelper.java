/*
 * Opens the current user's download database and, when that file is first created, builds the
 * download_info table and copies older download rows into it. The no-argument constructor takes
 * the database name and version from TransportInfo, so each user id gets its own file. onCreate
 * creates the schema and then calls insertInfo, which inserts the type-1 rows that
 * TransportInfo.getOldList gathers from the per-circle databases.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galderel.http.download.DownLoadData;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.FileUtil;

import java.util.ArrayList;

public class TransportDbHelper extends SQLiteOpenHelper {

	public TransportDbHelper(Context context) {
		this(context, TransportInfo.getDBName(), null, TransportInfo.DB_VERSION);
	}

	public TransportDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Called only from onCreate, so old rows are copied once, when the per-user file is first
	 * made. Any exception is printed and swallowed, so the table still exists if copying stops
	 * part way, and rows inserted before the failure stay.
	 */
	private void insertInfo(SQLiteDatabase db) {
		try {
			ArrayList<DownLoadData> list = TransportInfo.getOldList(ESNBaseApplication.getContext());
			if (null != list && list.size() > 0) {
				for (DownLoadData data : list) {
					// Old rows carry no fileext, so it is derived from extflag through
					// FileUtil.getFileExt.
					db.execSQL(
							"insert into " + TransportInfo.TABLE_NAME + "(filename,size, complete_size,url,time,progress,type,extflag,fileext) values (?,?,?,?,?,?,?,?,?)",
							new Object[] { data.getFilename(), data.getSize(), data.getCompeleteSize(), data.getUrl(), data.getTime(), data.getProgress(),
									data.getType(), data.getExtflag(), FileUtil.getFileExt(data.getExtflag()) });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names come from TransportInfo.DownLoadColumns, which every query in TransportInfo
		// also uses. AUTOINCREMENT keeps _id values of deleted rows from being reused.
		db.execSQL(new StringBuilder().append("CREATE TABLE ").append(TransportInfo.TABLE_NAME).append(" (") // 下载信息表
				.append(TransportInfo.DownLoadColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(TransportInfo.DownLoadColumns.FILENAME)
				.append(" TEXT NOT NULL, ").append(TransportInfo.DownLoadColumns.SIZE).append(" INTEGER, ").append(TransportInfo.DownLoadColumns.COMPELETE_SIZE)
				.append(" INTEGER, ").append(TransportInfo.DownLoadColumns.URL).append(" TEXT, ").append(TransportInfo.DownLoadColumns.TIME).append(" TEXT, ")
				.append(TransportInfo.DownLoadColumns.TYPE).append(" INTEGER, ").append(TransportInfo.DownLoadColumns.PROGRESS).append(" INTEGER ,")
				.append(TransportInfo.DownLoadColumns.FILETYPE).append(" INTEGER ,").append(TransportInfo.DownLoadColumns.EXTFLAG).append(" INTEGER ,")
				.append(TransportInfo.DownLoadColumns.FILEEXT).append(" TEXT ,").append(TransportInfo.DownLoadColumns.RANDOMID).append(" TEXT ,")
				.append(TransportInfo.DownLoadColumns.FTS).append(" TEXT ,").append(TransportInfo.DownLoadColumns.FID).append(" TEXT").append(")").toString());
		// The table must exist before old rows can be inserted into it, hence this order.
		insertInfo(db);
	}

	// 更新表
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
