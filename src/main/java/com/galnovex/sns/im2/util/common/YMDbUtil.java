/*
 * Provides default-tolerant column readers for Android Cursors plus one table-migration helper for
 * SQLite. Each typed getter resolves the column by name and reads the current row. It returns the
 * caller's default when the column does not exist or the read throws, and the two-argument forms
 * supply an empty array, an empty string or zero. updateTable rebuilds a table with one added
 * column inside a single transaction and copies the existing rows across.
 */
package com.galnovex.sns.im2.util.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.cysatec.base.esn.log.EsnLogger;

/**
 * 数据库工具
 */
public class YMDbUtil {

    /**
     * Log tag
     */
    private static final String TAG = "YMDbUtil";

    public static byte[] getBlob(Cursor cursor, String colname) {
        return getBlob(cursor, colname, new byte[]{});
    }

    public static byte[] getBlob(Cursor cursor, String colname,
                                 byte[] defualtVal) {
        int idx = cursor.getColumnIndex(colname);
        // getColumnIndex returns -1 for an unknown name, so a missing column skips the read and
        // the default comes back unchanged. The default also replaces any read that throws, such
        // as on a cursor not positioned on a row. A SQL NULL cell yields the default only if the
        // cursor's read throws on it.
        if (idx >= 0)
            try {
                defualtVal = cursor.getBlob(idx);
            } catch (Exception e) {
                // Strings exception ignored
            }

        return defualtVal;
    }

    public static String getString(Cursor cursor, String colname) {
        return getString(cursor, colname, "");
    }

    public static String getString(Cursor cursor, String colname,
                                   String defualtVal) {
        int idx = cursor.getColumnIndex(colname);
        if (idx >= 0)
            try {
                defualtVal = cursor.getString(idx);
            } catch (Exception e) {
                // Strings exception ignored
            }

        return defualtVal;
    }

    public static short getShort(Cursor cursor, String colname) {
        return getShort(cursor, colname, (short) 0);
    }

    public static short getShort(Cursor cursor, String colname, short defualtVal) {
        int idx = cursor.getColumnIndex(colname);
        if (idx >= 0)
            try {
                defualtVal = cursor.getShort(idx);
            } catch (Exception e) {
                // Numbers exception ignored
            }

        return defualtVal;
    }

    public static int getInt(Cursor cursor, String colname) {
        return getInt(cursor, colname, 0);
    }

    public static int getInt(Cursor cursor, String colname, int defualtVal) {
        int idx = cursor.getColumnIndex(colname);
        if (idx >= 0)
            try {
                defualtVal = cursor.getInt(idx);
            } catch (Exception e) {
                // Numbers exception ignored
            }

        return defualtVal;
    }

    public static long getLong(Cursor cursor, String colname) {
        return getLong(cursor, colname, 0);
    }

    public static long getLong(Cursor cursor, String colname, long defualtVal) {
        int idx = cursor.getColumnIndex(colname);
        if (idx >= 0)
            try {
                defualtVal = cursor.getLong(idx);
            } catch (Exception e) {
                // Numbers exception ignored
            }

        return defualtVal;
    }

    public static float getFloat(Cursor cursor, String colname) {
        return getFloat(cursor, colname, 0);
    }

    public static float getFloat(Cursor cursor, String colname,
                                 float defualtVal) {
        float retVal = defualtVal;
        int idx = cursor.getColumnIndex(colname);
        if (idx >= 0)
            try {
                retVal = cursor.getFloat(idx);
            } catch (Exception e) {
                // Numbers exception ignored
            }

        return retVal;
    }

    public static double getDouble(Cursor cursor, String colname) {
        return getDouble(cursor, colname, 0);
    }

    public static double getDouble(Cursor cursor, String colname,
                                   double defualtVal) {
        double retVal = defualtVal;
        int idx = cursor.getColumnIndex(colname);
        if (idx >= 0)
            try {
                retVal = cursor.getDouble(idx);
            } catch (Exception e) {
                // Numbers exception ignored
            }

        return retVal;
    }


    /**
     * <br> 功能简述:
     * <br> 功能详细描述:更新数据库
     * <br> 注意:
     *
     * @param db          数据库
     * @param tableName   表名
     * @param createSql   创表语句
     * @param insertCol   更新字段
     * @param newColName  新增字段
     * @param defaultData 增加字段的默认值
     */
    public static void updateTable(SQLiteDatabase db, String tableName, String createSql,
                                   String insertCol, String newColName, String defaultData) {
        try {
            // Example: tableName msg gives msgtemp_temptable; if a table with that name already
            // exists the rename fails and the whole migration rolls back.
            String tempTable = tableName + "temp_temptable";
            // 重命名原数据表
            db.beginTransaction();
            // Renaming first frees the original name so that createSql, which must create a table
            // named tableName, can build the new schema while the old rows stay readable in the
            // temp table.
            db.execSQL("alter table " + tableName + " rename to " + tempTable);

            // 删除原数据表
            db.execSQL("drop table if exists " + tableName);

            // 创建新数据表
            db.execSQL(createSql);

            // 从原数据表恢复数据
            String columns = insertCol + "," + newColName;
            // defaultData is pasted into the SELECT as a raw SQL expression, so a text default
            // must carry its own quotes. Example: insertCol a,b, newColName c and defaultData 0
            // give insert into msg (a,b,c) select a,b,0 from msgtemp_temptable. insertCol must
            // name columns present in both tables.
            db.execSQL("insert into " + tableName + " (" + columns + ") select " + insertCol + "," + defaultData + " from " + tempTable);

            // 删除原数据表
            db.execSQL("drop table if exists " + tempTable);

            // Reached only when every statement succeeded. On any exception the catch logs it, and
            // endTransaction in finally rolls everything back, leaving the original table as it
            // was.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            EsnLogger.d(TAG, e);
        } finally {
            db.endTransaction();
        }
    }
}
