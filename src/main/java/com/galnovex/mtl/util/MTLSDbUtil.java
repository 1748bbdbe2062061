/*
 * Reads and deletes rows of the storage table by key and category through the StorageBridgeDb
 * singleton. Each statement is built as SQL text with its values passed through escapeSql. Both
 * public paths swallow every exception, so callers get null rather than an error.
 */
package com.galnovex.mtl.util;

import com.galnovex.cysatec.base.esn.data.StorageBidge;
import com.galnovex.cysatec.base.esn.db.StorageBridgeDb;

import java.util.List;

/**
 * @ClassName MTLSDbUtil
 * @Description 本地存储读写
 */

public class MTLSDbUtil {
    /**
     * 根据key值获取数据
     * 
     * @param key 
     * @return
     */
    public static String getStorage(String key) {
        // A key alone is looked up in the domain.default category.
        return getStorage(key, "domain.default");
    }

    /**
     * 根据 key和 category 值获取数据
     * 
     * @param key 
     * @param category
     * @return 返回的数据
     */
    public static String getStorage(String key, String category) {
        try {
            String strSQL = "SELECT * FROM storage WHERE key= '" + escapeSql(key) + "' and category= '"
                    + escapeSql(category) + "'";
            List<StorageBidge> arrayResult = StorageBridgeDb.getInstance().queryObjcet(
                    StorageBidge.class, strSQL);
            // When several rows match, only the first one's data is returned; no row or any
            // exception gives null.
            if (arrayResult != null && arrayResult.size() > 0) {
                return arrayResult.get(0).getData();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 自定义 删除KEY
     * 
     * @param key
     * @param category
     * @return
     */
    public static String removeStorage(String key, String category) {
        try {
            String strSQL = "DELETE FROM storage WHERE key= '" + escapeSql(key) + "' and category= '"
                    + escapeSql(category) + "'";
            StorageBridgeDb.getInstance().delete(strSQL);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside the SQL string literal, for example it's
        // becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

}
