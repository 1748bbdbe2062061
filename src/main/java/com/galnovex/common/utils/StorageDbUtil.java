/*
 * Stores, reads and deletes string values in the storage table through StorageBridgeDb, addressed
 * by a key plus an optional category. Each public method checks its arguments on the calling
 * thread, then builds a SQL statement and runs it on the CommonThreadPoolExecutor, so it returns
 * before the work is done. An empty or null category matches rows whose category is null or the
 * empty string, so those two are one bucket. save deletes matching rows before inserting, so a new
 * value replaces earlier rows for the same key and category; get is the only method whose callback
 * is posted through getMainHandler().
 */
package com.galnovex.common.utils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.data.StorageBidge;
import com.galnovex.cysatec.base.esn.db.StorageBridgeDb;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import java.util.List;

/**
 * 对Storage数据库操作的封装类
 */
public class StorageDbUtil {

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal: O'Neil
        // becomes O''Neil. The value must not be null; callers pass only a key already checked
        // non-empty, or a category checked with isNotEmptyOrNull.
        return value.replace("'", "''");
    }

    /**
     * 存储一条key-value数据
     *
     * @param key      键
     * @param category 分类
     * @param data     数据
     */
    public static void save(String key, String category, String data) {
        // Passes a null callback, so the caller is never told when the write finishes.
        save(key, category, data, null);
    }

    /**
     * 存储一条key-value数据
     *
     * @param key       键
     * @param category  分类
     * @param data      数据
     * @param iCallback 回调接口
     */
    public static void save(final String key, final String category, final String data, final ICallback<String> iCallback) {
        // Empty data is never stored, which lets get use "" to mean no value. On this early return
        // the callback is not called at all.
        if (StringUtil.isEmptyOrNull(data) || StringUtil.isEmptyOrNull(key)) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (StringUtil.isNotEmptyOrNull(category)) {
                    // With key "a" and category "b" this builds: SELECT *FROM storage WHERE key=
                    // 'a' and category= 'b'.
                    builder.append("SELECT *FROM ")
                            .append("storage")
                            .append(" WHERE ")
                            .append("key")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(key))
                            .append("'")
                            .append(" and ")
                            .append("category")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(category))
                            .append("'");
                } else {
                    // With key "a" and no category this builds: SELECT *FROM storage WHERE key=
                    // 'a' AND (category is null or category =''), so rows saved with a null
                    // category and rows saved with "" are both found.
                    builder.append("SELECT *FROM ")
                            .append("storage")
                            .append(" WHERE ")
                            .append("key")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(key))
                            .append("'")
                            .append(" AND (")
                            .append("category")
                            .append(" is null or ")
                            .append("category")
                            .append(" =")
                            .append("'')");
                }
                String sql = builder.toString();// 查询数据库
                // Used only to learn whether a row exists; a null or empty list means the insert
                // below is the first row for this key and category.
                List<StorageBidge> storageBidgeList = StorageBridgeDb.getInstance().queryObjcet(StorageBidge.class,
                        sql);
                // 查询出来之后，说明数据已经存在，首先删除数据之后再添加并且更新数据
                if (storageBidgeList != null && storageBidgeList.size() > 0) {
                    StringBuilder deleteBuilder = new StringBuilder();
                    if (StringUtil.isNotEmptyOrNull(category)) {
                        deleteBuilder.append("DELETE FROM ")
                                .append("storage")
                                .append(" WHERE ")
                                .append("key")
                                .append("= ")
                                .append("'")
                                .append(escapeSql(key))
                                .append("'")
                                .append(" and ")
                                .append("category")
                                .append("= ")
                                .append("'")
                                .append(escapeSql(category))
                                .append("'");
                    } else {
                        // Uses the same WHERE clause as the query above, so every row it found is
                        // removed, duplicates included.
                        deleteBuilder.append("DELETE FROM ")
                                .append("storage")
                                .append(" WHERE ")
                                .append("key")
                                .append("= ")
                                .append("'")
                                .append(escapeSql(key))
                                .append("'")
                                .append(" AND (")
                                .append("category")
                                .append(" is null or ")
                                .append("category")
                                .append(" =")
                                .append("'')");
                    }
                    String deleteSql = deleteBuilder.toString();
                    StorageBridgeDb.getInstance().delete(deleteSql);

                }
                StorageBidge storageBidge = new StorageBidge();
                storageBidge.setKey(key);
                storageBidge.setData(data);
                // Without a category the field is left unset, so the stored row falls under the
                // null-or-empty condition above.
                if (StringUtil.isNotEmptyOrNull(category)) {
                    storageBidge.setCategory(category);
                }
                StorageBridgeDb.getInstance().create(storageBidge);
                if (iCallback != null) {
                    // Runs on the pool thread, not through the main handler as in get, so a
                    // callback that touches views must switch threads itself.
                    iCallback.onResult(null);
                }
            }
        });
    }

    /**
     * 获取key-value数据，如果没有则回调空字符串
     *
     * @param key      键
     * @param category 分类
     * @param iCallback 回调函数
     */
    public static void get(final String key, final String category, final ICallback<String> iCallback) {
        // An empty key returns without calling the callback, so a caller waiting on it gets no
        // answer.
        if (StringUtil.isEmptyOrNull(key)) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (StringUtil.isNotEmptyOrNull(category)) {
                    builder.append("SELECT *FROM ")
                            .append("storage")
                            .append(" WHERE ")
                            .append("key")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(key))
                            .append("'")
                            .append(" and ")
                            .append("category")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(category))
                            .append("'");
                } else {
                    builder.append("SELECT *FROM ")
                            .append("storage")
                            .append(" WHERE ")
                            .append("key")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(key))
                            .append("'")
                            .append(" AND (")
                            .append("category")
                            .append(" is null or ")
                            .append("category")
                            .append(" =")
                            .append("'')");
                }
                String sql = builder.toString();
                // The query runs on the pool thread; the list is final so the runnable posted
                // below can read it.
                final List<StorageBidge> storageBidgeList = StorageBridgeDb.getInstance().queryObjcet(
                        StorageBidge.class, sql);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (storageBidgeList != null && storageBidgeList.size() > 0) {
                            // Only the first row is used if several match. A stored value is never
                            // empty because save rejects empty data, so "" below always means
                            // nothing was found.
                            String value = storageBidgeList.get(0).getData();
                            if (iCallback != null) {
                                iCallback.onResult(value);
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onResult("");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除指定的key-value
     *
     * @param key      键
     * @param category 分类
     */
    public static void remove(String key, String category) {
        // Deletes without notifying anyone when the delete completes.
        remove(key, category, null);
    }

    /**
     * 删除指定的key-value
     *
     * @param key      键
     * @param category 分类
     * @param iCallback 回调函数
     */
    public static void remove(final String key, final String category, final ICallback<String> iCallback) {
        // As in get, an empty key means the callback is never called.
        if (StringUtil.isEmptyOrNull(key)) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (StringUtil.isNotEmptyOrNull(category)) {
                    builder.append("DELETE FROM ")
                            .append("storage")
                            .append(" WHERE ")
                            .append("key")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(key))
                            .append("'")
                            .append(" and ")
                            .append("category")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(category))
                            .append("'");
                } else {
                    // This null-or-empty category condition matches the one save writes under, so
                    // remove(key, null) also deletes a value saved with category "".
                    builder.append("DELETE FROM ")
                            .append("storage")
                            .append(" WHERE ")
                            .append("key")
                            .append("= ")
                            .append("'")
                            .append(escapeSql(key))
                            .append("'")
                            .append(" AND (")
                            .append("category")
                            .append(" is null or ")
                            .append("category")
                            .append(" =")
                            .append("'')");
                }
                String sql = builder.toString();
                StorageBridgeDb.getInstance().delete(sql);
                if (iCallback != null) {
                    // Called after the delete on the pool thread, with null since there is no
                    // result to report.
                    iCallback.onResult(null);
                }
            }
        });
    }
}
