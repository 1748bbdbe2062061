/*
 * Stores and reads a feed cache in SQLite: feeds, logs and votes each have their own table,
 * attachments share one table, and the feed_type table records which item sits in which list and
 * in what order. Writers such as batchInsert send each job by class to insertFeed, insertVote or
 * insertLog. Each of these rewrites the item row, rewrites its attachments through insertFiles and
 * records the author through ESNContactsInfo, and the caller then adds the index row. Readers such
 * as queryJobList page through index rows by create time and fid, pick the item table from
 * job_type, and rebuild the objects with their attachments and contact data. Every method goes
 * through the one writable handle from getFeedDatabase, and rows are matched by fid, by ukey or by
 * both, since updateFeedId can give a fid to a row first stored only under its ukey. The moreid
 * column on index rows decides where a page stops; updateMorid and the private deleteFeed change
 * it.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.data.DiaryContentInfo;
import com.galnovex.cysatec.base.esn.data.FeedData;
import com.galnovex.cysatec.base.esn.data.GPSData;
import com.galnovex.cysatec.base.esn.data.UserData;
import com.galnovex.cysatec.base.esn.db.FeedInfo.FeedAttachmentInfo.AttachmentType;
import com.galnovex.cysatec.base.esn.db.FeedInfo.FeedAttachmentInfo.FeedAttachmentColumns;
import com.galnovex.cysatec.base.esn.db.FeedInfo.FeedDbInfo.FeedDbColumns;
import com.galnovex.cysatec.base.esn.db.FeedInfo.FeedLogInfo.LogColumns;
import com.galnovex.cysatec.base.esn.db.FeedInfo.FeedTypeInfo.FeedTypeColumns;
import com.galnovex.cysatec.base.esn.db.FeedInfo.VoteInfo.VoteColumns;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.BaseFeedStatus;
import com.galnovex.cysatec.base.esn.vo.BaseJob;
import com.galnovex.cysatec.base.esn.vo.FeedLog;
import com.galnovex.cysatec.base.esn.vo.FeedRangeRecord;
import com.galnovex.cysatec.base.esn.vo.FeedShareData;
import com.galnovex.cysatec.base.esn.vo.FeedSrl;
import com.galnovex.cysatec.base.esn.vo.Files;
import com.galnovex.cysatec.base.esn.vo.MemailFile;
import com.galnovex.cysatec.base.esn.vo.Vote;
import com.galnovex.cysatec.base.esn.vo.VoteOption;
import com.galnovex.cysatec.base.esn.vo.VoteStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedInfo {
	private static final String TAG = FeedInfo.class.getSimpleName();

	public static final int FEED_DB_VERSION_38 = 38;
	public static final int FEED_DB_VERSION_35 = 35;

	/**
	 * Value written into the moreid column as a marker; queryMaxId, queryShareMaxId and
	 * queryFeedShareByTime exclude rows that carry it, so such rows never count toward a max id or
	 * the newest share lookup.
	 */
	public static final int FEED_CACHE_MOREID = -100;

	/**
	 * Every read and write in this class goes through this handle from the FeedDbHelper singleton;
	 * no method here closes it, so callers share one open database.
	 */
	private static SQLiteDatabase getFeedDatabase() {
		return FeedDbHelper.getInstance().getWritableDatabase();
	}

	/**
	 * Forwards to FeedDbHelper.clear; every other method reaches the database only through
	 * getFeedDatabase, so they all see whatever that call resets.
	 */
	public static void clear() {
		FeedDbHelper.clear();
	}

	/**
	 * Joins the current muser id and qz id with underscores and adds a _feed_db suffix, so muser
	 * id 12 and qz id 3 give 12_3_feed_db; each pair of ids thus maps to its own name.
	 */
	public static String getDBName() {
		return UserInfoManager.getInstance().getMuserId() + "_" + UserInfoManager.getInstance().getQzId() + "_feed_db";
	}

	/**
	 * List categories whose ints are stored in the feed_type type and datatype columns. LOCAL is
	 * the extra datatype that queryJobList accepts when showLocal is true, and SHARE is the
	 * datatype written by the share batchInsert and filtered on by the share queries.
	 */
	public static final class FeedType {
		public static final int ALL = 0;// 全部
		public static final int MY_RELATIVE = 1;// 与我相关
		public static final int MY_DEPARTMENT = 2;// 我的部门
		public static final int FOLLOW = 3;// 我关注的
		public static final int ME = 4;// 我自己
		public static final int TOPIC = 5;// 话题
		public static final int GROUP = 6;// 家族会
		public static final int SHARE = 7;// 转发
		public static final int LOCAL = 8;// 本地存储
	}

	/**
	 * Send states stored in the feed status column; queryLocalFeedList keeps only rows whose
	 * status differs from FEED_STATUS_SENDED, and updateFeedId writes FEED_STATUS_SENDED once a
	 * feed stored under a ukey receives its fid.
	 */
	public static final class FeedStatus {
		public static final int FEED_STATUS_SENDED = 0;
		public static final int FEED_STATUS_SENDING = 1;
		public static final int FEED_STATUS_SENDFAIL = 2;
	}

	/**
	 * Column names shared by the feed, feed_type, attachment, log and vote tables; the methods
	 * below also use a ukey column, referred to by its literal name.
	 */
	public interface FeedBaseColumns extends DbInfo.UploadColumns {
		public static final String FID = "fid";
		public static final String TYPE = "type";
		public static final String RESOURCE_ID = "resource_id";
		public static final String CREATE = "createtime";
		public static final String MUID = "muid";
		public static final String UNAME = "uname";
		public static final String CLIENT_TYPE = "client_type";
		public static final String AVATAR = "avatar";

		public static final String QZ_ID = "qz_id";
		public static final String QZNAME = "qzName";
		public static final String QZSHORTNAME = "qzShortName";

		public static final String CUSTOM_DATA = "customData";

		public static final String FEED_MARKER = "feedMarker";
		public static final String IS_TOP = "is_top";
	}

	/**
	 * feed数据表
	 * 
	 */
	public static final class FeedDbInfo {
		public static final String TABLE_NAME = "feed";

		/**
		 * Columns of the feed table. sign and feed_range hold Gson JSON, like and is_top hold 0 or
		 * 1, and shareId holds the fid of an embedded shared feed, which createFeed2 loads through
		 * queryById; for share records from the share batchInsert it holds the dataType instead.
		 */
		public static final class FeedDbColumns implements FeedBaseColumns {
			public static final String CONTENT = "content";
			public static final String SNUM = "snum";// 分享数
			public static final String RNUM = "rnum";// 评论数
			public static final String LNUM = "lnum";// 点赞数
			public static final String SIGN = "sign";
			public static final String SHARE_ID = "shareId";// 分享的源ID
			public static final String SOURCE_ID = "source_id";// 来源
			public static final String LIKE = "like";
			public static final String STATUS = "status";
			public static final String HEAD_LINE_TITLE = "stitle";
			public static final String HEAD_LINE_CONTENT = "scontent";
			public static final String HEAD_LINE_IMAGE = "simg";
			public static final String HEAD_LINE_URL = "surl";
			public static final String FEED_RANGE = "feed_range";
		}
	}

	/**
	 * feed类型关联表
	 * 
	 */
	public static final class FeedTypeInfo {
		public static final String TABLE_NAME = "feed_type";

		/**
		 * Columns of the index table: one row per item and list, where type and datatype name the
		 * list, extra_id carries a list-specific id such as a share record id, job_type tells
		 * queryJobList which item table to read, and moreid decides where a page ends.
		 */
		public static final class FeedTypeColumns implements FeedBaseColumns {
			public static final String DATA_TYPE = "datatype";// 数据的类型
			public static final String EXTRA_ID = "extra_id";// 特殊情况使用（例如话题语id,转发类feed的source_id）
			public static final String CREATE_TIME = "create_time";
			public static final String GID = "gid";
			public static final String GNAME = "gname";
			public static final String GROUP_PUB = "group_pub";
			public static final String JOB_TYPE = "job_type";
			public static final String MORE_ID = "moreid";
		}
	}

	/**
	 * feed附件信息
	 * 
	 */
	public static final class FeedAttachmentInfo {
		public static final String TABLE_NAME = "table_feed_attacment";

		/**
		 * Attachment rows are tied to their item both through feed_id, the owner's fid, and
		 * through ukey; insertFiles deletes by both before writing, and queryFiles filters by ukey
		 * when one is given, otherwise by feed_id.
		 */
		public static final class FeedAttachmentColumns implements FeedBaseColumns {
			public static final String FEED_ID = "feed_id";
			public static final String FID = "fid";// 附件ID
			public static final String TYPE = "type";
			public static final String TITLE = "title";
			public static final String FILEEXT = "fileext";

			public static final String PREVIEW = "preview";
			public static final String PATH = "path";
			public static final String NAME = "name";
			public static final String DOWNLOADURL = "downloadurl";
			public static final String EXT = "ext";
			public static final String FVEXTDATA = "fvExtData";
			public static final String FILESIZE = "filesize";
			public static final String FILEPATH = "filepath";
			public static final String ISIMG = "isImg";
			public static final String WIDTH = "width";
			public static final String HEIGHT = "height";
		}

		/**
		 * Values of the attachment type column; the readers below group them under the JSON keys
		 * image for 1, video for 2, audio for 4 and file for 3 before Gson turns them into a Files
		 * object.
		 */
		public static final class AttachmentType {
			public static final int TYPE_IMG = 1;
			public static final int TYPE_VIDEO = 2;
			public static final int TYPE_OTHER = 3;
			public static final int TYPE_VOICE = 4;
		}
	}

	public static final class FeedLogInfo {
		public static final String TABLE_NAME = "log";

		/**
		 * Columns of the log table; content_list and sign hold Gson JSON, and insertLog writes
		 * like and group_pub as 1 or 0.
		 */
		public static final class LogColumns implements FeedBaseColumns {
			public static final String GID = "gid";
			public static final String GNAME = "gname";
			public static final String GROUP_PUB = "group_pub";
			public static final String TITLE = "title";
			public static final String CONTENT_LIST = "content_list";
			public static final String SIGN = "sign";
			public static final String SOURCE_ID = "source_id";
			public static final String RNUM = "rnum";
			public static final String LNUM = "lnum";
			public static final String LIKE = "like";
			public static final String UNLIKE_NUM = "unlike_num";
			public static final String HAS_UNLIKE = "has_unlike";
		}
	}

	public static final class VoteInfo {
		public static final String TABLE_NAME = "vote";

		/**
		 * Columns of the vote table; option_list holds the option list as Gson JSON, and
		 * insertVote stores the vote's own id in _id while fid holds the id used for the index row
		 * and the attachments.
		 */
		public static final class VoteColumns implements FeedBaseColumns {
			public static final String GID = "gid";
			public static final String GNAME = "gname";
			public static final String GROUP_PUB = "group_pub";
			public static final String TITLE = "title";
			public static final String VOTE_TOTAL = "vote_total";
			public static final String IS_CHECKBOX = "is_checkbox";
			public static final String START_TIME = "start_time";
			public static final String END_TIME = "end_time";
			public static final String VOTE_DES = "vote_des";
			public static final String USER_TOTAL = "user_total";
			public static final String VOTE_TYPE = "vote_type";
			public static final String IS_CREATOR = "is_creator";
			public static final String IS_JOINED = "is_joined";
			public static final String OPTION_LIST = "option_list";
			public static final String SHARE_NUM = "share_num";
			public static final String REPLY_NUM = "reply_num";
			public static final String JOIN_NUM = "join_num";
			public static final String TIME_LEFT = "time_left";
			public static final String TIME_LEFT_STR = "time_left_str";
			public static final String START_TIME_LEFT_STR = "start_time_left_str";
			public static final String ISOVER = "isover";
		}
	}

	/**
	 * Writes every job and its index row inside one transaction so the batch is committed
	 * together; a null or empty list returns before the database is touched, and each job goes
	 * through insertJob with the same list coordinates type, datatype and extraid.
	 */
	public static void batchInsert(List<BaseJob> alljobs, int type, int datatype, int extraid) {
		if (alljobs == null || alljobs.size() == 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		db.beginTransaction();
		for (int i = 0; i < alljobs.size(); i++) {
			insertJob(db, alljobs.get(i), type, datatype, extraid);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Stores one job in its own table, then rewrites its index row. The index fid comes from getId
	 * for feeds and logs but from getFid for votes, because a vote's getId goes to the _id column.
	 * A job of any other class writes no item row but still gets an index row with fid 0.
	 */
	private static void insertJob(SQLiteDatabase db, BaseJob job, int type, int datatype, int extraid) {
		int fId = 0;
		if (job instanceof FeedData) {
			fId = job.getId();
			insertFeed(db, (FeedData) job, type, datatype, false);
			// Index rows for this ukey still at fid 0 receive the feed's fid, so joins on fid and
			// ukey, as in queryFeedListWithCache, can match them to the feed row.
			if (!TextUtils.isEmpty(job.getuKey())) {
				ContentValues fidv = new ContentValues();
				fidv.put(FeedTypeInfo.FeedTypeColumns.FID, fId);
				db.update(FeedTypeInfo.TABLE_NAME, fidv, "ukey = ? AND "
								+ FeedTypeInfo.FeedTypeColumns.FID + " = 0", new String[] { job.getuKey() });
			}
		} else if (job instanceof Vote) {
			Vote vote = (Vote) job;
			fId = vote.getFid();
			insertVote(db, vote);
		} else if (job instanceof FeedLog) {
			fId = job.getId();
			insertLog(db, (FeedLog) job);
		}
		// Removes an earlier index row with this ukey in this same list before the new one is
		// written, so storing the same keyed job again does not leave two rows for it; rows of the
		// same ukey in other lists stay.
		if (!TextUtils.isEmpty(job.getuKey())) {
			db.delete(FeedTypeInfo.TABLE_NAME, "ukey =? AND " + FeedTypeColumns.TYPE + "= ? AND "
							+ FeedTypeColumns.DATA_TYPE + "=?", new String[] { String.valueOf(job.getuKey()),
							String.valueOf(type), String.valueOf(datatype) });
		}
		// The index row records the list (type, datatype, extraid), the job_type that queryJobList
		// switches on, and create_time, fid and moreid, which the paging queries sort and stop on.
		ContentValues cv = new ContentValues();
		cv.put(FeedTypeColumns.FID, fId);
		cv.put("ukey", job.getuKey());
		cv.put(FeedTypeColumns.TYPE, type);
		cv.put(FeedTypeColumns.DATA_TYPE, datatype);
		cv.put(FeedTypeColumns.EXTRA_ID, extraid);
		cv.put(FeedTypeColumns.JOB_TYPE, job.getType());
		cv.put(FeedTypeColumns.CREATE_TIME, job.getCreated());
		cv.put(FeedTypeColumns.GID, job.getGid());
		cv.put(FeedTypeColumns.MORE_ID, job.getMoreId());
		db.replace(FeedTypeInfo.TABLE_NAME, null, cv);
	}

	/**
	 * Overload for writes inside insertJob and for embedded shared feeds: extraid is fixed at 0,
	 * and isShared chooses whether old rows are removed by ukey alone or by fid together with
	 * ukey.
	 */
	private static void insertFeed(SQLiteDatabase db, FeedData feed, int type, int datatype, boolean isShared) {
		insertFeed(db, feed, type, datatype, isShared, 0);
	}

	/**
	 * Stores a single feed outside any transaction, then writes its index row with job_type 15,
	 * the value queryJobList reads back from the feed table. Unlike insertJob it deletes no older
	 * index row for the ukey first and relies on replace alone.
	 */
	public static void insertFeed(FeedData feed, int type, int dataType, int extraId) {
		SQLiteDatabase db = getFeedDatabase();
		insertFeed(db, feed, type, dataType, false, extraId);
		ContentValues values = new ContentValues();
		values.put(FeedTypeColumns.FID, feed.getId());
		values.put("ukey", feed.getuKey());
		values.put(FeedTypeColumns.TYPE, type);
		values.put(FeedTypeColumns.DATA_TYPE, dataType);
		values.put(FeedTypeColumns.EXTRA_ID, extraId);
		values.put(FeedTypeColumns.JOB_TYPE, 15);
		values.put(FeedTypeColumns.CREATE_TIME, feed.getCreated());
		values.put(FeedTypeColumns.GID, feed.getGid());
		values.put(FeedTypeColumns.MORE_ID, feed.getMoreId());
		db.replace(FeedTypeInfo.TABLE_NAME, null, values);
	}

	/**
	 * Builds the feed row column by column; name and avatar are not part of it and go to the
	 * contacts table at the end. When the feed embeds a shared feed with a positive id, that feed
	 * is stored first through the isShared path and its id becomes shareId; otherwise shareId
	 * falls back to getShareId.
	 */
	private static void insertFeed(SQLiteDatabase db, FeedData feed, int type, int datatype, boolean isShared, int extraid) {
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.FID, feed.getId());
		cv.put(FeedDbInfo.FeedDbColumns.TYPE, feed.getType());
		cv.put(FeedDbInfo.FeedDbColumns.RESOURCE_ID, feed.getResourceId());
		cv.put("ukey", feed.getuKey());
		cv.put(FeedDbInfo.FeedDbColumns.STATUS, feed.getStatus());
		cv.put(FeedDbInfo.FeedDbColumns.CREATE, feed.getCreated());
		cv.put(FeedDbInfo.FeedDbColumns.MUID, feed.getMuid());
		cv.put(FeedDbInfo.FeedDbColumns.CONTENT, feed.getContent());
		cv.put(FeedDbInfo.FeedDbColumns.SNUM, feed.getSNum());
		cv.put(FeedDbInfo.FeedDbColumns.RNUM, feed.getReplyNum());
		cv.put(FeedDbInfo.FeedDbColumns.LNUM, feed.getLikeNum());
		cv.put(FeedDbInfo.FeedDbColumns.FEED_MARKER, feed.getFeedMarker());
		// like is written as 1 or 0 because createFeed2 reads it back with getInt.
		if (feed.isLike()) {
			cv.put(FeedDbInfo.FeedDbColumns.LIKE, 1);
		} else {
			cv.put(FeedDbInfo.FeedDbColumns.LIKE, 0);
		}
		// sign is Gson JSON of the GPS data; with no GPS data the column is left out of the row.
		if (feed.getSignGps() != null) {
			cv.put(FeedDbInfo.FeedDbColumns.SIGN, GsonUtils.toJson(feed.getSignGps()));
		}

		if (feed.getSFeed() != null) {
			FeedData sFeed = feed.getSFeed();
			if (sFeed.getId() > 0) {
				cv.put(FeedDbInfo.FeedDbColumns.SHARE_ID, sFeed.getId());
				// The embedded feed is written with isShared true, so it removes only the row with
				// its own fid and ukey; an embedded feed that itself carries an SFeed would be
				// written the same way in turn.
				insertFeed(db, sFeed, type, datatype, true);
			} else {
				cv.put(FeedDbInfo.FeedDbColumns.SHARE_ID, feed.getShareId());
			}
		}

		cv.put(FeedDbInfo.FeedDbColumns.SOURCE_ID, feed.getSourceId());
		cv.put(FeedDbInfo.FeedDbColumns.CLIENT_TYPE, feed.getClientType());
		cv.put(FeedDbInfo.FeedDbColumns.IS_TOP, feed.isTop() ? 1 : 0);
		cv.put(FeedDbInfo.FeedDbColumns.HEAD_LINE_CONTENT, feed.getHeadLineContent());
		cv.put(FeedDbInfo.FeedDbColumns.HEAD_LINE_TITLE, feed.getHeadLineTitle());
		cv.put(FeedDbInfo.FeedDbColumns.HEAD_LINE_IMAGE, feed.getHeadLineImage());
		cv.put(FeedDbInfo.FeedDbColumns.HEAD_LINE_URL, feed.getHeadLineUrl());
		cv.put(FeedDbInfo.FeedDbColumns.QZ_ID, feed.getQz_id());
		cv.put(FeedDbInfo.FeedDbColumns.QZNAME, feed.getQzName());
		cv.put(FeedDbInfo.FeedDbColumns.QZSHORTNAME, feed.getQzShortName());
		// customData is written only when non-empty; since the row is rewritten as a whole, an
		// empty value leaves the column at its default instead of keeping earlier text.
		if (StringUtil.isNotEmptyOrNull(feed.getCustomData())) {
			cv.put(FeedDbInfo.FeedDbColumns.CUSTOM_DATA, feed.getCustomData());
		}
		if (feed.getFeedRange() != null) {
			String feedRangeStr = GsonUtils.toJson(feed.getFeedRange());
			cv.put(FeedDbInfo.FeedDbColumns.FEED_RANGE, feedRangeStr);
		}
		// A top-level feed first drops every row with its ukey, so a row stored under that ukey
		// with another fid is removed, then replaces its row; attachments are rewritten after the
		// row in both branches.
		if (isShared == false) {
			if (!TextUtils.isEmpty(feed.getuKey())) {
				db.delete(FeedDbInfo.TABLE_NAME, "ukey =? ", new String[] { String.valueOf(feed.getuKey()) });
			}
			db.replace(FeedDbInfo.TABLE_NAME, null, cv);
			insertFiles(db, feed.getId(), feed.getuKey(), feed.getFiles());
		} else {
			// shared (embedded) feeds replace only the row with the same fid and ukey
			deleteFeed(db, feed.getId(), feed.getuKey());
			// insert returns -1 when the row cannot be added; the embedded feed's attachments and
			// its author update are then skipped.
			if (db.insert(FeedDbInfo.TABLE_NAME, null, cv) == -1) {
				return;
			}
			insertFiles(db, feed.getId(), feed.getuKey(), feed.getFiles());
		}
		// Name and avatar live only in the contacts table; createFeed2 and the other readers take
		// them back through ESNContactsInfo.queryUserById.
		ESNContactsInfo.addOrUpdateUser(feed.getMuid(), feed.getUname(), feed.getAvatar());
	}

	/**
	 * Writes one vote row after removing rows with the same ukey, then rewrites its attachments
	 * under the vote's fid. The option list is serialized with Gson and read back with a TypeToken
	 * in queryVoteById.
	 */
	private static void insertVote(SQLiteDatabase db, Vote vote) {
		ContentValues cv = new ContentValues();
		cv.put("_id", vote.getId());
		cv.put(VoteColumns.FID, vote.getFid());
		cv.put("ukey", vote.getuKey());
		cv.put(VoteColumns.TYPE, vote.getType());
		cv.put(VoteColumns.RESOURCE_ID, vote.getResourceId());
		cv.put(VoteColumns.CREATE, vote.getCreated());
		cv.put(VoteColumns.CLIENT_TYPE, vote.getClientType());
		cv.put(VoteColumns.MUID, vote.getMuid());
		cv.put(VoteColumns.GID, vote.getGid());
		cv.put(VoteColumns.GNAME, vote.getGname());
		cv.put(VoteColumns.GROUP_PUB, vote.getGpub());
		cv.put(VoteColumns.TITLE, vote.getTitle());
		cv.put(VoteColumns.VOTE_TOTAL, vote.getVote_total());
		cv.put(VoteColumns.IS_CHECKBOX, vote.getIs_checkbox());
		cv.put(VoteColumns.START_TIME, vote.getStart_time());
		cv.put(VoteColumns.END_TIME, vote.getEnd_time());
		cv.put(VoteColumns.VOTE_DES, vote.getVote_des());
		cv.put(VoteColumns.USER_TOTAL, vote.getUser_total());
		cv.put(VoteColumns.VOTE_TYPE, vote.getVote_type());
		cv.put(VoteColumns.IS_CREATOR, vote.getIscreator());
		cv.put(VoteColumns.IS_JOINED, vote.getIsjoined());
		cv.put(VoteColumns.OPTION_LIST, GsonUtils.toJson(vote.getOptionlist()));
		cv.put(VoteColumns.SHARE_NUM, vote.getShareNum());
		cv.put(VoteColumns.REPLY_NUM, vote.getReplyNum());
		cv.put(VoteColumns.IS_TOP, vote.getIsTop());
		cv.put(VoteColumns.JOIN_NUM, vote.getJoinNum());
		cv.put(VoteColumns.QZ_ID, vote.getQz_id());
		cv.put(VoteColumns.QZNAME, vote.getQzName());
		cv.put(VoteColumns.QZSHORTNAME, vote.getQzShortName());
		if (!TextUtils.isEmpty(vote.getuKey())) {
			db.delete(VoteInfo.TABLE_NAME, "ukey =? ", new String[] { String.valueOf(vote.getuKey()) });
		}
		db.replace(VoteInfo.TABLE_NAME, null, cv);
		insertFiles(db, vote.getFid(), vote.getuKey(), vote.getFiles());
		ESNContactsInfo.addOrUpdateUser(vote.getMuid(), vote.getUname(), vote.getAvatar());
	}

	/**
	 * Writes one log row with the log's id as fid; content list and sign are stored as Gson JSON.
	 * The same ukey cleanup, attachment rewrite and contact update follow as in insertVote.
	 */
	private static void insertLog(SQLiteDatabase db, FeedLog log) {
		ContentValues cv = new ContentValues();
		cv.put(LogColumns.FID, log.getId());
		cv.put("ukey", log.getuKey());
		cv.put(LogColumns.TYPE, log.getType());
		cv.put(LogColumns.RESOURCE_ID, log.getResourceId());
		cv.put(LogColumns.CLIENT_TYPE, log.getClientType());
		cv.put(LogColumns.MUID, log.getMuid());
		cv.put(LogColumns.GID, log.getGid());
		cv.put(LogColumns.GNAME, log.getGname());
		if (log.getGpub()) {
			cv.put(LogColumns.GROUP_PUB, 1);
		} else {
			cv.put(LogColumns.GROUP_PUB, 0);
		}
		cv.put(LogColumns.CREATE, log.getCreated());
		cv.put(LogColumns.TITLE, log.getTitle());
		cv.put(LogColumns.CONTENT_LIST, GsonUtils.toJson(log.getContentList()));
		cv.put(LogColumns.SOURCE_ID, log.getSourceId());
		cv.put(LogColumns.SIGN, GsonUtils.toJson(log.getSign()));
		cv.put(LogColumns.RNUM, log.getReplyNum());
		cv.put(LogColumns.LNUM, log.getLikeNum());
		if (log.isLike()) {
			cv.put(LogColumns.LIKE, 1);
		} else {
			cv.put(LogColumns.LIKE, 0);
		}
		cv.put(LogColumns.UNLIKE_NUM, log.getUnlikeNum());
		cv.put(LogColumns.HAS_UNLIKE, log.getHasUnLike());
		cv.put(LogColumns.IS_TOP, log.isTop() ? 1 : 0);

		if (!TextUtils.isEmpty(log.getuKey())) {
			db.delete(FeedLogInfo.TABLE_NAME, "ukey =? ", new String[] { String.valueOf(log.getuKey()) });
		}
		db.replace(FeedLogInfo.TABLE_NAME, null, cv);
		insertFiles(db, log.getId(), log.getuKey(), log.getFiles());
		ESNContactsInfo.addOrUpdateUser(log.getMuid(), log.getUname(), log.getAvatar());
	}

	/**
	 * Stores share records in one transaction. Each record becomes a reduced feed row (no type,
	 * counts or attachments) whose shareId column holds dataType, plus an index row with type
	 * dataType, datatype SHARE and extra_id set to the record's own id, which createFeedShare
	 * reads back as the id. No old rows are deleted by ukey here; replace alone is relied on.
	 */
	public static void batchInsert(int dataType, List<FeedShareData> shares) {
		if (shares == null || shares.size() == 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		db.beginTransaction();
		for (int i = 0; i < shares.size(); i++) {
			FeedShareData diaryShareRecord = shares.get(i);
			ContentValues cv = new ContentValues();
			cv.put("ukey", diaryShareRecord.getuKey());
			cv.put(FeedDbInfo.FeedDbColumns.CREATE, diaryShareRecord.getCreated());
			cv.put(FeedDbInfo.FeedDbColumns.MUID, diaryShareRecord.getMuid());
			cv.put(FeedDbInfo.FeedDbColumns.CONTENT, diaryShareRecord.getContent());
			cv.put(FeedDbInfo.FeedDbColumns.SHARE_ID, dataType);
			cv.put(FeedDbInfo.FeedDbColumns.SOURCE_ID, diaryShareRecord.getFromid());
			cv.put(FeedDbInfo.FeedDbColumns.CLIENT_TYPE, diaryShareRecord.getClientType());
			cv.put(FeedDbInfo.FeedDbColumns.FID, diaryShareRecord.getFid());
			cv.put(FeedDbInfo.FeedDbColumns.STATUS, diaryShareRecord.getStatus());
			db.replace(FeedDbInfo.TABLE_NAME, null, cv);
			ContentValues values = new ContentValues();
			values.put(FeedTypeColumns.FID, diaryShareRecord.getFid());
			values.put("ukey", diaryShareRecord.getuKey());
			values.put(FeedTypeColumns.TYPE, dataType);
			values.put(FeedTypeColumns.DATA_TYPE, FeedType.SHARE);
			values.put(FeedTypeColumns.EXTRA_ID, diaryShareRecord.getId());
			values.put(FeedTypeColumns.MORE_ID, diaryShareRecord.getMoreId());
			db.replace(FeedTypeInfo.TABLE_NAME, null, values);
			ESNContactsInfo.addOrUpdateUser(diaryShareRecord.getMuid(), diaryShareRecord.getUname(), diaryShareRecord.getAvatar());
		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	public static void banchUpdateFeedNum(List<BaseJob> alljobs, int type, int datatype, int extraid) {
		if (alljobs == null || alljobs.size() == 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		db.beginTransaction();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Removes only index rows whose fid appears in the comma-separated list, for example "3,5,8";
	 * the feed, log and vote rows themselves remain.
	 */
	public static void deleteFeed(String fids) {
		String sql = "delete from   " + FeedTypeInfo.TABLE_NAME + "  WHERE    fid in(" + fids + ")";
		getFeedDatabase().execSQL(sql);
	}

	/**
	 * Deletes only the feed row matching both fid and ukey, leaving rows that share just one of
	 * them; insertFeed uses it before inserting an embedded shared feed.
	 */
	public static void deleteFeed(SQLiteDatabase db, int fid, String ukey) {
		db.execSQL("delete from   " + FeedDbInfo.TABLE_NAME + "  WHERE    fid =? and ukey=?",
						new Object[] { String.valueOf(fid), ukey });
	}

	public static List<BaseJob> queryJobList(int type, int datatype, long timestamp, int id) {
		return queryJobList(type, datatype, timestamp, id, null, false);
	}

	public static List<BaseJob> queryJobList(int type, int datatype, long timestamp, int id, boolean showLocal) {
		return queryJobList(type, datatype, timestamp, id, null, showLocal);
	}

	/**
	 * Restricts the page to one group by appending gid = value as the extra condition, and always
	 * includes LOCAL rows.
	 */
	public static List<BaseJob> queryGroupJobListWithLocal(int type, int datatype, long timestamp, int id, int gid) {
		return queryJobList(type, datatype, timestamp, id, FeedTypeColumns.GID + " = " + gid, true);
	}

	/**
	 * Returns one page of at most 10 jobs for a list. An inner select takes up to 100 index rows
	 * of the list, older than the paging point, newest create_time first and then highest fid; the
	 * outer query groups them by fid and ukey so each item appears once, reorders them and keeps
	 * 10. Each row is loaded from the table its job_type names, and reading stops after the first
	 * row whose moreid is 0 or more.
	 */
	public static List<BaseJob> queryJobList(int type, int datatype, long timestamp, int id, String condition, boolean showLocal) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("(select * from ").append(FeedTypeInfo.TABLE_NAME).append(" where ");
			// With showLocal, rows of type -1 and datatype LOCAL are accepted next to the list's
			// own; for type 2 and datatype 0 this reads type in (2, -1) AND datatype in (0, 8).
			if (showLocal) {
				builder.append(FeedTypeColumns.TYPE).append(" in (").append(type).append(", -1) AND ").append(FeedTypeColumns.DATA_TYPE).append
								(" in (").append(datatype).append(", ").append(FeedType.LOCAL).append(")");
			} else {
				builder.append(FeedTypeColumns.TYPE).append(" = ").append(type).append(" AND ").append(FeedTypeColumns.DATA_TYPE).append(" = ")
								.append(datatype);
			}
			builder.append(" AND ");
			// Paging point: with a positive id the page continues below the last item, create_time
			// <= timestamp and fid < id; otherwise only create_time < timestamp applies. With
			// timestamp 1000 and id 50 a row at time 1000 with fid 49 is kept and one with fid 50
			// is not.
			if (id > 0) {
				builder.append(FeedTypeColumns.CREATE_TIME).append(" <= ").append(timestamp).append(" AND ").append(FeedTypeColumns.FID).append(" < ")
								.append(id);
			} else {
				builder.append(FeedTypeColumns.CREATE_TIME).append(" < ").append(timestamp);
			}
			builder.append(TextUtils.isEmpty(condition) ? "" : " AND " + condition).append(" order by ").append(FeedTypeColumns.CREATE_TIME)
							.append(" desc, ").append(FeedTypeColumns.FID).append(" desc, ").append(FeedTypeColumns.MORE_ID).append(" limit ")
							.append(100).append(") as s");
			// SQLiteDatabase.query takes the parenthesised sub-select as its table, which lets the
			// outer query group by s.fid and s.ukey, sort again and limit the result to 10 rows.
			cursor = db.query(builder.toString(), new String[] { "*" }, null, null, "s." + FeedTypeColumns.FID + ", s.ukey", null,
							"s." + FeedTypeColumns.CREATE_TIME + " desc, " + "s." + FeedTypeColumns.FID + " desc", String.valueOf(10));
			List<BaseJob> list = new ArrayList<BaseJob>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int fId = cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.FID));
					String uKey = cursor.getString(cursor.getColumnIndexOrThrow("ukey"));
					int jobType = cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.JOB_TYPE));
					int moreid = cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.MORE_ID));
					BaseJob job = null;
					// 15, 65 and 190 are the job_type values read back here, from the feed, vote
					// and log tables; any other value yields null, the row is skipped, and its
					// moreid still counts for the stop check below.
					switch (jobType) {
						case 15:
							job = queryFeedById(fId, uKey, moreid);
							break;
						case 65:
							job = queryVoteById(fId, uKey, moreid);
							break;
						case 190:
							job = queryFeedLogById(fId, uKey, moreid);
							break;
					}
					if (job != null) {
						list.add(job);
					}
					// moreid -1 means keep reading; 0 or above ends the page after this row.
					// updateMorid sets -1 to let paging pass a row, and the private deleteFeed
					// moves a 0 to a higher fid when it deletes a row carrying one.
					if (moreid > -1) {
						break;
					}
				}
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Joins feed_type and feed on fid and ukey for the list given by type and datatype (extrType),
	 * selecting the columns createFeed2 reads, and pages with the same timestamp and fid rule as
	 * queryJobList but without grouping duplicates. Rows are sorted by is_top ascending, which
	 * puts 0 before 1, then newest first, limit 10, and queryFeedList stops at the first moreid of
	 * 0 or more. The type column comes from the index row, so createFeed2 takes the list type as
	 * the feed type here.
	 */
	public static List<BaseJob> queryFeedListWithCache(int type, long createTime, int fid, int extrType) {
		StringBuilder builder = new StringBuilder();
		builder.append("select ").append("ft.").append(FeedTypeColumns.FID).append(", ").append("ft.").append("ukey").append(", ")
						.append("ft.").append(FeedTypeColumns.MORE_ID).append(", ").append("f.").append(FeedDbColumns.STATUS).append(", ").append("f.")
						.append("gid").append(", ").append("f.").append(FeedDbColumns.CREATE).append(", ").append("f.").append(FeedDbColumns
										.MUID).append(", ").append("f.").append(FeedDbColumns.UNAME).append(", ").append("f.").append(FeedDbColumns
										.AVATAR).append(", ").append("f.").append(FeedDbColumns.CONTENT).append(", ").append("f.").append
										(FeedDbColumns.SNUM).append(", ").append("f.").append(FeedDbColumns.RNUM).append(", ").append("f.").append
										(FeedDbColumns.LNUM).append(", ").append("f.").append(FeedDbColumns.SIGN).append(", ").append("f.").append
										(FeedDbColumns.SHARE_ID).append(", ").append("f.").append(FeedDbColumns.SOURCE_ID).append(", ").append
										("f.").append("gname").append(", ").append("f.").append(FeedDbColumns.CLIENT_TYPE).append(", ")
						.append("f.").append("group_pub").append(", ").append("f.").append(FeedDbColumns.LIKE).append(", ").append("f.")
						.append(FeedDbColumns.IS_TOP).append(", ").append("f.").append(FeedDbColumns.HEAD_LINE_CONTENT).append(", ").append("f.")
						.append(FeedDbColumns.HEAD_LINE_TITLE).append(", ").append("f.").append(FeedDbColumns.HEAD_LINE_IMAGE).append(", ").append("f.")
						.append(FeedDbColumns.HEAD_LINE_URL).append(", ").append("f.").append(FeedDbColumns.QZ_ID).append(", ").append("f.")
						.append(FeedDbColumns.QZNAME).append(", ").append("f.").append(FeedDbColumns.QZSHORTNAME).append(", ").append("f.")
						.append(FeedDbColumns.FEED_MARKER).append(", ").append("f.").append(FeedDbColumns.FEED_RANGE)
						.append(",").append("ft.").append("type").append(" ,").append("f.").append(FeedDbColumns
										.RESOURCE_ID).append(" from ").append(FeedTypeInfo.TABLE_NAME).append(" as ft ").append("inner join ")
						.append(FeedDbInfo.TABLE_NAME).append(" as f ").append("on ").append("ft.").append(FeedTypeColumns.FID).append("=").append
										("f.").append(FeedDbColumns.FID).append(" and ").append("ft.").append("ukey").append("=").append
										("f.").append("ukey").append(" ").append("where ft.").append("type").append("=").append(type)
						.append(" and ft.").append(FeedTypeColumns.DATA_TYPE).append("=").append(extrType).append(fid == 0 ? " and f.createtime" +
										"<" + createTime : " and f.createtime<=" + createTime + " and f.fid<" + fid).append(" order by f" +
										".is_top, f.").append(FeedDbColumns.CREATE).append(" desc").append(", f.").append(FeedDbColumns.FID)
						.append(" desc").append(" limit " + 10);

		return queryFeedList(builder.toString());
	}

	/**
	 * 根据类型拉取动态列表
	 */
	public static List<BaseJob> queryLocalFeedList(int feedType) {
		// Long.MAX_VALUE and Integer.MAX_VALUE as paging point cut nothing by time or fid; with
		// showLocal the page covers the list and its LOCAL rows, and only jobs whose status is not
		// FEED_STATUS_SENDED are kept. The result can hold no more than the 10 rows queryJobList
		// returns.
		List<BaseJob> list = queryJobList(feedType, FeedType.LOCAL, Long.MAX_VALUE, Integer.MAX_VALUE, null, true);
		if (list != null) {
			List<BaseJob> ret = new ArrayList<BaseJob>();
			for (BaseJob baseJob : list) {
				if (baseJob == null) {
					continue;
				}
				if (baseJob.getStatus() != FeedStatus.FEED_STATUS_SENDED) {
					ret.add(baseJob);
				}
			}
			return ret;
		}
		return list;
	}

	/**
	 * Runs the given SQL through DbUtils.execQuery and builds each row with createFeed2, passing
	 * the row's moreid. Any exception is printed and the rows read so far are returned, so the
	 * result may be empty but is not null.
	 */
	private static List<BaseJob> queryFeedList(String sql) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		List<BaseJob> list = new ArrayList<BaseJob>();
		try {
			cursor = DbUtils.execQuery(db, sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MLog.i(TAG, "----query feed list fid:" + cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.FID)) + " ukey:" + cursor
									.getString(cursor.getColumnIndexOrThrow("ukey")) + " moreId:" + cursor.getInt(cursor
									.getColumnIndexOrThrow(FeedTypeColumns.MORE_ID)) + " create:" + cursor.getLong(cursor.getColumnIndexOrThrow(FeedDbColumns.CREATE)));
					// createFeed2 stores the row's moreid on the feed, which the stop check below
					// reads.
					FeedData feed = createFeed2(cursor, cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.MORE_ID)));
					list.add(feed);
					if (feed.getMoreId() > -1) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Loads a feed by fid alone through a JSON round trip: each selected column becomes a string
	 * field, sign is nested as a parsed JSON object, attachments are fetched by feed_id into a
	 * files object, and Gson builds the FeedData. If several rows share the fid, the first
	 * returned is used. Any exception, for example malformed sign text, makes the result null.
	 */
	public static FeedData queryById(int fId) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		FeedData feed = null;
		try {
			String sql = "select f.fid,f.ukey,status, gid, createtime, muid, uname, avatar, content, snum, rnum, lnum, sign, shareId, source_id, " +
							"gname, group_pub, client_type, like, is_top, scontent, stitle, simg, surl" + " from " + FeedDbInfo.TABLE_NAME + " f" +
							" where f.fid=" + fId;

			cursor = DbUtils.execQuery(db, sql);
			if (cursor != null && cursor.moveToFirst()) {
				JSONObject json = new JSONObject();
				if (cursor.getColumnCount() > 0) {
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// sign holds JSON text, so it is nested as an object for Gson to map onto
						// the GPS data rather than stored as a string; a null sign is left out.
						if (!"sign".equals(cursor.getColumnName(i))) {
							json.put(cursor.getColumnName(i), cursor.getString(i));
						} else {
							if (cursor.getString(i) != null) {
								json.put(cursor.getColumnName(i), new JSONObject(cursor.getString(i)));
							}
						}

					}
				}
				int index = cursor.getColumnIndex(FeedDbColumns.FID);
				int feedId = cursor.getInt(index);
				JSONObject files = new JSONObject();
				files.put("image", queryFiles(feedId, AttachmentType.TYPE_IMG));
				files.put("video", queryFiles(feedId, AttachmentType.TYPE_VIDEO));
				files.put("audio", queryFiles(feedId, AttachmentType.TYPE_VOICE));
				files.put("file", queryFiles(feedId, AttachmentType.TYPE_OTHER));
				json.put("files", files);
				feed = (FeedData) GsonUtils.toObject(json.toString(), FeedData.class);
				// created is set again from the column with getLong, overriding whatever Gson
				// produced from the string value.
				feed.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(FeedDbColumns.CREATE)));
				// Name, avatar and department come from the contacts table; without a contact
				// entry the feed keeps the uname and avatar values from its row.
				UserData user = ESNContactsInfo.queryUserById(feed.getMuid());
				if (user != null) {
					feed.setUname(user.getName());
					feed.setAvatar(user.getAvatar());
					feed.setDeptname(user.getDeptName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			feed = null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return feed;
	}

	/**
	 * Looks the feed up by ukey when one is given, else by fid, and builds it from the first
	 * matching row with createFeed2; returns null when nothing matches.
	 */
	private static FeedData queryFeedById(int fId, String uKey, int moreId) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(uKey)) {
				cursor = db.query(FeedDbInfo.TABLE_NAME, null, "ukey = ?", new String[] { uKey }, null, null, null);
			} else {
				cursor = db.query(FeedDbInfo.TABLE_NAME, null, FeedDbColumns.FID + " = ?", new String[] { String.valueOf(fId) }, null, null, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				return createFeed2(cursor, moreId);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * JSON-based builder like queryById, except that attachments are matched by ukey when present
	 * and a positive shareId loads the embedded feed, replaced by a FeedData with id -1 if it is
	 * not found. Returns null after a JSON error.
	 */
	private static FeedData createFeed(Cursor cursor) {
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (!"sign".equals(cursor.getColumnName(i))) {
					json.put(cursor.getColumnName(i), cursor.getString(i));
				} else {
					if (cursor.getString(i) != null) {
						MLog.i("sqlite", "name :" + cursor.getColumnName(i) + " value :" + cursor.getString(i));
						json.put(cursor.getColumnName(i), new JSONObject(cursor.getString(i)));
					}
				}
			}
			int index = cursor.getColumnIndex(FeedDbColumns.FID);
			int feedId = cursor.getInt(index);
			String uKey = cursor.getString(cursor.getColumnIndex("ukey"));

			JSONObject files = new JSONObject();
			files.put("image", queryFiles(feedId, uKey, AttachmentType.TYPE_IMG));
			files.put("video", queryFiles(feedId, uKey, AttachmentType.TYPE_VIDEO));
			files.put("audio", queryFiles(feedId, uKey, AttachmentType.TYPE_VOICE));
			files.put("file", queryFiles(feedId, uKey, AttachmentType.TYPE_OTHER));
			json.put("files", files);
			FeedData feed = (FeedData) GsonUtils.toObject(json.toString(), FeedData.class);
			UserData user = ESNContactsInfo.queryUserById(feed.getMuid());
			if (user != null) {
				feed.setUname(user.getName());
				feed.setAvatar(user.getAvatar());
				feed.setDeptname(user.getDeptName());
			}
			// An item with gid 0 or less takes the current qz name from UserInfoManager as its
			// group name.
			if (feed.getGid() <= 0) {
				feed.setGname(UserInfoManager.getInstance().getQzName());
			}

			index = cursor.getColumnIndex(FeedDbColumns.SHARE_ID);
			int shareId = cursor.getInt(index);
			if (shareId > 0) {
				FeedData shareFeed = queryById(cursor.getInt(index));
				if (shareFeed == null) {
					shareFeed = new FeedData();
					shareFeed.setId(-1);
				}
				feed.setSFeed(shareFeed);
			}
			return feed;
		} catch (JSONException e) {
			e.printStackTrace();
			MLog.i("json_object", e.getMessage());
		}
		return null;
	}

	/**
	 * Builds a FeedData directly from the cursor by column name, so the cursor must carry every
	 * column read here or getColumnIndexOrThrow throws; queryFeedById passes whole feed rows and
	 * queryFeedListWithCache selects a matching set. Attachments, contact data, a group name
	 * fallback and the embedded shared feed are added afterwards.
	 */
	private static FeedData createFeed2(Cursor cursor, int moreId) {
		FeedData feed = new FeedData();

		int feedId = cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.FID));
		String uKey = cursor.getString(cursor.getColumnIndexOrThrow("ukey"));
		int shareId = cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.SHARE_ID));

		feed.setId(feedId);
		feed.setuKey(uKey);
		feed.setType(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.TYPE)));
		feed.setResourceId(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.RESOURCE_ID)));
		feed.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.STATUS)));
		feed.setMuid(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.MUID)));
		feed.setUname(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.UNAME)));
		feed.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.AVATAR)));
		feed.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.CLIENT_TYPE)));
		feed.setContent(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.CONTENT)));
		feed.setShareId(shareId);
		feed.setSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.SOURCE_ID)));
		feed.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(FeedDbColumns.CREATE)));
		feed.setRNum(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.RNUM)));
		feed.setLikeNum(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.LNUM)));
		// like is stored as 0 or 1 and handed to setLike as an int.
		feed.setLike(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.LIKE)));
		feed.setSNum(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.SNUM)));
		feed.setSignGps((GPSData) GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.SIGN)), GPSData.class));
		feed.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.IS_TOP)));
		feed.setHeadLineContent(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.HEAD_LINE_CONTENT)));
		feed.setHeadLineTitle(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.HEAD_LINE_TITLE)));
		feed.setHeadLineImage(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.HEAD_LINE_IMAGE)));
		feed.setHeadLineUrl(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.HEAD_LINE_URL)));
		feed.setQz_id(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZ_ID)));
		feed.setQzName(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZNAME)));
		feed.setQzShortName(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZSHORTNAME)));
		feed.setFeedMarker(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.FEED_MARKER)));
		feed.setMoreId(moreId);

		// feed_range holds Gson JSON of the range record and is parsed only when the text is
		// non-empty.
		String feedRangeStr = cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.FEED_RANGE));
		if (StringUtil.isNotEmptyOrNull(feedRangeStr)) {
			FeedRangeRecord feedRange = (FeedRangeRecord) GsonUtils.toObject(feedRangeStr, FeedRangeRecord.class);
			feed.setFeedRange(feedRange);
		}

		// Attachments are gathered per type as JSON arrays under image, video, audio and file,
		// then turned into a Files object with Gson; a JSON error leaves the files unset.
		try {
			JSONObject files = new JSONObject();
			files.put("image", queryFiles(feedId, uKey, AttachmentType.TYPE_IMG));
			files.put("video", queryFiles(feedId, uKey, AttachmentType.TYPE_VIDEO));
			files.put("audio", queryFiles(feedId, uKey, AttachmentType.TYPE_VOICE));
			files.put("file", queryFiles(feedId, uKey, AttachmentType.TYPE_OTHER));
			feed.setFiles((Files) GsonUtils.toObject(files.toString(), Files.class));
		} catch (JSONException e) {
		}
		UserData user = ESNContactsInfo.queryUserById(feed.getMuid());
		if (user != null) {
			feed.setUname(user.getName());
			feed.setAvatar(user.getAvatar());
			feed.setDeptname(user.getDeptName());
			feed.setUserUpdateTime(user.getUpdateTime());
		}

		// With a gid of 0 or less, the qz short name stands in as the group name.
		if (feed.getGid() <= 0) {
			feed.setGname(feed.getQzShortName());
		}

		// A positive shareId loads the embedded feed by fid; if it is missing a FeedData with id
		// -1 takes its place, otherwise it takes this feed's qz id and names.
		if (shareId > 0) {
			FeedData shareFeed = queryById(shareId);
			if (shareFeed == null) {
				shareFeed = new FeedData();
				shareFeed.setId(-1);
			} else {
				shareFeed.setQz_id(feed.getQz_id());
				shareFeed.setQzShortName(feed.getQzShortName());
				shareFeed.setQzName(feed.getQzName());
			}
			feed.setSFeed(shareFeed);
		}

		return feed;
	}

	/**
	 * Reads a log by ukey or fid, the same rule as queryFeedById, and fills a FeedLog field by
	 * field; id and ukey come from the arguments rather than the row. The group name falls back to
	 * the qz short name when gid is not positive, attachments are looked up with the argument fid
	 * and ukey, and contact data replaces name and avatar. Returns null when no row matches.
	 */
	private static FeedLog queryFeedLogById(int fId, String uKey, int moreId) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		FeedLog log = null;
		try {
			if (!TextUtils.isEmpty(uKey)) {
				cursor = db.query(FeedLogInfo.TABLE_NAME, null, "ukey = ?", new String[] { uKey }, null, null, null);
			} else {
				cursor = db.query(FeedLogInfo.TABLE_NAME, null, LogColumns.FID + " = ?", new String[] { String.valueOf(fId) }, null, null, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				log = new FeedLog();
				log.setId(fId);
				log.setuKey(uKey);
				log.setType(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.TYPE)));
				log.setResourceId(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.RESOURCE_ID)));
				log.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(LogColumns.CREATE)));
				log.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.CLIENT_TYPE)));
				log.setMuid(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.MUID)));
				log.setUname(cursor.getString(cursor.getColumnIndexOrThrow(LogColumns.UNAME)));
				log.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(LogColumns.AVATAR)));
				log.setQz_id(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZ_ID)));
				log.setQzName(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZNAME)));
				log.setQzShortName(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZSHORTNAME)));
				int gid = cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.GID));
				log.setGid(gid);
				if (gid > 0) {
					log.setGname(cursor.getString(cursor.getColumnIndexOrThrow(LogColumns.GNAME)));
				} else {
					log.setGname(log.getQzShortName());
				}
				log.setGpub(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.GROUP_PUB)));
				log.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(LogColumns.TITLE)));

				// content_list is Gson JSON of a list read back through a TypeToken; Gson builds
				// an ArrayList for a List type, which the cast relies on.
				log.setContentList((ArrayList<DiaryContentInfo>) GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(LogColumns
								.CONTENT_LIST)), new TypeToken<List<DiaryContentInfo>>() {
				}.getType()));
				log.setSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.SOURCE_ID)));
				log.setSign((GPSData) GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(LogColumns.SIGN)), GPSData.class));
				log.setRNum(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.RNUM)));
				log.setLikeNum(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.LNUM)));
				log.setLike(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.LIKE)));
				log.setUnlikeNum(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.UNLIKE_NUM)));
				log.setHasUnLike(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.HAS_UNLIKE)));
				log.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(LogColumns.IS_TOP)));
				log.setMoreId(moreId);

				try {
					JSONObject files = new JSONObject();
					files.put("image", queryFiles(fId, uKey, AttachmentType.TYPE_IMG));
					files.put("video", queryFiles(fId, uKey, AttachmentType.TYPE_VIDEO));
					files.put("audio", queryFiles(fId, uKey, AttachmentType.TYPE_VOICE));
					files.put("file", queryFiles(fId, uKey, AttachmentType.TYPE_OTHER));
					log.setFiles((Files) GsonUtils.toObject(files.toString(), Files.class));
				} catch (JSONException e) {
				}
				UserData user = ESNContactsInfo.queryUserById(log.getMuid());
				if (user != null) {
					log.setUname(user.getName());
					log.setAvatar(user.getAvatar());
					log.setDeptname(user.getDeptName());
					log.setUserUpdateTime(user.getUpdateTime());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return log;
	}

	/**
	 * Reads a vote by ukey or fid like the other lookups; the row's _id becomes the vote id and
	 * fid its feed id. vote_total and is_checkbox are read as ints and turned into strings, the
	 * option list is parsed with a TypeToken, and attachments are looked up with the argument fid
	 * and ukey, matching insertVote storing them under getFid.
	 */
	private static Vote queryVoteById(int fId, String uKey, int moreId) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		Vote vote = null;
		try {
			if (!TextUtils.isEmpty(uKey)) {
				cursor = db.query(VoteInfo.TABLE_NAME, null, "ukey = ?", new String[] { uKey }, null, null, null);
			} else {
				cursor = db.query(VoteInfo.TABLE_NAME, null, VoteColumns.FID + " = ?", new String[] { String.valueOf(fId) }, null, null, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				vote = new Vote();
				vote.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				vote.setFid(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.FID)));
				vote.setuKey(uKey);
				vote.setType(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.TYPE)));
				vote.setResourceId(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.RESOURCE_ID)));
				vote.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(VoteColumns.CREATE)));
				vote.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.CLIENT_TYPE)));
				vote.setMuid(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.MUID)));
				vote.setUname(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.UNAME)));
				vote.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.AVATAR)));
				vote.setQz_id(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZ_ID)));
				vote.setQzName(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZNAME)));
				vote.setQzShortName(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.QZSHORTNAME)));
				int gid = cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.GID));
				vote.setGid(gid);
				if (gid > 0) {
					vote.setGname(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.GNAME)));
				} else {
					vote.setGname(vote.getQzShortName());
				}
				vote.setGpub(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.GROUP_PUB)));
				vote.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.TITLE)));
				vote.setVote_total(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.VOTE_TOTAL))));
				vote.setIs_checkbox(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.IS_CHECKBOX))));
				vote.setStart_time(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.START_TIME)));
				vote.setEnd_time(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.END_TIME)));
				vote.setVote_des(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.VOTE_DES)));
				vote.setUser_total(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.USER_TOTAL)));
				vote.setVote_type(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.VOTE_TYPE)));
				vote.setIscreator(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.IS_CREATOR)));
				vote.setIsjoined(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.IS_JOINED)));

				vote.setOptionlist((List<VoteOption>) GsonUtils.toObject(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.OPTION_LIST)),
								new TypeToken<List<VoteOption>>() {
								}.getType()));
				vote.setShareNum(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.SHARE_NUM)));
				vote.setReplyNum(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.REPLY_NUM)));
				vote.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(VoteColumns.IS_TOP)));
				vote.setJoinNum(cursor.getString(cursor.getColumnIndexOrThrow(VoteColumns.JOIN_NUM)));
				vote.setMoreId(moreId);
				try {
					JSONObject files = new JSONObject();
					files.put("image", queryFiles(fId, uKey, AttachmentType.TYPE_IMG));
					files.put("video", queryFiles(fId, uKey, AttachmentType.TYPE_VIDEO));
					files.put("audio", queryFiles(fId, uKey, AttachmentType.TYPE_VOICE));
					files.put("file", queryFiles(fId, uKey, AttachmentType.TYPE_OTHER));
					vote.setFiles((Files) GsonUtils.toObject(files.toString(), Files.class));
				} catch (JSONException e) {
				}
				UserData user = ESNContactsInfo.queryUserById(vote.getMuid());
				if (user != null) {
					vote.setUname(user.getName());
					vote.setAvatar(user.getAvatar());
					vote.setDeptname(user.getDeptName());
					vote.setUserUpdateTime(user.getUpdateTime());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return vote;
	}

	/**
	 * Pages share records for one item. The inner join takes rows in the share list of dataType,
	 * or LOCAL rows that match by source_id when type is non-zero or by extra_id = dataType
	 * otherwise, and excludes the feed whose fid equals dataType. The outer query groups by fid
	 * and ukey, and reading stops after the first row whose moreid is 0 or more. Returns null only
	 * when the cursor is null.
	 */
	public static List<FeedShareData> queryFeedShareList(int dataType, int type, long timestamp, int id) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append(
							"(select ft.fid, ft.ukey, ft.moreid, ft.extra_id, f.status, f.createtime, f.muid, f.uname, f.avatar, f.content, f.shareId, f.source_id, f.client_type from feed_type as ft inner join feed as f on ft.fid = f.fid and ft.ukey = f.ukey where ")
							.append("((ft.").append(FeedTypeColumns.TYPE).append(" = ").append(dataType).append(" and ft.").append(FeedTypeColumns
											.DATA_TYPE).append(" = ").append(FeedType.SHARE).append(")")
							.append(" OR (ft.").append(FeedTypeColumns.DATA_TYPE).append(" = ").append(FeedType.LOCAL).append(type != 0 ? " and" +
											" f." + FeedDbColumns.SOURCE_ID + " = " + type : " and ft." + FeedTypeColumns.EXTRA_ID + " = " +
											dataType).append("))").append(" AND ").append("f.").append(FeedDbColumns.FID).append(" != ").append
											(dataType).append(" AND ");
			// Share pages continue by extra_id, the share record's own id written by the share
			// batchInsert, rather than by fid.
			if (id > 0) {
				builder.append("f.").append(FeedDbColumns.CREATE).append(" <= ").append(timestamp).append(" and ft.").append(FeedTypeColumns.EXTRA_ID)
								.append(" < ").append(id);
			} else {
				builder.append("f.").append(FeedDbColumns.CREATE).append(" <").append(timestamp);
			}
			builder.append(" order by f.").append(FeedDbColumns.CREATE).append(" desc, ft.").append(FeedTypeColumns.MORE_ID).append(" limit ")
							.append(10).append(") as s");
			String sql = builder.toString();

			cursor = db.query(sql, new String[] { "*" }, null, null, "s." + FeedDbColumns.FID + ", s.ukey", null, "s." + FeedDbColumns
							.CREATE + " desc, " + "s." + FeedDbColumns.FID + " desc");

			if (cursor != null) {
				List<FeedShareData> feeds = new ArrayList<FeedShareData>();
				while (cursor.moveToNext()) {
					FeedShareData feed = createFeedShare(cursor);
					feeds.add(feed);
					if (feed.getMoreId() > -1) {
						break;
					}
				}
				return feeds;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Finds the newest share record in dataType's share list created after timestamp, skipping
	 * rows marked with FEED_CACHE_MOREID, and returns null when there is none. The where clause
	 * tests ft columns, so only feeds with a matching index row come back despite the left join.
	 */
	public static FeedShareData queryFeedShareByTime(int dataType, long timestamp) {
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		try {
			String sql = "select f.fid, f.ukey, status, createtime, muid, uname, avatar, content, shareId, source_id, client_type, moreid, ft.extra_id from " + FeedDbInfo.TABLE_NAME
							+ " f left join " + FeedTypeInfo.TABLE_NAME + " ft on f.fid=ft.fid and f.ukey=ft.ukey where ft.type= " +
							dataType + " and ft.datatype=" + FeedType.SHARE + " and f.createtime> " +
							timestamp + " AND ft.moreid!=" + FEED_CACHE_MOREID + " order by f.createtime desc, f.fid desc limit 1";

			cursor = DbUtils.execQuery(db, sql);
			if (cursor != null) {
				// Returns on the first row; the query already limits the result to one.
				while (cursor.moveToNext()) {
					FeedShareData share = createFeedShare(cursor);
					return share;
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
	 * Maps a joined row to FeedShareData: the record id comes from extra_id, fromid from source_id
	 * and moreid from the index row; contact data then replaces name and avatar. The cursor must
	 * carry every column named here.
	 */
	private static FeedShareData createFeedShare(Cursor cursor) {
		FeedShareData diaryShareRecord = new FeedShareData();
		diaryShareRecord.setId(cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.EXTRA_ID)));
		diaryShareRecord.setuKey(cursor.getString(cursor.getColumnIndexOrThrow("ukey")));
		diaryShareRecord.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(FeedDbColumns.CREATE)));
		diaryShareRecord.setMuid(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.MUID)));
		diaryShareRecord.setUname(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.UNAME)));
		diaryShareRecord.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.AVATAR)));
		diaryShareRecord.setContent(cursor.getString(cursor.getColumnIndexOrThrow(FeedDbColumns.CONTENT)));
		diaryShareRecord.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.CLIENT_TYPE)));
		diaryShareRecord.setShareId(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.SHARE_ID)));
		diaryShareRecord.setFromid(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.SOURCE_ID)));
		diaryShareRecord.setFid(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.FID)));
		diaryShareRecord.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(FeedDbColumns.STATUS)));
		diaryShareRecord.setMoreId(cursor.getInt(cursor.getColumnIndexOrThrow(FeedTypeColumns.MORE_ID)));
		UserData usera = ESNContactsInfo.queryUserById(diaryShareRecord.getMuid());
		if (usera != null) {
			diaryShareRecord.setUname(usera.getName());
			diaryShareRecord.setAvatar(usera.getAvatar());
			diaryShareRecord.setUserUpdateTime(usera.getUpdateTime());
		}
		return diaryShareRecord;
	}

	/**
	 * Returns the highest fid below id in one list, ignoring rows marked with FEED_CACHE_MOREID,
	 * or 0 after an exception; fids 40, 45 and 52 with id 50 give 45.
	 */
	public static int queryMaxId(int type, int datatype, int id) {
		String sql = "SELECT max(" + FeedTypeColumns.FID + ") FROM " + FeedTypeInfo.TABLE_NAME + " WHERE " + FeedTypeColumns.TYPE + "=" + type + " " +
						"AND " + FeedTypeColumns.DATA_TYPE + "=" + datatype + " AND " + FeedTypeColumns.FID + "<" + id + " AND " + FeedTypeColumns
						.MORE_ID + "!=" + FEED_CACHE_MOREID;
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		try {
			cursor = DbUtils.execQuery(db, sql);
			cursor.moveToNext();
			int fid = 0;
			if (cursor != null) {
				fid = cursor.getInt(0);
			}
			return fid;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Same as queryMaxId but over extra_id, the share record id: extra_ids 7, 9 and 12 with
	 * extraid 10 give 9.
	 */
	public static int queryShareMaxId(int type, int datatype, int extraid) {
		String sql = "SELECT max(" + FeedTypeColumns.EXTRA_ID + ") FROM " + FeedTypeInfo.TABLE_NAME + " WHERE " + FeedTypeColumns.TYPE + "=" + type + " " +
						"AND " + FeedTypeColumns.DATA_TYPE + "=" + datatype + " AND " + FeedTypeColumns.EXTRA_ID + "<" + extraid + " AND " +
						FeedTypeColumns.MORE_ID + "!=" + FEED_CACHE_MOREID;
		SQLiteDatabase db = getFeedDatabase();
		Cursor cursor = null;
		try {
			cursor = DbUtils.execQuery(db, sql);
			cursor.moveToNext();
			int fid = 0;
			if (cursor != null) {
				fid = cursor.getInt(0);
			}
			return fid;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Sets moreid to -1 on the index row of fid in one list, so queryJobList and the other pagers
	 * read past that row instead of ending the page there.
	 */
	public static void updateMorid(int type, int datatype, int fid) {
		MLog.i(TAG, "--updateMorid fid:" + fid + " type:" + type + " datatype:" + datatype);
		String sql = "UPDATE " + FeedTypeInfo.TABLE_NAME + " set " + FeedTypeColumns.MORE_ID + "=-1" + " WHERE " + FeedTypeColumns.TYPE + "=" + type
						+ " " +
						"AND " + FeedTypeColumns.DATA_TYPE + "=" + datatype + " AND " + FeedTypeColumns.FID + "=" + fid;
		SQLiteDatabase db = getFeedDatabase();
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Share-list counterpart of updateMorid: the row is found by extra_id, the share record id,
	 * among rows of datatype SHARE.
	 */
	public static void updateShareMorid(int type, int extraid) {
		String sql = "UPDATE " + FeedTypeInfo.TABLE_NAME + " set " + FeedTypeColumns.MORE_ID + "=-1" + " WHERE " + FeedTypeColumns.TYPE + "=" + type
						+ " " +
						"AND " + FeedTypeColumns.DATA_TYPE + "=" + FeedType.SHARE + " AND " + FeedTypeColumns.EXTRA_ID + "=" + extraid;
		SQLiteDatabase db = getFeedDatabase();
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies one status record: id 0 is ignored and a non-zero delete does nothing here. Type 15
	 * sets like, share and reply counts on the feed table; type 190 sets like and unlike counts
	 * and flags plus replies on the log table; other types change nothing. Rows are matched by fid
	 * only.
	 */
	public static void updateSrl(FeedSrl feedSrl) {

		SQLiteDatabase db = getFeedDatabase();

		if (feedSrl.getId() == 0) {
			return;
		}

		if (feedSrl.getDelete() == 0) {
			if (feedSrl.getType() == 15) {
				ContentValues values = new ContentValues();
				values.put(FeedDbColumns.LNUM, feedSrl.getLike());
				values.put(FeedDbColumns.SNUM, feedSrl.getShare());
				values.put(FeedDbColumns.RNUM, feedSrl.getReply());
				db.update(FeedDbInfo.TABLE_NAME, values, FeedDbColumns.FID + " = ?", new String[] { String.valueOf(feedSrl.getId()) });
			} else if (feedSrl.getType() == 190) {
				ContentValues values = new ContentValues();
				values.put(LogColumns.LNUM, feedSrl.getLike());
				values.put(LogColumns.LIKE, feedSrl.getHasLiked());
				values.put(LogColumns.UNLIKE_NUM, feedSrl.getUnlikeNum());
				values.put(LogColumns.HAS_UNLIKE, feedSrl.getHasUnLike());
				values.put(LogColumns.RNUM, feedSrl.getReply());
				db.update(FeedLogInfo.TABLE_NAME, values, LogColumns.FID + " = ?", new String[] { String.valueOf(feedSrl.getId()) });
			}
		}

	}

	/**
	 * Applies a batch of status records in one transaction. A non-zero delete removes the item
	 * through the private deleteFeed; otherwise type 65 is read as VoteStatus and updates vote
	 * totals, join state and options, 190 updates the log counters, and any other type is read as
	 * FeedSrl and updates the feed row, including its like flag and marker. Each cast depends on
	 * the record class matching its type.
	 */
	public static void updateSrl(List<BaseFeedStatus> feedSrls) {
		SQLiteDatabase db = getFeedDatabase();
		db.beginTransaction();
		for (int i = 0; i < feedSrls.size(); i++) {
			BaseFeedStatus srl = feedSrls.get(i);
			if (srl.getId() == 0) {
				continue;
			}
			if (srl.getDelete() == 0) {
				if (srl.getType() == 65) {
					VoteStatus feedSrl = (VoteStatus) srl;
					ContentValues values = new ContentValues();
					values.put(VoteColumns.VOTE_TOTAL, feedSrl.getVoteTotal());
					values.put(VoteColumns.IS_JOINED, feedSrl.getIsJoined());
					values.put(VoteColumns.JOIN_NUM, feedSrl.getJoinNum());
					values.put(VoteColumns.OPTION_LIST, GsonUtils.toJson(feedSrl.getOptionList()));
					db.update(VoteInfo.TABLE_NAME, values, VoteColumns.FID + " = ?", new String[] { String.valueOf(feedSrl.getId()) });
				} else if (srl.getType() == 190) {
					FeedSrl feedSrl = (FeedSrl) srl;
					ContentValues values = new ContentValues();
					values.put(LogColumns.LNUM, feedSrl.getLike());
					values.put(LogColumns.LIKE, feedSrl.getHasLiked());
					values.put(LogColumns.UNLIKE_NUM, feedSrl.getUnlikeNum());
					values.put(LogColumns.HAS_UNLIKE, feedSrl.getHasUnLike());
					values.put(LogColumns.RNUM, feedSrl.getReply());
					db.update(FeedLogInfo.TABLE_NAME, values, LogColumns.FID + " = ?", new String[] { String.valueOf(feedSrl.getId()) });
				} else {
					FeedSrl feedSrl = (FeedSrl) srl;
					ContentValues values = new ContentValues();
					values.put(FeedDbColumns.LNUM, feedSrl.getLike());
					values.put(FeedDbColumns.LIKE, feedSrl.getHasLiked());
					values.put(FeedDbColumns.SNUM, feedSrl.getShare());
					values.put(FeedDbColumns.RNUM, feedSrl.getReply());
					values.put(FeedDbColumns.FEED_MARKER, feedSrl.getFeedMarker());
					db.update(FeedDbInfo.TABLE_NAME, values, FeedDbColumns.FID + " = ?", new String[] { String.valueOf(feedSrl.getId()) });
				}
			} else {
				// Deleting also moves a moreid of 0 to the next higher fid of each list the item
				// was in.
				deleteFeed(db, srl.getId());
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * Runs on the shared thread pool, so it returns before the update happens. It sets group name
	 * and public flag (1 or 0) on every log and vote row with this gid; feed rows are not touched.
	 * The vote update uses the log column constants, which have the same names as the vote
	 * columns.
	 */
	public static void updateJobGInfo(final int gid, final String gName, final boolean isPublic) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = getFeedDatabase();
				ContentValues cv = new ContentValues();
				cv.put(FeedLogInfo.LogColumns.GNAME, gName);
				cv.put(FeedLogInfo.LogColumns.GROUP_PUB, isPublic ? 1 : 0);
				db.update(FeedLogInfo.TABLE_NAME, cv, FeedLogInfo.LogColumns.GID + " =?", new String[] { String.valueOf(gid) });
				ContentValues voteCv = new ContentValues();
				voteCv.put(FeedLogInfo.LogColumns.GNAME, gName);
				voteCv.put(FeedLogInfo.LogColumns.GROUP_PUB, isPublic ? 1 : 0);
				db.update(VoteInfo.TABLE_NAME, voteCv, VoteInfo.VoteColumns.GID + " =?", new String[] { String.valueOf(gid) });
			}
		});
	}

	/**
	 * Overwrites like, share and reply counts on every feed row with the feed's fid, including
	 * embedded shared copies stored under that fid.
	 */
	public static void updateFeedNum(FeedData feed) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.LNUM, feed.getLikeNum());
		cv.put(FeedDbInfo.FeedDbColumns.SNUM, feed.getSNum());
		cv.put(FeedDbInfo.FeedDbColumns.RNUM, feed.getReplyNum());
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbInfo.FeedDbColumns.FID + " =?", new String[] { String.valueOf(feed.getId()) });
	}

	/**
	 * Builds an UPDATE that sets only the non-zero counts, so 0 means no change, and returns early
	 * when fId is 0. The closing fid = fId assignment keeps the SET list valid after the last
	 * comma: likes 3, shares 0 and replies 5 for fid 9 give set lnum=3,rnum=5, fid=9 WHERE fid=9.
	 * Exceptions are printed.
	 */
	public static void updateNum(int fId, int likeNum, int shareNum, int replyNum) {
		try {
			SQLiteDatabase db = getFeedDatabase();
			if (fId == 0) {
				return;
			}
			String sql = "UPDATE   " + FeedDbInfo.TABLE_NAME + "  set ";
			if (likeNum != 0) {
				sql = "UPDATE   " + FeedDbInfo.TABLE_NAME + "  set " + FeedDbColumns.LNUM + "=" + likeNum + ",";
			}
			if (shareNum != 0) {
				sql += FeedDbColumns.SNUM + "=" + shareNum + ",";
			}

			if (replyNum != 0) {
				sql += FeedDbColumns.RNUM + "=" + replyNum + ", ";
			}

			sql += " " + FeedDbColumns.FID + "=" + fId + " WHERE  " + FeedDbColumns.FID + "=" + fId;

			db.execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A negative count is ignored; otherwise lnum is set on every feed row with this fid.
	 */
	public static void updateLikeNum(int fId, int like) {
		if (like < 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.LNUM, like);
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbInfo.FeedDbColumns.FID + " =?", new String[] { String.valueOf(fId) });
	}

	/**
	 * Also writes the like flag; only the count is range-checked, and isLike is stored as given.
	 */
	public static void updateLikeNum(int fid, int isLike, int like) {
		if (like < 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.LIKE, isLike);
		cv.put(FeedDbInfo.FeedDbColumns.LNUM, like);
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbInfo.FeedDbColumns.FID + " =?", new String[] { String.valueOf(fid) });
	}

	/**
	 * A negative count is ignored; otherwise rnum is set on every feed row with this fid.
	 */
	public static void updateReplyNum(int fId, int reply) {
		if (reply < 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.RNUM, reply);
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbInfo.FeedDbColumns.FID + " =?", new String[] { String.valueOf(fId) });
	}

	/**
	 * A negative count is ignored; otherwise snum is set on every feed row with this fid.
	 */
	public static void updateShareNum(int fId, int share) {
		if (share < 0) {
			return;
		}
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.SNUM, share);
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbInfo.FeedDbColumns.FID + " =?", new String[] { String.valueOf(fId) });
	}

	/**
	 * Matches by ukey, so it reaches a feed whose row still has no fid.
	 */
	public static void updateFeedStatus(String uKey, int status) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.STATUS, status);
		db.update(FeedDbInfo.TABLE_NAME, cv, "ukey=?", new String[] { uKey });
	}

	/**
	 * The caller's where clause and arguments go straight to SQLiteDatabase.update; a null clause
	 * updates the status of every feed row.
	 */
	public static void updateFeedStatus(int status, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.STATUS, status);
		db.update(FeedDbInfo.TABLE_NAME, cv, whereClause, whereArgs);
	}

	public static void updateFeedMarker(int fId, String marker) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.FEED_MARKER, marker);
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbInfo.FeedDbColumns.FID + " =?", new String[] { String.valueOf(fId) });
	}

	/**
	 * Writes the fid, source id and FEED_STATUS_SENDED to the feed row stored under a ukey, and
	 * the fid to its index rows, so fid-based updates and joins on fid and ukey find it
	 * afterwards. Attachment rows keep their feed_id and are still found through the ukey.
	 */
	public static void updateFeedId(String uKey, int fId, int sourceId) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbInfo.FeedDbColumns.FID, fId);
		cv.put(FeedDbInfo.FeedDbColumns.SOURCE_ID, sourceId);
		cv.put(FeedDbInfo.FeedDbColumns.STATUS, FeedStatus.FEED_STATUS_SENDED);
		db.update(FeedDbInfo.TABLE_NAME, cv, "ukey=?", new String[] { uKey });

		ContentValues values = new ContentValues();
		values.put(FeedTypeColumns.FID, fId);
		db.update(FeedTypeInfo.TABLE_NAME, values, "ukey=?", new String[] { uKey });
	}

	/**
	 * Rewrites the attachments of the feed under its fid and ukey; a null feed is ignored.
	 */
	public static void updateAttachmentInfo(FeedData feedData) {
		if (feedData == null)
			return;
		SQLiteDatabase db = getFeedDatabase();
		insertFiles(db, feedData.getId(), feedData.getuKey(), feedData.getFiles());
	}

	/**
	 * Replaces all attachments of an item: rows go by ukey when one is given and by feed_id when
	 * id is non-zero, then each image, video, audio and other file is written with its
	 * AttachmentType. With an empty ukey and id 0 nothing is deleted. A null Files returns after
	 * the deletes, leaving the item with no attachments.
	 */
	private static void insertFiles(SQLiteDatabase db, int id, String uKey, Files files) {

		if (!TextUtils.isEmpty(uKey)) {
			db.delete(FeedAttachmentInfo.TABLE_NAME, "ukey=?", new String[] { uKey });
		}

		if (id != 0) {
			db.delete(FeedAttachmentInfo.TABLE_NAME, FeedAttachmentColumns.FEED_ID + "=?", new String[] { String.valueOf(id) });
		}
		if (files == null)
			return;
		// Images use their title as both title and name and keep isImg, width and height; no
		// download url, ext or size is stored for them.
		List<MemailFile> images = files.getImage();
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				ContentValues imagesCV = new ContentValues();
				MemailFile file_img = images.get(i);
				imagesCV.put(FeedAttachmentColumns.FEED_ID, id);
				imagesCV.put("ukey", uKey);
				imagesCV.put(FeedAttachmentColumns.FID, file_img.getId());
				imagesCV.put(FeedAttachmentColumns.ISIMG, file_img.isImg());
				imagesCV.put(FeedAttachmentColumns.TYPE, AttachmentType.TYPE_IMG);
				imagesCV.put(FeedAttachmentColumns.TITLE, file_img.getTitle());
				imagesCV.put(FeedAttachmentColumns.FILEEXT, file_img.getFileext());
				imagesCV.put(FeedAttachmentColumns.PREVIEW, file_img.getPreview());
				imagesCV.put(FeedAttachmentColumns.PATH, file_img.getFilepath());
				imagesCV.put(FeedAttachmentColumns.NAME, file_img.getTitle());
				imagesCV.put(FeedAttachmentColumns.WIDTH, file_img.getWidth());
				imagesCV.put(FeedAttachmentColumns.HEIGHT, file_img.getHeight());
				db.replace(FeedAttachmentInfo.TABLE_NAME, null, imagesCV);
			}
		}
		// Videos use their name as title and name and the file path as path, download url and file
		// path; extra data is stored as Gson JSON when present, and a failing replace is printed
		// while the loop goes on.
		List<MemailFile> videos = files.getVideo();
		if (videos != null && videos.size() > 0) {
			for (int i = 0; i < videos.size(); i++) {
				ContentValues videosCV = new ContentValues();
				MemailFile videos_file = videos.get(i);
				videosCV.put(FeedAttachmentColumns.FEED_ID, id);
				videosCV.put("ukey", uKey);
				videosCV.put(FeedAttachmentColumns.FID, videos_file.getId());
				videosCV.put(FeedAttachmentColumns.TYPE, AttachmentType.TYPE_VIDEO);
				videosCV.put(FeedAttachmentColumns.TITLE, videos_file.getName());
				videosCV.put(FeedAttachmentColumns.FILEEXT, videos_file.getFileext());
				videosCV.put(FeedAttachmentColumns.PREVIEW, videos_file.getPreview());
				videosCV.put(FeedAttachmentColumns.PATH, videos_file.getFilepath());
				videosCV.put(FeedAttachmentColumns.NAME, videos_file.getName());
				videosCV.put(FeedAttachmentColumns.DOWNLOADURL, videos_file.getFilepath());
				videosCV.put(FeedAttachmentColumns.EXT, videos_file.getExt());
				if (videos_file.getFvExtData() != null) {
					videosCV.put(FeedAttachmentColumns.FVEXTDATA, GsonUtils.toJson(videos_file.getFvExtData()));
				}
				videosCV.put(FeedAttachmentColumns.FILEPATH, videos_file.getFilepath());
				try {
					Log.i("add", "" + db.replace(FeedAttachmentInfo.TABLE_NAME, null, videosCV));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Audio rows are built like video rows and add the file size.
		List<MemailFile> audios = files.getAudio();
		if (audios != null && audios.size() > 0) {
			for (int i = 0; i < audios.size(); i++) {
				ContentValues audioCV = new ContentValues();
				MemailFile audio_file = audios.get(i);
				audioCV.put(FeedAttachmentColumns.FEED_ID, id);
				audioCV.put("ukey", uKey);
				audioCV.put(FeedAttachmentColumns.FID, audio_file.getId());
				audioCV.put(FeedAttachmentColumns.TYPE, AttachmentType.TYPE_VOICE);
				audioCV.put(FeedAttachmentColumns.TITLE, audio_file.getName());
				audioCV.put(FeedAttachmentColumns.FILEEXT, audio_file.getFileext());
				audioCV.put(FeedAttachmentColumns.PREVIEW, audio_file.getPreview());
				audioCV.put(FeedAttachmentColumns.PATH, audio_file.getFilepath());
				audioCV.put(FeedAttachmentColumns.NAME, audio_file.getName());
				audioCV.put(FeedAttachmentColumns.DOWNLOADURL, audio_file.getFilepath());
				audioCV.put(FeedAttachmentColumns.EXT, audio_file.getExt());
				if (audio_file.getFvExtData() != null) {
					audioCV.put(FeedAttachmentColumns.FVEXTDATA, GsonUtils.toJson(audio_file.getFvExtData()));
				}
				audioCV.put(FeedAttachmentColumns.FILESIZE, audio_file.getFilesize());
				audioCV.put(FeedAttachmentColumns.FILEPATH, audio_file.getFilepath());
				db.replace(FeedAttachmentInfo.TABLE_NAME, null, audioCV);
			}
		}
		// Other files are built like audio rows and also record isImg.
		List<MemailFile> file = files.getFile();
		if (file != null && file.size() > 0) {
			for (int i = 0; i < file.size(); i++) {
				ContentValues cv = new ContentValues();
				MemailFile file_file = file.get(i);
				cv.put(FeedAttachmentColumns.FEED_ID, id);
				cv.put("ukey", uKey);
				cv.put(FeedAttachmentColumns.FID, file_file.getId());
				cv.put(FeedAttachmentColumns.TYPE, AttachmentType.TYPE_OTHER);
				cv.put(FeedAttachmentColumns.TITLE, file_file.getName());
				cv.put(FeedAttachmentColumns.FILEEXT, file_file.getFileext());
				cv.put(FeedAttachmentColumns.PREVIEW, file_file.getPreview());
				cv.put(FeedAttachmentColumns.PATH, file_file.getFilepath());
				cv.put(FeedAttachmentColumns.NAME, file_file.getName());
				cv.put(FeedAttachmentColumns.DOWNLOADURL, file_file.getFilepath());
				cv.put(FeedAttachmentColumns.EXT, file_file.getExt());
				cv.put(FeedAttachmentColumns.ISIMG, file_file.isImg());
				if (file_file.getFvExtData() != null) {
					cv.put(FeedAttachmentColumns.FVEXTDATA, GsonUtils.toJson(file_file.getFvExtData()));
				}
				cv.put(FeedAttachmentColumns.FILESIZE, file_file.getFilesize());
				cv.put(FeedAttachmentColumns.FILEPATH, file_file.getFilepath());
				db.replace(FeedAttachmentInfo.TABLE_NAME, null, cv);
			}
		}
	}

	/**
	 * Sets like count and flag on log rows with this fid, without the negative-count check used
	 * for feeds.
	 */
	public static void updateLogLikeNum(int fId, int isLike, int like) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(LogColumns.LNUM, like);
		cv.put(LogColumns.LIKE, isLike);
		db.update(FeedLogInfo.TABLE_NAME, cv, LogColumns.FID + " = ?", new String[] { String.valueOf(fId) });
	}

	/**
	 * Sets unlike count and flag on log rows with this fid, with no range check.
	 */
	public static void updateLogUnLikeNum(int fId, int hasUnLike, int unLike) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(LogColumns.UNLIKE_NUM, unLike);
		cv.put(LogColumns.HAS_UNLIKE, hasUnLike);
		db.update(FeedLogInfo.TABLE_NAME, cv, LogColumns.FID + " = ?", new String[] { String.valueOf(fId) });
	}

	/**
	 * Lookup by feed_id only, since a null ukey selects that branch.
	 */
	public static JSONArray queryFiles(int id, int type) {
		return queryFiles(id, null, type);
	}

	/**
	 * Returns a JSON array of one attachment type for an item, in _id order. With a ukey the rows
	 * are matched by ukey, quoted with DatabaseUtils.sqlEscapeString, otherwise by feed_id. Errors
	 * are printed and the array built so far is returned, possibly empty.
	 */
	public static JSONArray queryFiles(int id, String ukey, int type) {
		JSONArray files = new JSONArray();
		SQLiteDatabase cmSqLiteDatabase = getFeedDatabase();
		Cursor cursor = null;
		try {
			String sql = TextUtils.isEmpty(ukey) ? "select * from " + FeedAttachmentInfo.TABLE_NAME + " where " + FeedAttachmentColumns.FEED_ID + "="
							+ id +
							" and " + FeedAttachmentColumns.TYPE + "=" + type + " order by _id" : "select * from " +
							FeedAttachmentInfo.TABLE_NAME
							+ " where ukey=" + DatabaseUtils.sqlEscapeString(ukey) + " and " +
							FeedAttachmentColumns.TYPE + "=" + type + " order by _id";

			cursor = DbUtils.execQuery(cmSqLiteDatabase, sql);
			if (cursor != null) {
				JSONObject file;
				while (cursor.moveToNext()) {
					file = createFile(cursor);
					files.put(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return files;
	}

	/**
	 * Turns one attachment row into a JSON object: each column becomes a string except fvExtData,
	 * which is parsed as JSON. isImg becomes a boolean, true only when its value reads as a
	 * positive integer, so a stored 1 gives true and 0 or null gives false. After a JSON error the
	 * fields gathered so far are returned.
	 */
	private static JSONObject createFile(Cursor cursor) {
		JSONObject file = new JSONObject();
		try {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (!FeedAttachmentColumns.FVEXTDATA.equals(cursor.getColumnName(i))) {
					file.put(cursor.getColumnName(i), cursor.getString(i));
				} else {
					if (cursor.getString(i) != null) {
						file.put(cursor.getColumnName(i), new JSONObject(cursor.getString(i)));
					}
				}
			}
			if (file.optInt(FeedAttachmentColumns.ISIMG, 0) > 0) {
				file.put(FeedAttachmentColumns.ISIMG, true);
			} else {
				file.put(FeedAttachmentColumns.ISIMG, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MLog.i("json_object", e.getMessage());
		}
		return file;
	}

	/**
	 * Clears is_top on all feed, log and vote rows, then sets it to 1 for each item in data,
	 * matching feeds and logs by id and votes by fid. The same ContentValues is reused with its
	 * value changed from 0 to 1 between the steps; a null list only clears.
	 */
	public static void updateTop(List<BaseJob> data) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbColumns.IS_TOP, 0);
		db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbColumns.IS_TOP + " == 1", null);
		db.update(FeedLogInfo.TABLE_NAME, cv, LogColumns.IS_TOP + " == 1", null);
		db.update(VoteInfo.TABLE_NAME, cv, VoteColumns.IS_TOP + " == 1", null);
		cv.put(FeedDbColumns.IS_TOP, 1);
		if (null != data) {
			for (BaseJob baseJob : data) {
				if (baseJob instanceof FeedData) {
					FeedData feedData = (FeedData) baseJob;
					db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbColumns.FID + "=?", new String[] { String.valueOf(feedData.getId()) });
				} else if (baseJob instanceof FeedLog) {
					FeedLog feedLog = (FeedLog) baseJob;
					db.update(FeedLogInfo.TABLE_NAME, cv, LogColumns.FID + " = ?", new String[] { String.valueOf(feedLog.getId()) });
				} else if (baseJob instanceof Vote) {
					Vote vote = (Vote) baseJob;
					db.update(VoteInfo.TABLE_NAME, cv, VoteColumns.FID + "=?", new String[] { String.valueOf(vote.getFid()) });
				}
			}
		}
	}

	/**
	 * Sets is_top to the item's own getIsTop value and leaves every other item's flag unchanged.
	 */
	public static void updateTop(BaseJob data) {
		SQLiteDatabase db = getFeedDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedDbColumns.IS_TOP, data.getIsTop());
		if (data instanceof FeedData) {
			FeedData feedData = (FeedData) data;
			db.update(FeedDbInfo.TABLE_NAME, cv, FeedDbColumns.FID + "=?", new String[] { String.valueOf(feedData.getId()) });
		} else if (data instanceof FeedLog) {
			FeedLog feedLog = (FeedLog) data;
			db.update(FeedLogInfo.TABLE_NAME, cv, LogColumns.FID + " = ?", new String[] { String.valueOf(feedLog.getId()) });
		} else if (data instanceof Vote) {
			Vote vote = (Vote) data;
			db.update(VoteInfo.TABLE_NAME, cv, VoteColumns.FID + "=?", new String[] { String.valueOf(vote.getFid()) });
		}
	}

	/**
	 * Removes an item by fid from the index, feed, log and vote tables, with the moreid upkeep
	 * done in the private overload.
	 */
	public static void deleteFeed(int fId) {
		deleteFeed(getFeedDatabase(), fId);
	}

	/**
	 * If any index row of this fid carries moreid 0, the smallest higher fid found in those lists,
	 * matched by the concatenated type||datatype text such as "12" for type 1 and datatype 2, gets
	 * moreid 0 on each of its index rows, so a page still stops there. Afterwards the index, feed,
	 * log and vote rows with this fid are deleted.
	 */
	private static void deleteFeed(SQLiteDatabase db, int fid) {
		db.execSQL("update " + FeedTypeInfo.TABLE_NAME + " set " + FeedTypeColumns.MORE_ID + "=0 where " + FeedTypeColumns.FID + " in" +
						"(select min(" + FeedTypeColumns.FID + ") from " + FeedTypeInfo.TABLE_NAME + " where " + FeedTypeColumns.FID + ">" + fid + " and " + FeedTypeColumns.TYPE + "||" + FeedTypeColumns.DATA_TYPE + " in(select " + FeedTypeColumns.TYPE + "||" + FeedTypeColumns.DATA_TYPE +
						" from " + FeedTypeInfo.TABLE_NAME + " where " + FeedTypeColumns.FID + "=" + fid + " and " + FeedTypeColumns.MORE_ID + " = 0))");
		db.execSQL("delete FROM " + FeedTypeInfo.TABLE_NAME + " WHERE " + FeedTypeColumns.FID + "=" + fid);
		db.execSQL("delete FROM " + FeedDbInfo.TABLE_NAME
						+ " WHERE "
						+ FeedDbColumns.FID + "=" + fid);
		db.delete(FeedLogInfo.TABLE_NAME, FeedLogInfo.LogColumns.FID + " =?", new String[] { String.valueOf(fid) });
		db.delete(VoteInfo.TABLE_NAME, VoteInfo.VoteColumns.FID + " =?", new String[] { String.valueOf(fid) });
	}

	/**
	 * Matches by ukey only, so it also removes feed and index rows whose fid is still 0.
	 */
	public static void deleteFeedLocal(String uKey) {
		SQLiteDatabase db = getFeedDatabase();
		db.delete(FeedDbInfo.TABLE_NAME, "ukey = ?", new String[] { uKey });
		db.delete(FeedTypeInfo.TABLE_NAME, "ukey = ?", new String[] { uKey });
	}

	/**
	 * Empties one list by removing its index rows; the items stay in their tables and in any other
	 * list.
	 */
	public static void deleteFeeds(int dataType, int dData_Type) {
		SQLiteDatabase db = getFeedDatabase();
		db.delete(FeedTypeInfo.TABLE_NAME, FeedTypeInfo.FeedTypeColumns.TYPE + " = ? AND " + FeedTypeInfo.FeedTypeColumns.DATA_TYPE + " =?", new
						String[] { String.valueOf(dataType), String.valueOf(dData_Type) });
	}

	/**
	 * Empties the index, feed, vote and log tables; the attachment table is not cleared here.
	 */
	public static void clearDb() {
		SQLiteDatabase db = getFeedDatabase();
		db.delete(FeedTypeInfo.TABLE_NAME, null, null);
		db.delete(FeedDbInfo.TABLE_NAME, null, null);
		db.delete(VoteInfo.TABLE_NAME, null, null);
		db.delete(FeedLogInfo.TABLE_NAME, null, null);
	}
}
