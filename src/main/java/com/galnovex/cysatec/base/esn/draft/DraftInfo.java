/*
 * Stores and reads draft rows in the table that DraftDbHelper creates, with static helpers that
 * each fetch the shared handle through DraftDbHelper.getDraftDB. The column names here must match
 * those in DraftDbHelper.onCreate. Readers copy whole rows into Draft objects. The status updaters
 * also push a derived status to FeedInfo for feed drafts, so draft and feed status change
 * together. getRunningDraft selects status 0 and getFailedDraftJobIds selects status 1.
 */
package com.galnovex.cysatec.base.esn.draft;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.db.DbInfo;
import com.galnovex.cysatec.base.esn.db.DbUtils;
import com.galnovex.cysatec.base.esn.db.FeedInfo;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.Draft;

import java.util.ArrayList;
import java.util.List;

public class DraftInfo implements DbInfo.ESNBaseColumns {

	public static final String DRAFT_DB_NAME = "draft_db";

	/**
	 * Builds "<userId>_<qzId>_draft_db"; for example user 12 with qzId 3 gives "12_3_draft_db", so
	 * each user and qz pair gets its own file. It is read only when DraftDbHelper builds its
	 * helper.
	 */
	public static String getDBName() {
		String userId = String.valueOf(UserInfoManager.getInstance().getMuserId());
		String mESN = String.valueOf(UserInfoManager.getInstance().getQzId());
		return userId + "_" + mESN + "_" + DRAFT_DB_NAME;
	}

	/**
	 * Raising this runs DraftDbHelper.onUpgrade, which drops the table and every stored draft.
	 */
	public static final int DRAFT_DB_VERSION = 7;

	public static final String DRAFT_TABLE_NAME = "table_draft";

	public static final String UUID = "uuid";

	public static final String TYPE = "type";

	public static final String CREATED_TIME = "created_time";

	public static final String SOURCE_ID = "source_id";

	public static final String SOURCE = "source";

	public static final String URL = "url";

	public static final String PARAMS = "params";

	public static final String STATUS = "status";

	public static final String JOB_ID = "job_id";

	/**
	 * 获取运行状态的draft
	 * 
	 * @return
	 */
	public static List<Draft> getRunningDraft() {
		// Returns rows with status 0, newest created_time first, each copied into a new Draft; the
		// list is empty when none match.
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		List<Draft> result = new ArrayList<Draft>();
		Cursor cursor = null;
		try {
			// The status is bound as the string "0", which SQLite compares against the INTEGER
			// column.
			cursor = db.query(DRAFT_TABLE_NAME, null, STATUS + "=?",
					new String[] { String.valueOf(0) },
					null, null, CREATED_TIME + " DESC");
			while (cursor.moveToNext()) {
				Draft draft = new Draft();
				draft.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				draft.setJobId(cursor.getInt(cursor.getColumnIndex(JOB_ID)));
				draft.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
				draft.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				draft.setCreatedTime(cursor.getLong(cursor
						.getColumnIndex(CREATED_TIME)));
				draft.setSourceId(cursor
						.getLong(cursor.getColumnIndex(SOURCE_ID)));
				draft.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
				draft.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				draft.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));
				draft.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
				result.add(draft);
			}
		} finally {
			// Cursor used, must be closed in finally block.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns every row, whatever its status, newest first. The same column mapping is repeated in
	 * four readers, so a new column must be added to each of them.
	 */
	public static List<Draft> getDrafts() {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		List<Draft> result = new ArrayList<Draft>();
		Cursor cursor = null;
		try {
			cursor = db.query(DRAFT_TABLE_NAME, null, null, null, null, null,
					CREATED_TIME + " DESC");
			while (cursor.moveToNext()) {
				Draft draft = new Draft();
				draft.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				draft.setJobId(cursor.getInt(cursor.getColumnIndex(JOB_ID)));
				draft.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
				draft.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				draft.setCreatedTime(cursor.getLong(cursor
						.getColumnIndex(CREATED_TIME)));
				draft.setSourceId(cursor
						.getLong(cursor.getColumnIndex(SOURCE_ID)));
				draft.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
				draft.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				draft.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));
				draft.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
				result.add(draft);
			}
		} finally {
			// Cursor used, must be closed in finally block.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns null when no row has this id; otherwise only the first row is read.
	 */
	public static Draft getDraftById(long draftId) {

		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());

		Cursor cursor = null;
		Draft draft = null;
		try {
			cursor = db.query(DRAFT_TABLE_NAME, null, _ID + " =?",
					new String[] { String.valueOf(draftId) }, null, null, null);

			if (cursor.moveToNext()) {

				draft = new Draft();
				draft.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				draft.setJobId(cursor.getInt(cursor.getColumnIndex(JOB_ID)));
				draft.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
				draft.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				draft.setCreatedTime(cursor.getLong(cursor
						.getColumnIndex(CREATED_TIME)));
				draft.setSourceId(cursor
						.getLong(cursor.getColumnIndex(SOURCE_ID)));
				draft.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
				draft.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				draft.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));
				draft.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
			}
		} finally {
			// Cursor used, must be closed in finally block.
			if (cursor != null) {
				cursor.close();
			}
		}

		return draft;
	}

	/**
	 * 根据UKey获取draft
	 * 
	 * @param uuid
	 * @return
	 */
	public static Draft getDraftByUkey(String uuid) {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());

		Cursor cursor = null;
		Draft draft = null;
		try {
			cursor = db.query(DRAFT_TABLE_NAME, null, UUID + " =?",
					new String[] { uuid }, null, null, null);

			if (cursor.moveToNext()) {

				draft = new Draft();
				draft.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				draft.setJobId(cursor.getInt(cursor.getColumnIndex(JOB_ID)));
				draft.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
				draft.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				draft.setCreatedTime(cursor.getLong(cursor
						.getColumnIndex(CREATED_TIME)));
				draft.setSourceId(cursor
						.getLong(cursor.getColumnIndex(SOURCE_ID)));
				draft.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
				draft.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				draft.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));
				draft.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
			}
		} finally {
			// Cursor used, must be closed in finally block.
			if (cursor != null) {
				cursor.close();
			}
		}

		return draft;
	}

	public static int getDraftCount() {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());

		// COUNT(*) gives one row, aliased "count" so it can be found by getColumnIndex.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) AS count ");
		sql.append("FROM ").append(DRAFT_TABLE_NAME);
		Cursor cursor = null;
		try {
			cursor = DbUtils.execQuery(db, sql.toString());
			while (cursor.moveToNext()) {
				// The count is read as a string and parsed; the loop returns on the first row, and
				// the 0 after it is reached only if no row comes back.
				int count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("count")));
				return count;
			}
			return 0;
		} finally {
			// Cursor used, must be closed in finally block.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * job_id is not set here, so it stays NULL until updateDraftJobId. The returned row id equals
	 * _ID because _ID is an INTEGER PRIMARY KEY, or is -1 if the insert fails, so callers can pass
	 * it to getDraftById, updateDraft or removeDraft.
	 */
	public static long insertDraft(int type, String uuid, long createdTime,
			long sourceId, String source, String url, String params, int status) {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		ContentValues values = new ContentValues();
		values.put(TYPE, type);
		values.put(UUID, uuid);
		values.put(CREATED_TIME, createdTime);
		values.put(SOURCE_ID, sourceId);
		values.put(SOURCE, source);
		values.put(URL, url);
		values.put(PARAMS, params);
		values.put(STATUS, status);
		return db.insert(DRAFT_TABLE_NAME, null, values);
	}

	/**
	 * 更新draft状态，draft在会话（动态）中的时候更新
	 * 
	 * @param draftId
	 * @param status
	 */
	public static void updateDraft(long draftId, int status) {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		db.update(DRAFT_TABLE_NAME, values, _ID + " =?",
				new String[] { String.valueOf(draftId) });
		Draft draft = getDraftById(draftId);

		if (null != draft && draft.isFeed()) {
			// draft status 0 -> feed 1, 1 -> 2, anything else -> 0
			int feedStatus = 1;
			switch (status) {
			case 0:
				break;
			case 1:
				feedStatus = 2;
				break;
			default:
				feedStatus = 0;
				break;
			}

			FeedInfo.updateFeedStatus(draft.getUuid(), feedStatus);

		} else if (draft != null) {
			draft.isMemail();
		}

	}

	/**
	 * Works like updateDraft but matches on uuid, so every row with that uuid gets the status,
	 * while the feed is updated from the first row read back.
	 */
	public static void updateDraftByUkey(String uuid, int status) {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		db.update(DRAFT_TABLE_NAME, values, UUID + " =?",
				new String[] { uuid });
		Draft draft = getDraftByUkey(uuid);
		if (null != draft && draft.isFeed()) {
			// draft status 0 -> feed 1, 1 -> 2, anything else -> 0
			int feedStatus = 1;
			switch (status) {
			case 0:
				break;
			case 1:
				feedStatus = 2;
				break;
			default:
				feedStatus = 0;
				break;
			}

			FeedInfo.updateFeedStatus(draft.getUuid(), feedStatus);

		} else if (draft != null) {
			draft.isMemail();
		}
	}

	/**
	 * The stored id is what getFailedDraftJobIds later returns.
	 */
	public static void updateDraftJobId(long draftId, long jobId) {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		ContentValues values = new ContentValues();
		values.put(JOB_ID, jobId);
		db.update(DRAFT_TABLE_NAME, values, _ID + " =?",
				new String[] { String.valueOf(draftId) });
	}

	/**
	 * 更新所有符合条件的Draft的status
	 * 
	 * @param status
	 * @param whereClause
	 * @param whereArgs
	 */
	public static void updateDraftStatus(int status, String whereClause,
			String[] whereArgs) {
		// A null whereClause updates every draft row.
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());

		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		db.update(DRAFT_TABLE_NAME, values, whereClause, whereArgs);

		// This FeedInfo call is not limited to the feeds of the matched drafts: it moves every
		// feed with status 1 to 2, the same value updateDraft derives for draft status 1.
		if (status == 1) {
			FeedInfo.updateFeedStatus(2,
					"status =?",
					new String[] { String.valueOf(1) });
		}
	}

	/**
	 * 删除指定id的draft
	 * 
	 * @param id
	 */
	public static void removeDraft(long id) {
		// Deletes by _ID without touching FeedInfo; an id with no row deletes nothing.
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		db.delete(DRAFT_TABLE_NAME, _ID + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 删除指定ukey的draft
	 * 
	 * @param uuid
	 */
	public static void removeDraftByUkey(String uuid) {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		// Deletes every row that has this uuid.
		db.delete(DRAFT_TABLE_NAME, UUID + "=?",
				new String[] { String.valueOf(uuid) });
	}

	/**
	 * Returns job ids of status 1 rows, newest first. Rows whose job_id reads back as 0 are
	 * skipped, including those never given one by updateDraftJobId.
	 */
	public static List<Long> getFailedDraftJobIds() {
		SQLiteDatabase db = DraftDbHelper.getDraftDB(ESNBaseApplication
				.getContext());
		List<Long> result = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			// Only job_id is fetched; String.valueOf returns the column name unchanged.
			cursor = db.query(DRAFT_TABLE_NAME, new String[] { String
					.valueOf(JOB_ID) }, STATUS + "=?",
					new String[] { String.valueOf(1) },
					null, null, CREATED_TIME + " DESC");
			while (cursor.moveToNext()) {
				long jobId = cursor.getLong(cursor.getColumnIndex(JOB_ID));
				if (jobId != 0L) {
					result.add(jobId);
				}
			}
		} finally {
			// Cursor used, must be closed in finally block.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
