/*
 * Gives the bridge a per-user SQLite database. One shared instance wraps an OutBridgeDbHelper
 * whose file name embeds the current user id, and it runs raw SQL on a shared thread pool. query
 * and executeRawSql each take the instance lock on a pool thread, so statements run one at a time,
 * and they report back through a SimpleCallback on that pool thread. The file name is fixed when
 * the instance is built, so clearInstance must run before a different user's database can be
 * opened.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.bridgeDb;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.uap.um.util.SimpleCallback;

public class OutBridgeDb {

    private final String TAG = "OutBridgeDb";
    public static final int DB_VERSION = 1;
    private OutBridgeDbHelper helper;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OutBridgeDb sInstance = null;

    public static OutBridgeDb getInstance() {
        if (sInstance == null) {
            synchronized (OutBridgeDb.class) {
                if (sInstance == null) {
                    sInstance = new OutBridgeDb();
                }
            }
        }
        return sInstance;
    }

    private OutBridgeDb () {
        helper = OutBridgeDbHelper.newInstance(getDBName(), DB_VERSION);
    }

    public String getDBName() {
        // For user id 42 this gives out_bridge_42.db.
        String userID = String.valueOf(UserInfoManager.getInstance().getMuserId());
        return "out_bridge_" + userID + ".db";
    }

    public void clearAll() {
        // Runs on the calling thread, outside the pool and outside the instance lock.
        helper.execSQL("delete from contacts_member");
    }

    public static void clearInstance() {
        synchronized (OutBridgeDb.class) {
            sInstance = null;
        }
    }

    public void query(final String sql, final SimpleCallback callback) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OutBridgeDb.this) {
                    OutBridgeDbHelper.ResultBean result = new OutBridgeDbHelper.ResultBean();
                    try {
                        result = helper.query(sql);
                    } catch (Exception ex) {
                        EsnLogger.d(TAG, ex.getMessage());
                        result.errorDesc = ex.getMessage();
                        result.success = false;
                    }
                    // Always reports code 0, so callers must read result.success and errorDesc to
                    // tell a failure apart.
                    callback.callback(0, result);
                }
            }
        });

    }


    public void executeRawSql(final String sql, final SimpleCallback callback) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OutBridgeDb.this) {
                    try {
                        helper.execSQL(sql);
                        callback.callback(0, null);
                    } catch (Exception ex) {
                        EsnLogger.d(TAG, ex.getMessage());
                        String desc = ex.getMessage();
                        // Success is code 0 with null, and failure is -1 with the exception
                        // message.
                        callback.callback(-1, desc);
                    }
                }
            }
        });

    }


}
