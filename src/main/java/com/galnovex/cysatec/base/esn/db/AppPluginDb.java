/*
 * Stores AppPlugin records in a SQLite file named from muserId and qzId, held in one lazily
 * created instance. Reads select plugins by type and app_hide_type, sorted on display_order, and
 * record or return last-click timestamps. A version increase drops and recreates the table.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.AppPlugin;

import java.sql.SQLException;
import java.util.List;

public class AppPluginDb extends BaseDb {
    public static final String TAG = "AppPluginDb";
	private static final int DATABASE_VERSION = 5;
	/**
	 * Created once with the file name that is current at that moment; after the user or qzId
	 * changes, clearInstance must run so the next getInstance opens the matching file.
	 */
	private static AppPluginDb sInstance;

	private AppPluginDb() {
        super(ESNBaseApplication.getContext(), getDBName(), DATABASE_VERSION);
	}

    public static AppPluginDb getInstance() {
        synchronized (AppPluginDb.class) {
            if (sInstance == null) {
                sInstance = new AppPluginDb();
            }
            return sInstance;
        }
    }

    public static void clearInstance() {
        synchronized (AppPluginDb.class) {
            sInstance = null;
        }
    }

    public static String getDBName() {
        return UserInfoManager.getInstance().getMuserId() + "_" + UserInfoManager.getInstance().getQzId()
                + "_app_plugin_info.db";
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AppPlugin.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        // An equal or lower version changes nothing; a higher version drops the table and
        // recreates it empty.
        if (newVer <= oldVer)
            return;

        try {
            TableUtils.dropTable(connectionSource, AppPlugin.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<AppPlugin> getAppPluginsFromLocal() {
        return queryForAllOrderby(AppPlugin.class, "display_order", true);
    }

    public List<AppPlugin> getHomePluginsFromLocal() {
        // Type 0 here and type 1 in getPopPluginsFromLocal pick two disjoint plugin sets; both
        // sort on display_order.
        return queryForAllOrderby(AppPlugin.class, "type", Integer.valueOf(0), "display_order", true);
    }

    public List<AppPlugin> getPopPluginsFromLocal() {
        return queryForAllOrderby(AppPlugin.class, "type", Integer.valueOf(1), "display_order", true);
    }

    public List<AppPlugin> getHomeShowPluginsFromLocal() {
        // The same type split as above, further filtered on app_hide_type 0.
        return queryForAllOrderby1(AppPlugin.class, "type", 0, "app_hide_type", 0, "display_order", true);
    }

    public List<AppPlugin> getPopSHowPluginsFromLocal() {
        return queryForAllOrderby1(AppPlugin.class, "type", 1, "app_hide_type", 0, "display_order", true);
    }

    public void saveLastClickAppTimestamp(String id, long timestamp) {
        // Expects a plugin with this id to exist before its timestamp is set and saved.
        AppPlugin plugin = query(AppPlugin.class, "id", id);
        plugin.setLastClickTimestamp(timestamp);
        update(plugin);
    }

    public List<AppPlugin> getLatestAppPlugins(int quantity){
        // The inner query keeps only clicked plugins in ascending click order, the GROUP BY
        // collapses the result to one row per appid, and the final list is ordered newest click
        // first.
        return queryObjcet(AppPlugin.class,"SELECT * FROM (SELECT * FROM appplugin WHERE last_click_timestamp > 0 ORDER BY last_click_timestamp) as a  GROUP BY appid ORDER BY last_click_timestamp DESC");
    }

    public AppPlugin getPluginByAppidAndLocation(String appid, int type) {
        // Loads every plugin and scans them in memory, returning the first whose server plugin id
        // equals appid and whose type matches, or null when none does.
        List<AppPlugin> plugins = queryForAll(AppPlugin.class);
        if (plugins != null && plugins.size() > 0) {
            for (AppPlugin p : plugins) {
                if (p.getServerPluginId().equals(appid) && p.getType() == type) {
                    return p;
                }
            }
        }
        return null;
    }

    public void deleteAppsPlugins() {
        execSQL("delete from appplugin");
    }
}
