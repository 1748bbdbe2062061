/*
 * Holds the SQLite database that caches feed content. A lazily built shared helper opens the file
 * named by FeedInfo.getDBName() at schema version 38. onCreate builds five tables: feed, log,
 * vote, feed_type and table_feed_attacment. onUpgrade drops them all and rebuilds them. clear()
 * discards the shared helper, so the next getInstance() builds a new one and reads the database
 * name again.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.MLog;

public class FeedDbHelper extends SQLiteOpenHelper {
	private static final String TAG = "FeedDbHelper";

	private FeedDbHelper(Context context) {
		// 38 is the schema version: when it is higher than the version stored in the file,
		// SQLiteOpenHelper runs onUpgrade, which here wipes every cached row.
		this(context, FeedInfo.getDBName(), null, 38);
	}

	private FeedDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dbName, factory, version);
    }

	private static FeedDbHelper sInstance = null;

	/**
	 * Double-checked locking: the outer null test skips the lock once a helper exists, and the
	 * inner test stops two racing first callers from each building one.
	 */
	public static FeedDbHelper getInstance() {
		if (sInstance == null) {
			synchronized (FeedDbHelper.class) {
				if (sInstance == null) {
					sInstance = new FeedDbHelper(ESNBaseApplication.getInstance());
				}
			}
		}

		return sInstance;
	}

	/**
	 * Only nulls the shared reference; a database already opened through the old helper is left as
	 * it is.
	 */
	public static void clear() {
		synchronized (FeedDbHelper.class) {
			sInstance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file is first created and again from onUpgrade. Each table is one
		// CREATE TABLE statement built by appending column names and types. Under SQLite affinity
		// rules, LONG gets NUMERIC affinity and INT(1) gets INTEGER affinity, with the width
		// ignored.
		StringBuilder sb = new StringBuilder();
		// feed rows are keyed by the pair (fid, ukey), so one fid may appear once per ukey; a
		// plain insert of an existing pair is rejected.
		sb.append("CREATE TABLE ").append("feed").append(" (").append("fid")
				.append(" INTEGER, ").append("ukey").append(" TEXT, ").append("type")
				.append(" INTEGER, ").append("resource_id").append(" INTEGER, ").append("status")
				.append(" INTEGER, ").append("createtime").append(" LONG, ").append("muid")
				.append(" INTEGER, ").append("uname").append(" TEXT, ").append("avatar")
				.append(" TEXT, ").append("content").append(" TEXT, ").append("snum")
				.append(" INTEGER, ").append("rnum").append(" INTEGER, ").append("lnum")
				.append(" INTEGER, ").append("sign").append(" TEXT, ").append("shareId")
				.append(" INTEGER, ").append("source_id").append(" INTEGER, ").append("like")
				.append(" INTEGER, ").append("client_type").append(" INTEGER, ").append("is_top")
				.append(" INT(1), ")

				/*分享传递的字段*/
				.append("scontent").append(" TEXT, ")
				.append("stitle").append(" TEXT, ")
				.append("simg").append(" TEXT, ")
				.append("surl").append(" TEXT, ")

				/**圈子相关字段*/
				.append("qz_id").append(" TEXT, ")
				.append("qzName").append(" TEXT, ")
				.append("qzShortName").append(" TEXT, ")

				.append("feedMarker").append(" TEXT, ")
				.append("customData").append(" TEXT, ")
				.append("feed_range").append(" TEXT, ")

				.append("primary key (").append("fid").append(",").append("ukey").append("));");
		db.execSQL(sb.toString());

		String feedTableName = "log";
		sb = new StringBuilder();
		// log reuses the (fid, ukey) key and many feed columns, and adds the group columns gid,
		// gname and group_pub.
		sb.append("CREATE TABLE ").append(feedTableName).append(" (").append("fid").append(" INTEGER, ")
				.append("ukey").append(" TEXT, ").append("type").append(" INTEGER, ")
				.append("resource_id").append(" INTEGER, ").append("createtime")
				.append(" LONG, ").append("client_type").append(" INTEGER, ").append("muid")
				.append(" INTEGER, ").append("uname").append(" TEXT, ").append("avatar")
				.append(" TEXT, ").append("gid").append(" INTEGER, ").append("gname")
				.append(" TEXT, ").append("group_pub").append(" INTEGER, ").append("title")
				.append(" TEXT, ").append("content_list").append(" TEXT, ").append("source_id")
				.append(" INTEGER, ").append("sign").append(" TEXT, ").append("rnum")
				.append(" INTEGER, ").append("lnum").append(" INTEGER, ").append("like")
				.append(" INTEGER, ").append("unlike_num").append(" INTEGER, ").append("has_unlike")
				.append(" INT(1), ").append("is_top").append(" INT(1), ")

				/**圈子相关字段*/
				.append("qz_id").append(" TEXT, ")
				.append("qzName").append(" TEXT, ")
				.append("qzShortName").append(" TEXT, ")
				.append("primary key (").append("fid").append(",")
				.append("ukey").append("));");
		db.execSQL(sb.toString());

		feedTableName = "vote";
		sb = new StringBuilder();
		// vote declares most counts and flags as TEXT, e.g. vote_total, is_top and join_num, so
		// they are stored and read as strings; its _id is a plain INTEGER, not a generated key.
		sb.append("CREATE TABLE ").append(feedTableName)
		.append(" (").append("_id").append(" INTEGER, ")
		.append("fid").append(" INTEGER, ")
		.append("ukey").append(" TEXT, ").append("type")
		.append(" INTEGER, ").append("resource_id").append(" INTEGER, ")
		.append("createtime").append(" INTEGER, ").append("client_type")
		.append(" INT(1), ").append("muid").append(" INTEGER, ")
		.append("uname").append(" TEXT, ").append("avatar")
		.append(" TEXT, ").append("gid").append(" INTEGER, ")
		.append("gname").append(" TEXT, ").append("group_pub")
		.append(" INT(1), ").append("title").append(" TEXT, ")
		.append("vote_total").append(" TEXT, ").append("is_checkbox")
		.append(" TEXT, ").append("start_time").append(" TEXT, ")
		.append("end_time").append(" TEXT, ").append("vote_des")
		.append(" TEXT, ").append("user_total").append(" TEXT, ")
		.append("vote_type").append(" TEXT, ").append("is_creator")
		.append(" TEXT, ").append("is_joined").append(" TEXT, ")
		.append("isover").append(" TEXT, ").append("start_time_left_str")
		.append(" TEXT, ").append("time_left").append(" TEXT, ")
		.append("time_left_str").append(" TEXT, ").append("option_list")
		.append(" TEXT, ").append("share_num").append(" TEXT, ")
		.append("reply_num").append(" TEXT, ").append("is_top")
		.append(" TEXT, ").append("join_num").append(" TEXT, ")

				/**圈子相关字段*/
				.append("qz_id").append(" TEXT, ")
				.append("qzName").append(" TEXT, ")
				.append("qzShortName").append(" TEXT, ")
				.append("primary key (")
				.append("fid").append(",")
				.append("ukey").append("));");
		db.execSQL(sb.toString());

		sb = new StringBuilder();
		// feed_type has a four-column key (fid, ukey, type, datatype): fid 5 with type 1 and type
		// 2 gives two distinct rows.
		sb.append("CREATE TABLE ").append("feed_type").append(" (").append("fid")
				.append(" INTEGER, ").append("type").append(" INTEGER, ").append("ukey")
				.append(" TEXT, ").append("datatype").append(" INTEGER, ").append("extra_id")
				.append(" INTEGER, ").append("job_type").append(" INTEGER, ").append("create_time")
				.append(" INTEGER, ").append("gid").append(" INTEGER, ").append("moreid")
				.append(" INTEGER, ").append("primary key (").append("fid").append(",").append("ukey")
				.append(",").append("type").append(",").append("datatype").append("));");

		db.execSQL(sb.toString());

		sb = new StringBuilder();
		// _id is an autoincrement row key, but unique(ukey, fid) still allows only one attachment
		// row per feed and ukey; a second insert for the same pair is rejected.
		sb.append("CREATE TABLE ").append("table_feed_attacment")
		.append(" (")
		.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append("feed_id").append(" INTEGER, ")
		.append("type").append(" INTEGER, ")
		.append("fid").append(" INTEGER, ")
		.append("ukey").append(" TEXT, ")
		.append("isImg").append(" INTEGER, ")
		.append("title").append(" TEXT, ")
		.append("preview").append(" TEXT, ")
		.append("path").append(" TEXT, ")
		.append("name").append(" TEXT, ")
		.append("fileext").append(" TEXT, ")
		.append("ext").append(" TEXT, ")
		.append("filepath").append(" TEXT, ")
		.append("filesize").append(" TEXT, ")
		.append("fvExtData").append(" TEXT, ")
		.append("downloadurl").append(" TEXT, ")
		.append("width").append(" TEXT, ")
		.append("height").append(" TEXT, ")
		.append("unique(")
		.append("ukey").append(",").append("fid")
		.append("));");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MLog.w(TAG, "Upgrading  contacts database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// SQLiteOpenHelper calls onUpgrade only for a higher requested version, so this guard
		// passes whenever the framework calls it. Opening a version-37 file at version 38 leaves
		// five empty tables.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS feed");
			db.execSQL("DROP TABLE IF EXISTS log");
			db.execSQL("DROP TABLE IF EXISTS vote");
			db.execSQL("DROP TABLE IF EXISTS feed_type");
			db.execSQL("DROP TABLE IF EXISTS table_feed_attacment");

			onCreate(db);
		}
	}
}
