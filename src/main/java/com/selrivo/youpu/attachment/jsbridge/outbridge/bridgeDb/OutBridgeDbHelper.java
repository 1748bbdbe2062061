/*
 * Opens a SQLite file by name through OrmLite and runs raw SQL strings against it. query turns
 * every row of a SELECT into a JSON object mapping column name to string value, then packs the
 * rows, with a success flag or an error message, into a ResultBean. execSQL runs a statement on
 * the writable database and then closes it. No tables are created or migrated here, so the schema
 * comes only from the SQL that callers send, and Dao objects are cached per class.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.bridgeDb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.db.DbUtils;
import com.galnovex.cysatec.base.esn.util.MLog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class OutBridgeDbHelper extends OrmLiteSqliteOpenHelper {


    private static final String TAG = OutBridgeDbHelper.class.getSimpleName();

    // 缓存
    private final Map<String, Dao> mDaoMap = new HashMap<String, Dao>();

    private OutBridgeDbHelper(String dbName, int dbVersion) {
        super(ESNBaseApplication.getContext(), dbName, null, dbVersion);
    }

    public static OutBridgeDbHelper newInstance(String dbName, int dbVersion) {
        return new OutBridgeDbHelper(dbName, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        MLog.i(TAG, "OutBridgeDbHelper onCreate ");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        MLog.i(TAG, "OutBridgeDbHelper onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        if (newVersion <= oldVersion) {
            return;
        }
    }


    @Override
    public Dao getDao(Class clazz) throws SQLException {
        String className = clazz.getSimpleName();
        synchronized (mDaoMap) {
            Dao dao = null;
            if (mDaoMap.containsKey(className)) {
                dao = (Dao) mDaoMap.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                mDaoMap.put(className, dao);
            }
            return dao;
        }
    }

    @Override
    public void close() {
        super.close();
    }

    public ResultBean query(String sql) {
        Cursor cursor = null;
        JSONArray dataArr = new JSONArray();
        ResultBean result = new ResultBean();
        try {
            // Every value is read with getString, so numbers come back as text: a row with id=1
            // and name=a becomes {"id":"1","name":"a"}. A query with no rows gives an empty array
            // with success true.
            cursor = DbUtils.execQuery(getReadableDatabase(), sql, null);
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                JSONObject itemObj = new JSONObject();
                for (int index = 0; index < columnCount; index++) {
                    String name = cursor.getColumnName(index);
                    itemObj.put(name, cursor.getString(index));
                }
                dataArr.add(itemObj);
            }
            result.data = dataArr;
            result.success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            result.errorDesc = ex.getMessage();
            result.success = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public void execSQL(String sql) {
        SQLiteDatabase database = getWritableDatabase();
        // Exceptions from execSQL propagate to the caller.
        database.execSQL(sql);
        database.close();
    }

    /**
     * Fields start as null, null and false until query fills them.
     */
    public static class ResultBean {
        public JSONArray data;
        public String errorDesc;
        public boolean success;
    }
}
