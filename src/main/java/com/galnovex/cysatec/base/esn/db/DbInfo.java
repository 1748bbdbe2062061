/*
 * Keeps a per-user local SQLite store of posting drafts, replies and reply attachments, all
 * reached through one lazily opened database handle shared by the nested table classes. Each
 * nested class pairs a table name and its column names with static methods that fetch the handle
 * through getFeedDatabase and run their own query, replace, update or delete. Replies and files
 * are linked: insertReply writes a reply's files through File.batchInsertFiles before replacing
 * the reply row, and queryReplyList reads them back through File.queryFiles using the same reply
 * id, relative type and upload key. Draft rows are scoped to the qz id that UserInfoManager
 * reports at call time, and clear() drops the cached handle so the next call opens a new one.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.ReplyData;
import com.galnovex.cysatec.base.esn.data.UserData;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.BaseJob;
import com.galnovex.cysatec.base.esn.vo.Files;
import com.galnovex.cysatec.base.esn.vo.FvExtData;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class DbInfo {
	/**
	 * Last part of the name built by getDBName.
	 */
	public static final String DB_NAME = "base_db";
	public static final int DB_VERSION = 12;

	/**
	 * Joins the current muser id and qz id in front of DB_NAME, so muser 1001 with qz 7 gives
	 * "1001_7_base_db" and each pair gets its own name.
	 */
	public static String getDBName() {
		return UserInfoManager.getInstance().getMuserId() + "_" + UserInfoManager.getInstance().getQzId() + "_" + DB_NAME;
	}

	/**
	 * Cached handle used by every table class below; null before the first call to getFeedDatabase
	 * and again after clear().
	 */
	private static SQLiteDatabase db;

	/**
	 * Opens the database on first use with double-checked locking: the second null test inside the
	 * lock stops two threads that both saw null from each opening a handle. Every later call
	 * returns the cached writable handle.
	 */
	private static SQLiteDatabase getFeedDatabase() {
		if (db == null) {
			synchronized (FeedInfo.class) {
				if (db == null) {
					db = new DbSQLiteOpenHelper(ESNBaseApplication.getInstance()).getWritableDatabase();
				}
			}
		}
		return db;
	}

	/**
	 * Only forgets the handle and does not close it; the next getFeedDatabase call builds a new
	 * open helper and handle.
	 */
	public static void clear() {
		db = null;
	}

	/**
	 * 发布状态草稿箱
	 */
	public static final class JobStateDraft {
		/**
		 * One row per saved draft, found by qz id, draft type and relative id.
		 */
		public static final String TABLE_NAME = "job_state_draft";

		/**
		 * Inherits _ID from BaseColumns and QZ_ID from ESNBaseColumns; FILES and EXTRA hold JSON
		 * text written by GsonUtils.
		 */
		public static final class JobStateDraftColumns implements ESNBaseColumns {
			public static final String RELATIVE_ID = "relative_id";
			public static final String TYPE = "type";
			public static final String CONTENT = "content";
			public static final String FILES = "files";
			public static final String EXTRA = "extra";

		}

		/**
		 * Looks up the draft for the current qz id, the given JobType value and relativeId, and
		 * rebuilds a BaseJob from it: content as text, files decoded into Files, extra decoded
		 * into whatever extraType the caller passes. Returns null when no row matches.
		 */
		public static BaseJob queryJob(int type, int relativeId, Type extraType) {
			SQLiteDatabase database = getFeedDatabase();
			Cursor cursor = null;
			try {
				cursor = database.query(
						TABLE_NAME,
						null,
						JobStateDraftColumns.QZ_ID + " = ? AND " + JobStateDraftColumns.TYPE + " = ? AND "
								+ JobStateDraftColumns.RELATIVE_ID + " =?",
						new String[] { String.valueOf(UserInfoManager.getInstance().getQzId()), String.valueOf(type),
								String.valueOf(relativeId) }, null, null, null);
				// Only the first matching row is read; the cursor is closed in finally whether a
				// job is returned or not.
				if (cursor != null && cursor.moveToNext()) {
					BaseJob job = new BaseJob();
					job.setContent(cursor.getString(cursor.getColumnIndexOrThrow(JobStateDraftColumns.CONTENT)));
					job.setFiles(GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(JobStateDraftColumns.FILES)), Files.class));
					job.setExtra(GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(JobStateDraftColumns.EXTRA)), extraType));

					return job;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}

		/**
		 * Writes content, files and extra as JSON, together with the current qz id, type and
		 * relativeId. replace inserts the row, and when it would break a unique constraint of the
		 * table SQLite removes the clashing row first. Because the qz id is read at call time,
		 * queryJob and deleteJob find this draft only while the same qz id is current.
		 */
		public static long insertJob(int type, int relativeId, BaseJob job) {
			SQLiteDatabase database = getFeedDatabase();
			ContentValues cv = new ContentValues();
			cv.put(JobStateDraftColumns.CONTENT, job.getContent());
			cv.put(JobStateDraftColumns.FILES, GsonUtils.toJson(job.getFiles()));
			cv.put(JobStateDraftColumns.EXTRA, GsonUtils.toJson(job.getExtra()));
			cv.put(JobStateDraftColumns.QZ_ID, UserInfoManager.getInstance().getQzId());
			cv.put(JobStateDraftColumns.TYPE, type);
			cv.put(JobStateDraftColumns.RELATIVE_ID, relativeId);
			return database.replace(TABLE_NAME, null, cv);
		}

		/**
		 * Returns the number of rows removed, 0 when no draft matches the current qz id, type and
		 * relative id.
		 */
		public static int deleteJob(int type, int relativeId) {
			SQLiteDatabase database = getFeedDatabase();
			return database.delete(TABLE_NAME, JobStateDraftColumns.QZ_ID + " =? AND " + JobStateDraftColumns.TYPE + " =? AND "
					+ JobStateDraftColumns.RELATIVE_ID + " =?",
					new String[] { String.valueOf(UserInfoManager.getInstance().getQzId()), String.valueOf(type), String.valueOf(relativeId) });
		}
	}

	/**
	 * Values stored in the draft table's TYPE column and passed as the type argument of queryJob,
	 * insertJob and deleteJob.
	 */
	public static final class JobType {
		public static final int FEED_SPEECH = 1;
		public static final int FEED_SHARE = 2;
		public static final int FEED_REPLY = 3;
		public static final int ANNOUNCE_REPLY = 4;
		public static final int MEMAIL_REPLY = 5;
		public static final int MEMAIL_REPLY_REPLY = 6;
		public static final int MEMAIL_ADDTO = 7;
		public static final int HEAD_LINE_SHARE = 8;
		public static final int REDPACKET_SHARE = 9;
		public static final int REDPACKET_REPLY = 10;
		public static final int MEMAIL = 11;
		public static final int MEMAIL_DRAFT = 12;
		public static final int SCHEDULE_REPLY = 13;
		public static final int SCHEDULE_CREATE = 14;
	}

	/**
	 * Status codes for the send_status column of upload tables.
	 */
	public static final class SendStatus {
		public static final int SENDED = 0;
		public static final int SENDING = 1;
		public static final int SEND_FAIL = 2;
	}

	/**
	 * 上传属性相关类
	 */
	public interface UploadColumns extends BaseColumns {
		/**
		 * UKEY is the upload key that updateReplySendStatus, deleteReply(String) and
		 * File.updateFiles match rows by. Rows whose IS_LOCAL equals 1 are skipped by
		 * Reply.getMaxId, getReplyByTime and the marker search in deleteReply.
		 */
		String UKEY = "ukey";
		String SEND_STATUS = "send_status";
		String IS_LOCAL = "is_local";
	}

	/**
	 * 儿子类的接口实现父亲类的表中的_id
	 */
	public interface ESNBaseColumns extends BaseColumns {
		/**
		 * 圈子Id
		 */
		String QZ_ID = "qz_id";
	}

	/**
	 * 储存回复表
	 */
	public static final class Reply {
		/**
		 * Caches replies for any parent item, told apart by relative_id and relative_type.
		 */
		public static final String TABLE_NAME = "reply_table";

		/**
		 * MORE_ID marks a page boundary: queryReplyList stops after a reply whose more_id is above
		 * -1. UNAME and AVATAR are read back but not written by insertReply.
		 */
		public static final class ReplyColumns implements UploadColumns {
			public static final String RID = "rid";
			public static final String MUID = "muid";
			public static final String CLIENT_TYPE = "client_type";
			public static final String CONTENT = "content";
			public static final String CREATED = "created";
			public static final String AVATAR = "avatar";
			public static final String PRAISE = "praise";
			public static final String PRAISENUM = "praisenum";
			public static final String RELATIVE_ID = "relative_id";
			public static final String RELATIVE_TYPE = "relative_type";
			public static final String PARENT_ID = "parent_id";
			public static final String UNAME = "uname";
			public static final String UID = "uid";
			public static final String MORE_ID = "more_id";
		}

		/**
		 * Loads one page of replies for a parent, newest first by created and then by rid, and
		 * attaches each reply's files and contact name and avatar. Returns null, not an empty
		 * list, when nothing matches.
		 */
		public static List<ReplyData> queryReplyList(int relativeId, int relativeType, int rid, long created, int limit) {
			SQLiteDatabase database = getFeedDatabase();
			Cursor cursor = null;
			try {
				String selection;
				String[] selectionArgs;
				// rid 0 requests the first page, matched only by time: with created 1000 and limit
				// 20 it returns up to 20 replies created before 1000. A non-zero rid continues an
				// earlier page and keeps rows with a smaller rid and created at or before the
				// given time.
				if (rid == 0) {
					selectionArgs = new String[] { String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(created) };
					selection = ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.CREATED + " <? ";
				} else {
					selection = ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID + " <? AND "
							+ ReplyColumns.CREATED + " <=?";
					selectionArgs = new String[] { String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(rid), String.valueOf(created) };
				}
				// The limit is appended to the ORDER BY text, so the query reads "created DESC,
				// rid DESC limit 20" when limit is 20.
				cursor = database.query(
						TABLE_NAME,
						null,
						selection, selectionArgs, null, null,
						ReplyColumns.CREATED + " DESC, " + ReplyColumns.RID + " DESC limit " + limit);
				if (cursor != null && cursor.getCount() > 0) {
					List<ReplyData> replyDatas = new ArrayList<ReplyData>();
					while (cursor.moveToNext()) {
						ReplyData replyData = new ReplyData();
						replyData.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.RID)));
						String uploadKey = cursor.getString(cursor.getColumnIndexOrThrow(ReplyColumns.UKEY));
						// Files are looked up under the reply's own rid as relative id, the list's
						// relativeType and the upload key, which matches how insertReply stores
						// them.
						Files files = File.queryFiles(database, replyData.getId(), relativeType, uploadKey);
						replyData.setuKey(uploadKey);
						replyData.setMuid(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.MUID)));
						replyData.setUid(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.UID)));
						replyData.setUname(cursor.getString(cursor.getColumnIndexOrThrow(ReplyColumns.UNAME)));
						replyData.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(ReplyColumns.AVATAR)));
						replyData.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.CLIENT_TYPE)));
						replyData.setPraise(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.PRAISE)));
						// The praisenum column is read only when the cursor has it; getColumnIndex
						// returns -1 when it is absent.
						if (cursor.getColumnIndex(ReplyColumns.PRAISENUM) != -1) {
							replyData.setPraiseNum(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.PRAISENUM)));
						}
						replyData.setContent(cursor.getString(cursor.getColumnIndexOrThrow(ReplyColumns.CONTENT)));
						replyData.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(ReplyColumns.CREATED)));
						replyData.setFiles(files);
						replyData.setFid(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.RELATIVE_ID)));
						int moreId = cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.MORE_ID));
						replyData.setMoreId(moreId);
						// Name and avatar from the contacts store replace the values read from the
						// row whenever that user is found.
						UserData contactsUser = ESNContactsInfo.queryUserById(replyData.getMuid());
						if (contactsUser != null) {
							replyData.setUname(contactsUser.getName());
							replyData.setAvatar(contactsUser.getAvatar());
						}
						replyDatas.add(replyData);
						// a reply with a "more" marker ends the loaded page
						if (moreId > -1) {
							break;
						}
					}
					// The list can be shorter than limit when the page ends at a more_id marker or
					// the rows run out.
					return replyDatas;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}

		/**
		 * Counts all replies of one parent. The ids are built into the SQL text as integers, and
		 * the first row's single column is the count; no rows or an exception give 0.
		 */
		public static int queryReplySize(int relativeId, int relativeType) {
			SQLiteDatabase database = getFeedDatabase();
			Cursor cursor = DbUtils.execQuery(database, "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + ReplyColumns.RELATIVE_ID + " =" + relativeId + " AND "
					+ ReplyColumns.RELATIVE_TYPE + " =" + relativeType);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						return cursor.getInt(0);
					}
				}
			} catch (Exception e) {
				// a failed count is reported as zero
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return 0;
		}

		/**
		 * Inserts all replies in one transaction: if any insertReply throws,
		 * setTransactionSuccessful is never reached and endTransaction rolls back every insert of
		 * the batch.
		 */
		public static void batchInsertReply(int relativeId, int relativeType, List<ReplyData> replyDatas) {
			SQLiteDatabase database = getFeedDatabase();
			database.beginTransaction();
			try {
				for (ReplyData data : replyDatas) {
					insertReply(database, relativeId, relativeType, data);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

		/**
		 * Stores one reply for a parent. A non-empty upload key first removes every reply row
		 * carrying that key, so a reply sent earlier and saved under that key is replaced rather
		 * than left next to its copy. Files are written before the row; name and avatar go to the
		 * contacts store, not the reply row, and readers restore them from there.
		 */
		public static void insertReply(SQLiteDatabase database, int relativeId, int relativeType, ReplyData data) {
			if (!TextUtils.isEmpty(data.getuKey())) {
				database.delete(TABLE_NAME, ReplyColumns.UKEY + " =?", new String[] { data.getuKey() });
			}
			ContentValues values = new ContentValues();
			// Files are keyed by the reply's id, not by relativeId, so queryFiles must be called
			// with the reply id to find them.
			File.batchInsertFiles(database, data.getId(), relativeType, data.getuKey(), data.getFiles());
			values.put(ReplyColumns.RID, data.getId());
			values.put(ReplyColumns.UKEY, data.getuKey());
			values.put(ReplyColumns.MUID, data.getMuid());
			values.put(ReplyColumns.CLIENT_TYPE, data.getClientType());
			values.put(ReplyColumns.CONTENT, data.getContent());
			values.put(ReplyColumns.CREATED, data.getCreated());
			values.put(ReplyColumns.PRAISE, data.getPraise());
			values.put(ReplyColumns.PRAISENUM, data.getPraiseNum());
			values.put(ReplyColumns.RELATIVE_ID, relativeId);
			values.put(ReplyColumns.RELATIVE_TYPE, relativeType);
			values.put(ReplyColumns.PARENT_ID, data.getPrid());
			values.put(ReplyColumns.SEND_STATUS, data.getStatus());
			values.put(ReplyColumns.IS_LOCAL, data.getIsLocal());
			values.put(ReplyColumns.MORE_ID, data.getMoreId());
			database.replace(TABLE_NAME, null, values);
			ESNContactsInfo.addOrUpdateUser(data.getMuid(), data.getUname(), data.getAvatar());
		}

		/**
		 * Same as the version above, on the shared handle.
		 */
		public static void insertReply(int relativeId, int relativeType, ReplyData replyData) {
			insertReply(getFeedDatabase(), relativeId, relativeType, replyData);
		}

		/**
		 * Returns the largest rid below the given rid among non-local replies of a parent, or 0
		 * when none exists; with stored rids 5, 8 and 12 and rid 12 it returns 8.
		 */
		public static int getMaxId(int relativeId, int relativeType, int rid) {
			SQLiteDatabase database = getFeedDatabase();
			Cursor cursor = null;
			try {
				cursor = database.query(TABLE_NAME, new String[] { String.valueOf(ReplyColumns.RID) }, ReplyColumns.RELATIVE_ID + " =? AND "
						+ ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID + " <? AND " + ReplyColumns.IS_LOCAL + " !=?", new String[] {
						String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(rid), String.valueOf(1) }, null, null, ReplyColumns.RID + " DESC limit 1");
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					return cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.RID));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return 0;
		}

		/**
		 * Returns the non-local server reply with the highest rid (rid above 0) created after the
		 * given time, or null. Files and upload key are not loaded here, unlike queryReplyList.
		 */
		public static ReplyData getReplyByTime(int relativeId, int relativeType, long created) {
			SQLiteDatabase database = getFeedDatabase();
			Cursor cursor = null;
			try {
				cursor = database.query(TABLE_NAME, null, ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID
						+ " >0 AND " + ReplyColumns.CREATED + " >? AND " + ReplyColumns.IS_LOCAL + " !=?", new String[] { String.valueOf(relativeId),
						String.valueOf(relativeType), String.valueOf(created), String.valueOf(1) }, null, null, ReplyColumns.RID + " DESC limit 1");
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToNext()) {
						ReplyData replyData = new ReplyData();
						replyData.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.RID)));
						replyData.setMuid(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.MUID)));
						replyData.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.CLIENT_TYPE)));
						replyData.setContent(cursor.getString(cursor.getColumnIndexOrThrow(ReplyColumns.CONTENT)));
						replyData.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(ReplyColumns.CREATED)));
						if (cursor.getColumnIndex(ReplyColumns.PRAISE) != -1) {
							replyData.setPraise(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.PRAISE)));
						}
						if (cursor.getColumnIndex(ReplyColumns.PRAISENUM) != -1) {
							replyData.setPraiseNum(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.PRAISENUM)));
						}
						replyData.setPraise(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.PRAISE)));
						replyData.setPraiseNum(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.PRAISENUM)));
						replyData.setFid(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.RELATIVE_ID)));
						replyData.setMoreId(cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.MORE_ID)));
						UserData contactsUser = ESNContactsInfo.queryUserById(replyData.getMuid());
						if (contactsUser != null) {
							replyData.setUname(contactsUser.getName());
							replyData.setAvatar(contactsUser.getAvatar());
						}
						return replyData;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}

		/**
		 * Resets the more_id marker to -1, which queryReplyList treats as no page boundary.
		 */
		public static int updateReply(int relativeId, int relativeType, int rid) {
			return updateReply(relativeId, relativeType, rid, -1);
		}

		/**
		 * Sets more_id on the one reply of this parent with the given rid; returns the number of
		 * rows changed.
		 */
		public static int updateReply(int relativeId, int relativeType, int rid, int moreId) {
			SQLiteDatabase database = getFeedDatabase();
			ContentValues values = new ContentValues();
			values.put(ReplyColumns.MORE_ID, moreId);
			return database.update(TABLE_NAME, values, ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID + " =?", new String[] {
					String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(rid) });
		}

		/**
		 * Writes the server rid and a send status into the reply matched by parent and upload key;
		 * only those two columns are written.
		 */
		public static int updateReplySendStatus(int relativeId, int relativeType, String ukey, int rid, int status, int moreId) {
			SQLiteDatabase database = getFeedDatabase();
			ContentValues values = new ContentValues();
			values.put(ReplyColumns.RID, rid);
			values.put(ReplyColumns.SEND_STATUS, status);
			return database.update(TABLE_NAME, values, ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.UKEY + " =?", new String[] {
					String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(ukey) });
		}

		/**
		 * Same update, but matched by upload key alone across every parent.
		 */
		public static int updateReplySendStatus(String ukey, int rid, int status) {
			SQLiteDatabase database = getFeedDatabase();
			ContentValues values = new ContentValues();
			values.put(ReplyColumns.RID, rid);
			values.put(ReplyColumns.SEND_STATUS, status);
			return database.update(TABLE_NAME, values, ReplyColumns.UKEY + " =?", new String[] { String.valueOf(ukey) });
		}

		/**
		 * Matched by rid alone, so every row with that rid is changed whatever its parent.
		 */
		public static int updateReplyPraise(int rid, int praise, int praiseNum) {
			SQLiteDatabase database = getFeedDatabase();
			ContentValues values = new ContentValues();
			values.put(ReplyColumns.PRAISENUM, praiseNum);
			values.put(ReplyColumns.PRAISE, praise);
			return database.update(TABLE_NAME, values, ReplyColumns.RID + " =?", new String[] { String.valueOf(rid) });
		}

		/**
		 * Applies server-side changes in one transaction: replies flagged as deleted are removed
		 * through deleteReply, the others get their praise and praise count overwritten by rid
		 * within this parent.
		 */
		public static void batchUpdateReplyState(int relativeId, int relativeType, List<ReplyData> replyDatas) {
			SQLiteDatabase database = getFeedDatabase();
			database.beginTransaction();
			for (ReplyData data : replyDatas) {
				if (data.isDelete()) {// 删除
					deleteReply(database, relativeId, relativeType, data);
				} else {// 赞
					ContentValues values = new ContentValues();
					values.put(ReplyColumns.PRAISENUM, data.getPraiseNum());
					values.put(ReplyColumns.PRAISE, data.getPraise());
					database.update(TABLE_NAME, values, ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID
							+ " =?", new String[] { String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(data.getId()) });
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}

		/**
		 * Removes a reply only when parent, type, upload key and rid all match; returns the number
		 * of rows removed.
		 */
		public static int deleteReply(int relativeId, int relativeType, int rid, String ukey) {
			return getFeedDatabase().delete(TABLE_NAME,
					ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.UKEY + " =? And " + ReplyColumns.RID + " =?",
					new String[] { String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(ukey), String.valueOf(rid) });
		}

		/**
		 * Deletes a reply by rid within its parent. When the reply carries a more_id marker, the
		 * marker is first moved: the non-local reply with the highest rid above the deleted one
		 * gets more_id 0. For example deleting rid 10 with more_id 3, while non-local rids 12 and
		 * 15 exist, sets rid 15's more_id to 0 and then removes rid 10.
		 */
		public static int deleteReply(SQLiteDatabase database, int relativeId, int relativeType, ReplyData data) {
			if (data.getMoreId() > -1) {
				Cursor cursor = null;
				try {
					cursor = database.query(TABLE_NAME, new String[] { String.valueOf(ReplyColumns.RID) }, ReplyColumns.RELATIVE_ID + " =? AND "
							+ ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID + " >? AND " + ReplyColumns.IS_LOCAL + " !=?", new String[] {
							String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(data.getId()), String.valueOf(1) }, null, null,
							ReplyColumns.RID + " DESC limit 1");
					if (cursor != null && cursor.moveToNext()) {
						updateReply(relativeId, relativeType, cursor.getInt(cursor.getColumnIndexOrThrow(ReplyColumns.RID)), 0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			return database.delete(TABLE_NAME, ReplyColumns.RELATIVE_ID + " =? AND " + ReplyColumns.RELATIVE_TYPE + " =? AND " + ReplyColumns.RID + " =?",
					new String[] { String.valueOf(relativeId), String.valueOf(relativeType), String.valueOf(data.getId()) });
		}

		/**
		 * Removes every reply row with this upload key across all parents.
		 */
		public static int deleteReply(String ukey) {
			return getFeedDatabase().delete(TABLE_NAME, ReplyColumns.UKEY + " =?", new String[] { String.valueOf(ukey) });
		}
	}

	/**
	 * 插件类型
	 */
	public static final class RelativeType {
		/**
		 * Values written to relative_type in the reply and file tables.
		 */
		public static final int FEED = 16;
		public static final int FEED_REPLY = 17;

		public static final int MEMAIL = 80;
		public static final int MEMAIL_REPLY = 81;

		public static final int REDPACKET_REPLY = 81;

		public static final int REDPACKET_SCHEDULE_REPLY = 82;

	}

	/**
	 * 存储文件表
	 */
	public static final class File {

		/**
		 * Attachments of replies and other items, one row per file, grouped by relative id,
		 * relative type and upload key.
		 */
		public static final String TABLE_NAME = "file_table";

		/**
		 * RELATIVE_ID holds the owner's id (a reply's rid for reply files); FID is the file's own
		 * id; TYPE holds a FileType value used by queryFiles to sort rows into lists.
		 */
		public static final class FileColumns implements UploadColumns {
			public static final String NAME = "name";
			public static final String RID = "rid";
			public static final String FID = "fid";
			public static final String RELATIVE_ID = "relative_id";
			public static final String RELATIVE_TYPE = "relative_type";
			public static final String FILE_EXT = "file_ext";
			public static final String EXT = "ext";
			public static final String IS_IMAGE = "is_img";
			public static final String FILE_PATH = "file_path";
			public static final String FILE_SIZE = "files_ize";
			public static final String TYPE = "type";
			public static final String FV_EXT_DATA = "fv_ext_data";
			public static final String WIDTH = "width";
			public static final String HEIGHT = "height";

			/**
			 * Stored in the TYPE column; insertFile takes one per list and queryFiles switches on
			 * it.
			 */
			public static class FileType {
				public static final int IMAGE = 0;
				public static final int VIDEO = 1;
				public static final int VOICE = 2;
				public static final int OTHER = 3;
			}
		}

		/**
		 * Same as the version below, on the shared handle.
		 */
		public static void batchInsertFiles(int relativeId, int relativeType, String ukey, Files files) {
			batchInsertFiles(getFeedDatabase(), relativeId, relativeType, ukey, files);
		}

		/**
		 * Returns the highest _id among file rows whose relative_id is 0, or 0 when there are
		 * none.
		 */
		public static int getMaxId() {
			SQLiteDatabase database = getFeedDatabase();
			Cursor cursor = null;
			try {
				cursor = DbUtils.execQuery(database, "select " + FileColumns._ID + " from " + TABLE_NAME + " where " + FileColumns.RELATIVE_ID + "=0 order by " + FileColumns._ID + " desc limit 1");

				if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					return cursor.getInt(cursor.getColumnIndexOrThrow(FileColumns._ID));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return 0;
		}

		/**
		 * Points every file row with this upload key at newMid; rows are matched by the key alone.
		 */
		public static int updateFiles(int oldMid, int newMid, String ukey) {
			SQLiteDatabase database = getFeedDatabase();
			ContentValues values = new ContentValues();
			values.put(FileColumns.RELATIVE_ID, newMid);
			return database.update(TABLE_NAME, values, FileColumns.UKEY + " =?", new String[] { ukey });
		}

		/**
		 * Clears the earlier rows for this relative id and type first, so saving again does not
		 * duplicate files. With a non-empty key, only that key's rows are cleared. Null files, and
		 * null lists inside them, add nothing.
		 */
		public static void batchInsertFiles(SQLiteDatabase database, int relativeId, int relativeType, String key, Files files) {
			if (!TextUtils.isEmpty(key)) {
				database.delete(TABLE_NAME, FileColumns.RELATIVE_ID + "=? AND " + FileColumns.RELATIVE_TYPE + " =? AND " + FileColumns.UKEY + "=?",
						new String[] { String.valueOf(relativeId), String.valueOf(relativeType), key });
			} else {
				database.delete(TABLE_NAME, FileColumns.RELATIVE_ID + "=? AND " + FileColumns.RELATIVE_TYPE + " =?",
						new String[] { String.valueOf(relativeId), String.valueOf(relativeType) });
			}
			if (files == null) {
				return;
			}

			// Each list is written with its own FileType so queryFiles can split the rows back
			// into the same four lists; the order is images, videos, audio, then other files.
			List<MemailFile> images = files.getImage();
			if (images != null) {
				for (MemailFile image : images) {
					insertFile(database, relativeId, relativeType, key, image, FileColumns.FileType.IMAGE);
				}
			}

			List<MemailFile> videos = files.getVideo();
			if (videos != null) {
				for (MemailFile video : videos) {
					insertFile(database, relativeId, relativeType, key, video, FileColumns.FileType.VIDEO);
				}
			}

			List<MemailFile> audios = files.getAudio();
			if (audios != null) {
				for (MemailFile audio : audios) {
					insertFile(database, relativeId, relativeType, key, audio, FileColumns.FileType.VOICE);
				}
			}

			List<MemailFile> otherFile = files.getFile();
			if (otherFile != null) {
				for (MemailFile file : otherFile) {
					insertFile(database, relativeId, relativeType, key, file, FileColumns.FileType.OTHER);
				}
			}
		}

		/**
		 * Writes one file row with replace. file_ext is set only when non-empty, fv_ext_data only
		 * when present (as JSON), and width and height only when both are non-null; otherwise
		 * those columns are left out of the row.
		 */
		private static long insertFile(SQLiteDatabase database, int relativeId, int relativeType, String key, MemailFile file, int fileType) {
			ContentValues values = new ContentValues();
			values.put(FileColumns.FID, file.getId());
			values.put(FileColumns.UKEY, key);
			values.put(FileColumns.TYPE, fileType);
			values.put(FileColumns.NAME, file.getName());
			if (!TextUtils.isEmpty(file.getFileext())) {
				values.put(FileColumns.FILE_EXT, file.getFileext());
			}
			values.put(FileColumns.EXT, file.getExt());
			// The flag is stored as 1 or 0 and read back as true for any value above 0.
			values.put(FileColumns.IS_IMAGE, file.isImg() ? 1 : 0);
			values.put(FileColumns.FILE_PATH, file.getFilepath());
			values.put(FileColumns.FILE_SIZE, file.getFilesize());
			if (file.getFvExtData() != null) {
				values.put(FileColumns.FV_EXT_DATA, GsonUtils.toJson(file.getFvExtData()));
			}
			values.put(FileColumns.RELATIVE_ID, relativeId);
			values.put(FileColumns.RELATIVE_TYPE, relativeType);
			if (file.getWidth() != null && file.getHeight() != null) {
				values.put(FileColumns.WIDTH, file.getWidth());
				values.put(FileColumns.HEIGHT, file.getHeight());
			}
			return database.replace(TABLE_NAME, null, values);
		}

		/**
		 * Rebuilds a Files object from the rows of one owner, in _id order. The second query drops
		 * the relative id, so files stay reachable after the owner's id changes: a file saved
		 * under rid 0 with key "k" is still found for (55, type, "k") once updateReplySendStatus
		 * has set the reply's rid to 55. Returns null only when neither query finds a row.
		 */
		public static Files queryFiles(SQLiteDatabase database, int relativeId, int relativeType, String ukey) {
			Cursor cursor = null;
			try {
				cursor = database.query(TABLE_NAME, null, FileColumns.RELATIVE_ID + " =?  AND " + FileColumns.RELATIVE_TYPE + " =? AND " + FileColumns.UKEY + " =?",
						new String[] { String.valueOf(relativeId), String.valueOf(relativeType), ukey }, null, null, FileColumns._ID);
				// fall back to matching by upload key alone
				if ((cursor == null || cursor.getCount() <= 0) && !TextUtils.isEmpty(ukey)) {
					// The first cursor is closed before the variable is reused for the second
					// query.
					if (cursor != null) {
						cursor.close();
					}
					cursor = database.query(TABLE_NAME, null, FileColumns.RELATIVE_TYPE + " =? AND " + FileColumns.UKEY + " =?",
							new String[] { String.valueOf(relativeType), ukey }, null, null, FileColumns._ID);
				}
				if (cursor != null && cursor.getCount() > 0) {
					Files files = new Files();
					List<MemailFile> images = new ArrayList<MemailFile>();
					List<MemailFile> videos = new ArrayList<MemailFile>();
					List<MemailFile> audios = new ArrayList<MemailFile>();
					List<MemailFile> otherFiles = new ArrayList<MemailFile>();
					while (cursor.moveToNext()) {
						MemailFile file = new MemailFile();
						file.setId(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.FID)));
						file.setKey(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.UKEY)));
						file.setName(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.NAME)));
						file.setRid(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.RELATIVE_ID)));
						file.setFileext(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.FILE_EXT)));
						file.setExt(cursor.getInt(cursor.getColumnIndexOrThrow(FileColumns.EXT)));
						file.setIsImg(cursor.getInt(cursor.getColumnIndexOrThrow(FileColumns.IS_IMAGE)) > 0 ? true : false);
						file.setFilepath(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.FILE_PATH)));
						file.setFilesize(cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns.FILE_SIZE)));
						file.setFvExtData(GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.FV_EXT_DATA)), FvExtData.class));
						file.setWidth(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.WIDTH)));
						file.setHeight(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.HEIGHT)));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.FILE_PATH));
						int type = cursor.getInt(cursor.getColumnIndexOrThrow(FileColumns.TYPE));
						switch (type) {
							case FileColumns.FileType.IMAGE:
								// Image rows are kept only when their path starts with "http";
								// images with an empty or other path are left out of the result.
								if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
									images.add(file);
								}
								break;
							case FileColumns.FileType.VIDEO:
								videos.add(file);
								break;
							case FileColumns.FileType.VOICE:
								audios.add(file);
								break;
							case FileColumns.FileType.OTHER:
								otherFiles.add(file);
								break;
							// Rows with a type outside the four FileType values are skipped.
							default:
								break;
						}
					}
					// All four lists are set, some possibly empty, whenever at least one row was
					// found.
					files.setImage(images);
					files.setVideos(videos);
					files.setAudios(audios);
					files.setFile(otherFiles);
					return files;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
	}

}
