/*
 * Manages a SQLite database of App, AppClassify and GzipApp records, with one helper per qzId kept
 * in a static map. An empty qzId resolves to the current user's qzId, and the file name joins
 * getMuserId() with qzId, so each pair opens its own file. A version increase drops and recreates
 * all three tables, and queries go through the inherited BaseDb helpers.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.App;
import com.galnovex.cysatec.base.esn.vo.AppClassify;
import com.galnovex.cysatec.base.esn.vo.GzipApp;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class AppDb extends BaseDb {
    private static final int DATABASE_VERSION = 21;

    /**
     * Keyed by the resolved qzId, so an empty argument and the current user's qzId share one
     * entry.
     */
    private static HashMap<String, AppDb> appDbHashMap = new HashMap<String, AppDb>();

    private AppDb(String qzId) {
        super(ESNBaseApplication.getContext(), getDBName(qzId), DATABASE_VERSION);

    }

    public static AppDb getInstance() {
        return getInstance("");
    }

    public static AppDb getInstance(String qzId) {
        if (TextUtils.isEmpty(qzId)) {
            qzId = String.valueOf(UserInfoManager.getInstance().getQzId());
        }

        synchronized (AppDb.class) {
            AppDb dbInstance = appDbHashMap.get(qzId);
            if (null == dbInstance) {
                dbInstance = new AppDb(qzId);
                appDbHashMap.put(qzId, dbInstance);
            }

            return dbInstance;
        }
    }

    /**
     * Empties the cache so the next getInstance builds new helpers; the cached helpers are not
     * closed here.
     */
    public static void clearInstance() {
        appDbHashMap.clear();
    }

    public static String getDBName(String qzId) {
        // For example, muserId "u1" and qzId "42" give "u1_42_app_info.db".
        return UserInfoManager.getInstance().getMuserId() + "_" + qzId + "_app_info.db";
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, App.class);
            TableUtils.createTableIfNotExists(connectionSource, AppClassify.class);
            TableUtils.createTableIfNotExists(connectionSource, GzipApp.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        // An equal or lower version leaves the data alone; any higher version drops all three
        // tables and recreates them empty.
        if (newVer <= oldVer)
            return;

        try {
            TableUtils.dropTable(connectionSource, App.class, true);
            TableUtils.dropTable(connectionSource, AppClassify.class, true);
            TableUtils.dropTable(connectionSource, GzipApp.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads apps sorted on display_order with the flag false and returns the first row's value, or
     * 0 when there are none.
     */
    public Integer getBigeestOrder() {
        List<App> apps = queryForAllOrderby(App.class, "display_order", false);

        if (apps != null && apps.size() > 0) {
            return apps.get(0).getDisplay_order();
        }
        return 0;
    }

    /**
     * Runs the same query as getBigeestOrder but returns the last row's value; 0 when the table is
     * empty.
     */
    public Integer getSmallestOrder() {
        List<App> apps = queryForAllOrderby(App.class, "display_order", false);

        if (apps != null && apps.size() > 0) {
            return apps.get(apps.size() - 1).getDisplay_order();
        }
        return 0;
    }

    public List<App> getAppsFromLocal() {
        // Passes is_store 1 and app_hide_type 0 as the column filters, with display_order as the
        // sort column.
        return queryForAllOrderby1(App.class, "is_store", 1, "app_hide_type", 0, "display_order", true);
    }

    public List<App> getAllApps() {
        return queryForAll(App.class);
    }

    public List<App> getAppsFromLocalToUpload() {
        return queryForAllOrderby(App.class, "display_order", true);
    }

    public GzipApp getGzipAppByResourceId(String id) {
        return query(GzipApp.class, "resourceid", id);
    }

    public void saveLastClickAppTimestamp(String id,long timestamp){
        // Expects a row with this id to exist; the loaded App gets the new timestamp and is
        // written back.
        App app= query(App.class,"id",id);
        app.setLastClickTimestamp(timestamp);
        update(app);
    }

    public List<App> getLatestApps(int quantity){
        // Compares last_click_timestamp with 0, sorts on that same column and caps the result at
        // quantity rows, running against the instance that getInstance() returns for the current
        // qzId.
        return getInstance().queryForGt(App.class, "last_click_timestamp", 0, "last_click_timestamp", false, 0L, quantity);
    }

    public void deleteApps() {
        execSQL("delete from app");
    }

    public void deleteAppClassis() {
        execSQL("delete from app_classify");
    }

    public static List<App> queryAppByKey(String key){
        // The key is matched as a substring in all three columns joined by OR, e.g. "ab" gives
        // (name LIKE '%ab%' OR jianpin LIKE '%ab%' OR pinyin LIKE '%ab%').
        String [] fields = {"name","jianpin","pinyin"};
        // escape single quotes so the key stays inside the LIKE literal
        String safeKey = key == null ? null : key.replace("'", "''");
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("app");
        sql.append(" WHERE ");
        sql.append("(");
        StringBuilder where = new StringBuilder();
        for(int i = 0,size = fields.length;i< size;i++){
            if(i > 0)
                where.append(" OR ");
            where.append(fields[i]);
            where.append(" LIKE '%");
            where.append(safeKey);
            where.append("%'");
        }
        sql.append(where).append(") ");
        return getInstance().queryObjcet(App.class, sql.toString());
    }
}
