/*
 * Keeps a local SQLite store of contacts. It holds column-name constants for the user, group and
 * discussion tables, plus static methods that write and read rows of the user table. Every method
 * goes through getDatabase, which opens one writable database through ESNContactsDbHelper and
 * caches it in a static field until clear() drops the reference. Writes come in two styles.
 * Full-row replaces are done by addUser, batchInsertUsers and addExternalUser. Selective upserts
 * first select rows by muid, then insert, update, or delete and reinsert when the muid appears
 * more than once. Reads turn rows back into UserData objects by splitting the stored avatar string
 * on commas.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.UserData;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Static holder for schema names and user-table operations; implementing BaseColumns adds the
 * standard _ID and _COUNT column names to the constants below.
 */
public class ESNContactsInfo implements BaseColumns {

    /*
     * db name
     */
    public static final String CONTACTS_DB_NAME = "contacts_db";

    /*
     * db version The database version, commonly if need to update the database
     * structure (ontology new fields, new tables, etc.), version + 1
     */
    public static final int CONTACTS_DB_VERSION = 13;

    /*
     * table
     */
    public static final String USER_TABLE_NAME = "user_table";
    public static final String GROUP_TABLE_NAME = "group_table";
    public static final String DISCUSSION_TABLE_NAME = "discussion_table";

    /*
     * user
     */
    public static final String COLUMN_USER_MUID = "muid";
    public static final String COLUMN_USER_UID = "uid";
    public static final String COLUMN_USER_NAME = "uname";
    public static final String COLUMN_USER_AVATAR = "avatar";
    public static final String COLUMN_USER_PINYIN = "pinyin";
    public static final String COLUMN_USER_FOLLOW = "follow";
    // user information
    public static final String COLUMN_USER_PHONE = "phone";
    public static final String COLUMN_USER_DEPT_ID = "dept_id";
    public static final String COLUMN_USER_DEPT_NAME = "dept_name";
    public static final String COLUMN_USER_SEX = "sex";
    public static final String COLUMN_USER_DUTY = "duty";
    public static final String COLUMN_USER_EMAIL = "email";
    public static final String COLUMN_USER_DESCRIPTION = "description";
    // update time
    public static final String COLUMN_USER_UPDATE_TIME = "update_time";
    public static final String COLUMN_IS_ADMIN = "is_admin";
    public static final String COLUMN_USER_FANNUM = "fannum";
    public static final String COLUMN_USER_FLWNUM = "flwnum";
    public static final String COLUMN_USER_SPCNUM = "spcnum";
    public static final String COLUMN_USER_FAVNUME = "favnum";

    /*
     * group
     */
    public static final String COLUMN_GROUP_ID = "gid";
    public static final String COLUMN_GROUP_CREATE_ID = "gcreate_id";
    public static final String COLUMN_GROUP_NAME = "gname";
    public static final String COLUMN_GROUP_QZID = "qzid";
    public static final String COLUMN_GROUP_LOGO = "glogo";
    public static final String COLUMN_GROUP_PUB = "pub";
    public static final String COLUMN_GROUP_GRADE = "grade";
    public static final String COLUMN_GROUP_MEMBERS = "members";
    public static final String COLUMN_GROUP_MEMBERID = "memberid";
    public static final String COLUMN_GROUP_MEMBER_NUM = "member_num";
    public static final String COLUMN_GROUP_JOINED = "joined";

    /*
     * discussion
     */
    public static final String COLUMN_DISCUSSION_ID = "did";
    public static final String COLUMN_DISCUSSION_NAME = "dname";
    public static final String COLUMN_DISCUSSION_CREATOR_ID = "dcreator_id";
    /**
     * Same string as COLUMN_GROUP_QZID; the discussion constants for members, memberid and
     * member_num also reuse the group column names.
     */
    public static final String COLUMN_DISCUSSION_QZID = "qzid";
    public static final String COLUMN_DISCUSSION_MEMBERS = "members";
    public static final String COLUMN_DISCUSSION_MEMBERID = "memberid";
    public static final String COLUMN_DISCUSSION_AVATARS = "avatars";
    public static final String COLUMN_DISCUSSION_MEMBER_NUM = "member_num";

    /**
     * @category Database Operation
     */
    private static SQLiteDatabase db = null;

    /**
     * Opens the database lazily on first use with the application instance as context. The null
     * check is repeated inside the lock so that a thread which waited on the lock reuses the
     * database the first thread opened instead of opening another.
     */
    private static SQLiteDatabase getDatabase() {
        if (db == null) {
            synchronized (ESNContactsInfo.class) {
                if (db == null) {
                    db = new ESNContactsDbHelper(ESNBaseApplication.getInstance()).getWritableDatabase();
                }
            }
        }
        return db;
    }

    /**
     * Only drops the cached reference, so the next getDatabase call builds a new helper and opens
     * the database again.
     */
    public static void clear() {
        db = null;
    }

    /**
     * Joins the current user id, the qz id and the base name with underscores; for example, user
     * 12 in qz 5 gives "12_5_contacts_db".
     */
    public static String getDBName() {
        return UserInfoManager.getInstance().getMuserId() + "_"
                + UserInfoManager.getInstance().getQzId() + "_" + CONTACTS_DB_NAME;
    }

    /**
     * Wraps all inserts in one transaction. addUser fetches the same cached database, so its
     * writes join this transaction, and an empty list commits nothing.
     */
    public static void batchInsertUsers(List<UserData> userList) {
        SQLiteDatabase dataBase = getDatabase();
        dataBase.beginTransaction();
        try {
        for (UserData user : userList) {
            addUser(user);
        }
        // Reached only when every addUser call returned normally.
        dataBase.setTransactionSuccessful();
        } finally {
        // If addUser throws, setTransactionSuccessful is skipped and endTransaction in this finally
        // block rolls the batch back.
        dataBase.endTransaction();
        }
    }

    /**
     * replace() is SQLite INSERT OR REPLACE, so a row that clashes with a unique or primary-key
     * constraint in the schema is removed before the new row goes in. Columns not put here, such
     * as update_time, then take their defaults rather than keeping the old values.
     */
    public static void addUser(UserData user) {
        SQLiteDatabase dataBase = getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_MUID, user.getId());
        values.put(COLUMN_USER_UID, user.getUid());
        values.put(COLUMN_USER_NAME, user.getName());
        // queryUserById and loadMembersCacheData split the stored avatar on commas, so they expect
        // a comma-separated string in this column.
        values.put(COLUMN_USER_AVATAR, Util.avatarsToString(user.getAvatars()));
        values.put(COLUMN_USER_PINYIN, user.getPname());
        values.put(COLUMN_USER_FOLLOW, user.getFollow());
        values.put(COLUMN_USER_PHONE, user.getMobilePhone());
        values.put(COLUMN_USER_DEPT_ID, user.getDeptId());
        values.put(COLUMN_USER_DEPT_NAME, user.getDeptName());
        values.put(COLUMN_USER_SEX, user.getSex());
        values.put(COLUMN_USER_DUTY, user.getDuty());
        values.put(COLUMN_USER_EMAIL, user.getEmail());
        values.put(COLUMN_USER_DESCRIPTION, user.getDesc());
        values.put(COLUMN_IS_ADMIN, user.getIs_admin());
        dataBase.replace(USER_TABLE_NAME, null, values);
    }

    /**
     * Ids of zero or below are handed to addExternalUser, keyed only by email. Other users are
     * matched on muid together with email. The return value is a row id after an insert but a
     * count of changed rows after an update, so callers get different meanings from the two paths.
     */
    public static long addOrUpdateUser(UserData user) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            if (user.getId() <= 0) {
                return addExternalUser(user.getEmail());
            } else {
                // SQL "= ?" never matches NULL, so a null email switches to "IS NULL" and drops
                // the second bound argument; for id 7 with no email the filter is "muid = ? AND
                // email IS NULL" with args {"7"}.
                String selection = COLUMN_USER_MUID + " = ? AND " + (user.getEmail() == null
                        ? COLUMN_USER_EMAIL + " IS NULL " : COLUMN_USER_EMAIL + " =? ");
                String[] selectionArgs = user.getEmail() == null ? new String[]{String.valueOf(user.getId())}
                        : new String[]{String.valueOf(user.getId()), user.getEmail()};
                cursor = db.query(USER_TABLE_NAME, new String[]{COLUMN_USER_MUID}, selection,
                        selectionArgs,null, null, null);
                ContentValues values = new ContentValues();
                values.put(COLUMN_USER_NAME, user.getName());
                // Stores getAvatar() as is, unlike addUser, which converts the avatar array
                // through Util.avatarsToString.
                values.put(COLUMN_USER_AVATAR, user.getAvatar());
                // Muid and email are added only on insert, because on update they are already the
                // match key and only name and avatar change.
                if (cursor == null || cursor.getCount() == 0) {
                    values.put(COLUMN_USER_MUID, user.getId());
                    values.put(COLUMN_USER_EMAIL, user.getEmail());
                    return db.insert(USER_TABLE_NAME, null, values);
                } else {
                    return db.update(USER_TABLE_NAME, values, selection, selectionArgs);
                }
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same replace-based write as the UserData overload, but pinyin and dept id are stored as
     * empty strings instead of values from the User.
     */
    public static void addUser(User user) {
        SQLiteDatabase dataBase = getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_MUID, user.getMemberId());
        values.put(COLUMN_USER_UID, user.getuId());
        values.put(COLUMN_USER_NAME, user.getName());
        values.put(COLUMN_USER_AVATAR, user.getAvatar());
        values.put(COLUMN_USER_PINYIN,"");
        values.put(COLUMN_USER_FOLLOW, user.getFollowStatus());
        values.put(COLUMN_USER_PHONE, user.getPhone());
        values.put(COLUMN_USER_DEPT_ID, "");
        values.put(COLUMN_USER_DEPT_NAME, user.getDeptName());
        values.put(COLUMN_USER_SEX, user.getSex());
        values.put(COLUMN_USER_DUTY, user.getDuty());
        values.put(COLUMN_USER_EMAIL, user.getEmail());
        values.put(COLUMN_USER_DESCRIPTION, user.getDesc());
        values.put(COLUMN_IS_ADMIN,user.getIs_admin());
        dataBase.replace(USER_TABLE_NAME, null, values);
    }

    /**
     * Only non-empty fields are written, so an update leaves existing columns alone when the User
     * lacks a value. Rows are matched on muid alone, not on email.
     */
    public static void addOrUpdateUser(User user) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(user.getName())) {
            values.put(COLUMN_USER_NAME, user.getName());
        }
        if (!TextUtils.isEmpty(user.getAvatar())) {
            values.put(COLUMN_USER_AVATAR, user.getAvatar());
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            values.put(COLUMN_USER_PHONE, user.getMobile());
        }
        if (!TextUtils.isEmpty(user.getEmail())){
            values.put(COLUMN_USER_EMAIL, user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getDeptName())) {
            values.put(COLUMN_USER_DEPT_NAME, user.getDeptName());
        }
        if (!TextUtils.isEmpty(user.getDeptId())) {
            values.put(COLUMN_USER_DEPT_ID, user.getDeptId());
        }
        String sql = "select "+ COLUMN_USER_MUID +" from "+ USER_TABLE_NAME +" where "+ COLUMN_USER_MUID +" = "+ user.getMemberId();
        Cursor cursor = DbUtils.execQuery(db, sql);
        // The cursor opened here is closed in the finally block below.
        try {
        // Three cases follow. With no row the user is inserted; with several rows all are deleted
        // and one is inserted; with exactly one row that row is updated in place.
        if (null == cursor || cursor.getCount() == 0) {
            values.put(COLUMN_USER_MUID, user.getMemberId());
            db.insert(USER_TABLE_NAME, null, values);
        } else {
            /**
             * 如果存在数据库中多条MUID相同数据，删掉所有的MUID的数据，然后重新插入一条（防止数据库中相同数据重单条更新导致的数据显示问题）.
             */
            if (cursor.getCount() > 1) {
                db.delete(USER_TABLE_NAME, COLUMN_USER_MUID +" =?", new String[]{String.valueOf(user.getMemberId())});
                // The fresh row holds only the muid and the non-empty fields gathered above. For
                // example, if muid 42 had two rows with a sex value, the new row will have no sex
                // value.
                values.put(COLUMN_USER_MUID, user.getMemberId());
                db.insert(USER_TABLE_NAME, null, values);
            } else {
                db.update(USER_TABLE_NAME, values, COLUMN_USER_MUID + " =?", new String[]{String.valueOf(user.getMemberId())});
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
	 * 批量添加/更新用户（请求人）
	 * 
	 * @param dataList
	 */
	public static void addOrUpdateUsers(List<UserData> dataList) {
		// Same three-way logic as addOrUpdateUser(User), applied to a list inside one transaction.
		// Rows are keyed by getMuid() here, where addOrUpdateUser(UserData) uses getId().
		SQLiteDatabase db = getDatabase();
		// As in batchInsertUsers, endTransaction is in a finally block; per-row failures inside the
		// inner try are caught and logged.
		db.beginTransaction();
		try {
		for (UserData user : dataList) {
			ContentValues values = new ContentValues();
			if (!TextUtils.isEmpty(user.getName())) {
				values.put(COLUMN_USER_NAME, user.getName());
			}
			if (!TextUtils.isEmpty(user.getAvatar())) {
				values.put(COLUMN_USER_AVATAR, user.getAvatar());
			}
			if (!TextUtils.isEmpty(user.getMobilePhone())) {
				values.put(COLUMN_USER_PHONE, user.getMobilePhone());
			}
			if (!TextUtils.isEmpty(user.getEmail())){
				values.put(COLUMN_USER_EMAIL, user.getEmail());
			}
			if (!TextUtils.isEmpty(user.getDeptName())) {
				values.put(COLUMN_USER_DEPT_NAME, user.getDeptName());
			}
			// Dept id is numeric in UserData, so 0 counts as "not provided" and a real department
			// id of 0 is never written by this path.
			if (user.getDeptId() != 0) {
				values.put(COLUMN_USER_DEPT_ID, user.getDeptId());
			}
			// Update time is written only when positive, so a missing timestamp keeps the stored
			// one on update.
			if (user.getUpdateTime() > 0) {
				values.put(COLUMN_USER_UPDATE_TIME, user.getUpdateTime());
			}

			String sql = "select " + COLUMN_USER_MUID + " from "
					+ USER_TABLE_NAME + " where " + COLUMN_USER_MUID + " = "
					+ user.getMuid();
			// This lookup sits outside the inner try. If it throws, the loop stops, the outer
			// finally ends the transaction without marking it successful, and the whole batch
			// rolls back.
			Cursor cursor = DbUtils.execQuery(db, sql);
			try {
				if (null == cursor || cursor.getCount() == 0) {
					values.put(COLUMN_USER_MUID, user.getMuid());
					db.insert(USER_TABLE_NAME, null, values);
				} else {
					/**
					 * 如果存在数据库中多条MUID相同数据，删掉所有的MUID的数据，然后重新插入一条（防止数据库中相同数据重单条更新导致的数据显示问题）.
					 */
					if (cursor.getCount() > 1) {
						db.delete(USER_TABLE_NAME, COLUMN_USER_MUID + " =?",
								new String[] { String.valueOf(user.getMuid()) });
						values.put(COLUMN_USER_MUID, user.getMuid());
						db.insert(USER_TABLE_NAME, null, values);
					} else {
						db.update(USER_TABLE_NAME, values, COLUMN_USER_MUID
								+ " =?",
								new String[] { String.valueOf(user.getMuid()) });
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Still reached when some rows failed inside the inner try, so the rows that did succeed
		// are committed.
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

    /**
     * Unlike the User overload, name and avatar are written even when null or empty, so an update
     * can clear them. It returns the new row id on insert (-1 if SQLite's insert fails), the
     * number of updated rows on update, and 0 if any exception was caught.
     */
    public static long addOrUpdateUser(int muid, String name, String avatar) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            String sql = "select " + COLUMN_USER_MUID + " from "
                    + USER_TABLE_NAME + " where " + COLUMN_USER_MUID + " = "
                    + muid;
            cursor = DbUtils.execQuery(db, sql);
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_NAME, name);
            values.put(COLUMN_USER_AVATAR, avatar);
            if (null == cursor || cursor.getCount() == 0) {
                values.put(COLUMN_USER_MUID, muid);
                return db.insert(USER_TABLE_NAME, null, values);
            } else {
                if (cursor.getCount() > 1) {
                    db.delete(USER_TABLE_NAME, COLUMN_USER_MUID + " =?",
                            new String[] { String.valueOf(muid) });
                    values.put(COLUMN_USER_MUID, muid);
                    return db.insert(USER_TABLE_NAME, null, values);
                } else {
                    return db.update(USER_TABLE_NAME, values, COLUMN_USER_MUID
                            + " =?", new String[] { String.valueOf(muid) });
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Same as the three-argument overload, but phone is written too, again without empty checks.
     */
    public static long addOrUpdateUser(int muid, String phone,
                                       String name, String avatar) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            String sql = "select " + COLUMN_USER_MUID + " from "
                    + USER_TABLE_NAME + " where " + COLUMN_USER_MUID + " = "
                    + muid;
            cursor = DbUtils.execQuery(db, sql);
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_NAME, name);
            values.put(COLUMN_USER_AVATAR, avatar);
            values.put(COLUMN_USER_PHONE, phone);
            if (null == cursor || cursor.getCount() == 0) {
                values.put(COLUMN_USER_MUID, muid);
                return db.insert(USER_TABLE_NAME, null, values);
            } else {
                if (cursor.getCount() > 1) {
                    db.delete(USER_TABLE_NAME, COLUMN_USER_MUID + " =?",
                            new String[] { String.valueOf(muid) });
                    values.put(COLUMN_USER_MUID, muid);
                    return db.insert(USER_TABLE_NAME, null, values);
                } else {
                    return db.update(USER_TABLE_NAME, values, COLUMN_USER_MUID
                            + " =?", new String[] { String.valueOf(muid) });
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 对外用户的数据添加，目前只添加需要用到的字段
     * @param email
     * @return 返回行 ID
     */
    public static long addExternalUser(String email) {
        // The email serves as both name and email, and no muid is set. The result is the row id
        // from replace(), or -1 if the write fails.
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, email);
        values.put(COLUMN_USER_EMAIL, email);
        return db.replace(USER_TABLE_NAME, null, values);
    }

    /**
     * Builds a UserData from the first matching row only, so extra rows with the same muid are
     * ignored. Returns null when no row exists or reading fails.
     */
    public static UserData queryUserById(int muid) {
        SQLiteDatabase dataBase = getDatabase();
        String sql = "SELECT * FROM " + USER_TABLE_NAME + " WHERE " + COLUMN_USER_MUID + " = " + muid;
        Cursor cursor = null;
        try {
            cursor = DbUtils.execQuery(dataBase, sql);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Read back from the row, which equals the argument because of the WHERE clause.
                muid = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_MUID));
                int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_UID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));
                String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_USER_AVATAR));
                // A null avatar gives a null array here, while loadMembersCacheData gives an empty
                // array; "a.png,b.png" becomes {"a.png", "b.png"}.
                String[] avatars = (avatar == null ? null : avatar.split(","));
                String pinyin = cursor.getString(cursor.getColumnIndex(COLUMN_USER_PINYIN));
                int follow = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_FOLLOW));
				// Phone is read as text, so the stored value is returned as is and a missing phone
				// stays null.
				String phone = cursor.getString(cursor.getColumnIndex(COLUMN_USER_PHONE));
                int deptId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_DEPT_ID));
                String deptName = cursor.getString(cursor.getColumnIndex(COLUMN_USER_DEPT_NAME));
                String sex = cursor.getString(cursor.getColumnIndex(COLUMN_USER_SEX));
                String duty = cursor.getString(cursor.getColumnIndex(COLUMN_USER_DUTY));
                String email = cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL));
                String description = cursor.getString(cursor.getColumnIndex(COLUMN_USER_DESCRIPTION));
                String isAdmin = cursor.getString(cursor.getColumnIndex(COLUMN_IS_ADMIN));
                long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_USER_UPDATE_TIME));
                return UserData.newInstance(muid, uid, name, avatars, pinyin, follow,
                        phone, deptId, deptName, sex, duty, email,description, isAdmin, updateTime);
            }
        } catch (Exception e) {
            // any read failure is treated as "not found"
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Integer codes 1 to 4 for follow relationships, nested here beside the table constants.
     */
    public static class UserFollowType {
        // following counts of fans
        public static final int FOLLOW = 1;
        // each fans other focus
        public static final int FOLLOWED_EACH = 2;
        // have focused fans
        public static final int FOLLOWED = 3;
        // fans do not keep a stale
        public static final int FOLLOWNO = 4;
    }

    /**
     * 获取@对象数据
     * 
     * @param keyword 根据关键字缩小查询范围
     * @return 数据集合
     */
    public static List<UserData> loadMembersCacheData(String keyword) {
        // With a keyword, returns rows whose name or pinyin contains it; without one, returns
        // every user row. The keyword is bound as an argument, but % and _ inside it still act as
        // LIKE wildcards; SQLite's LIKE also ignores ASCII case, so "san" matches pinyin
        // "ZhangSan".
        SQLiteDatabase dataBase = getDatabase();
        Cursor cursor;
        if (!TextUtils.isEmpty(keyword)) {
            String where = "(" + COLUMN_USER_NAME + " like ? OR "
                     + COLUMN_USER_PINYIN + " like ?)";
            String[] values = new String[]{"%" + keyword + "%", "%"
                    + keyword + "%"};
            cursor = dataBase.query(USER_TABLE_NAME, null, where, values,  null,null,null);
        } else {
            cursor = dataBase.query(USER_TABLE_NAME, null, null, null, null, null, null);
        }
        try {
            // An empty result gives an empty list. Null is returned only when building a UserData
            // throws JSONException.
            List<UserData> list = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int muid = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_MUID));
                    int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_UID));
                    String name = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));

                    String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_USER_AVATAR));
                    // A null or empty avatar yields an empty array rather than null.
                    String[] avatars =  !TextUtils.isEmpty(avatar) ? cursor.getString(cursor.getColumnIndex(COLUMN_USER_AVATAR)).split(",") : new String[0];
                    String pinyin = cursor.getString(cursor.getColumnIndex(COLUMN_USER_PINYIN));
                    int follow = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_FOLLOW));
					String phone = cursor.getString(cursor.getColumnIndex(COLUMN_USER_PHONE));
                    int deptId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_DEPT_ID));
                    String deptName = cursor.getString(cursor.getColumnIndex(COLUMN_USER_DEPT_NAME));
                    String sex = cursor.getString(cursor.getColumnIndex(COLUMN_USER_SEX));
                    String duty = cursor.getString(cursor.getColumnIndex(COLUMN_USER_DUTY));
                    String email = cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL));
                    String description = cursor.getString(cursor.getColumnIndex(COLUMN_USER_DESCRIPTION));
                    String isAdmin = cursor.getString(cursor.getColumnIndex(COLUMN_IS_ADMIN));
                    // Unlike queryUserById, update time is neither read nor passed, so this
                    // overload of UserData.newInstance is used.
                    list.add(UserData.newInstance(muid, uid, name, avatars, pinyin, follow,
                            phone, deptId, deptName, sex, duty, email,description, isAdmin));
                }
            }
            return list;
        } catch (JSONException e) {
            // building UserData failed; signal with null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

}
