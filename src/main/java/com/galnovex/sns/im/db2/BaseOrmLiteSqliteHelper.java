/*
 * Wraps the OrmLite SQLite open helper with a per-class DAO cache and a set of insert, update,
 * delete and query helpers for its subclasses. Every helper first gets its DAO through getDao,
 * which keeps one DAO per entity class simple name in a map shared under a lock. Write helpers
 * return the library's changed-row count or -1 on SQLException, list queries return an empty list
 * on failure, and single-row queries return null. Only the batch create runs inside an explicit
 * transaction; the other list helpers write row by row.
 */
package com.galnovex.sns.im.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseOrmLiteSqliteHelper extends OrmLiteSqliteOpenHelper  {
	private final String TAG = "BaseOrmLiteSqliteHelper";
	/**
	 * Cache of DAOs keyed by entity class simple name; every read and write of it happens inside a
	 * synchronized block on this map.
	 */
	private final Map<String, Dao> mDaoMap = new HashMap<String, Dao>();
	
	public BaseOrmLiteSqliteHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
	
	@Override
	public Dao getDao(Class clazz) throws SQLException
	{
		synchronized (mDaoMap)
		{
			// Lookup and insert run under one lock, so concurrent callers for the same class get
			// the same DAO; a cached null value is treated as a miss and replaced.
			String key = clazz.getSimpleName();
			Dao dao = null;
			if (mDaoMap.containsKey(key))
				dao = mDaoMap.get(key);
			if (dao == null)
			{
				dao = super.getDao(clazz);
				mDaoMap.put(key, dao);
			}
			return dao;
		}
	}
	
	@Override
	public void close() {
		super.close();
		synchronized (mDaoMap)
		{
			for (String key : mDaoMap.keySet())
			{
				Dao dao = mDaoMap.get(key);
				dao = null;
			}
		}
	}
	
	public <T> int count(Class<T> clazz)
	{
		try
		{
			long count = getDao(clazz).countOf();
			// The long row count is narrowed to int; a SQLException reports 0, the same as an
			// empty table.
			return (int)count;
		}
		catch (SQLException e)
		{
			Log.e(TAG, "count", e);
			return 0;
		}
	}
	
	/**
     * 批量创建
     * @param tList
     * @param obj
     * @param <T>
     * @return false when an item failed and the batch was rolled back
     */
    public <T> boolean create(final List tList, T obj) {
        // A null or empty list succeeds at once without opening a connection; obj must be non-null
        // because its toString names the savepoint and its class selects the DAO used for every
        // item.
        if (null == tList || tList.size() <= 0)
            return true;
		Dao dao = null;
        AndroidDatabaseConnection connection = null;
        Savepoint savepoint = null;
        String savePointStr = obj.toString();
        try {
        	dao = getDao(obj.getClass());
        	dao.clearObjectCache();
            connection = new AndroidDatabaseConnection(
                    this.getWritableDatabase(),
                    true);
            // With auto-commit off on the writable database, every upsert in the loop joins one
            // transaction, and the savepoint marks where a failure rolls back to.
            connection.setAutoCommit(false);
            //调用之后将不需要开启事务
            dao.setAutoCommit(connection, false);
            savepoint = connection.setSavePoint(savePointStr);
            if (null != tList && tList.size() > 0) {
                Object item;
                for (int i = 0; i < tList.size(); i++) {
                	item = tList.get(i);
                	// Items are upserted, so an item whose id already exists is updated instead of
                	// failing as a duplicate.
                	dao.createOrUpdate(item);
                }
            }
            dao.commit(connection);
            // True is returned only after both the DAO commit and the connection commit succeed.
            connection.commit(savepoint);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != connection) {
                try {
                    // Any exception thrown while writing the batch undoes every item written so
                    // far in it.
                    connection.rollback(savepoint);
                    // also end the transaction opened by setAutoCommit(false)
                    if (getWritableDatabase().inTransaction())
                        connection.rollback(null);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
    }
    
	public <T> int create(T t)
	{
		try {
			Dao dao = getDao(t.getClass());
			return dao.create(t);	
		}
		catch (SQLException e)
		{
			Log.e(TAG, "create", e);
			return -1;
		}
	}
	
	public <T> int createOrUpdate(T t)
	{
		try
		{
			Dao dao = getDao(t.getClass());
			Dao.CreateOrUpdateStatus ret = dao.createOrUpdate(t);
			return ret.getNumLinesChanged();
		}
		catch (SQLException e)
		{
			Log.e(TAG, "createOrUpdate", e);
			return -1;
		}
	}
	
	public <T> int createOrUpdate(List<T> tList)
	{
		try
		{
			if (tList == null || tList.size() <= 0)
				return 0;
			
			Dao dao = null;
			int count = 0;
			// Null elements are skipped and the DAO comes from the first non-null element, so all
			// elements are expected to share that class. Each upsert is its own write: on a
			// SQLException the earlier rows stay stored and -1 is returned. Example: three new
			// items each report one changed line, giving 3.
			for (T t : tList)
			{
				if (t == null)
					continue;
				
				if (dao == null)
					dao = getDao(t.getClass());
				
				Dao.CreateOrUpdateStatus ret = dao.createOrUpdate(t);
				count += ret.getNumLinesChanged();
			}
			return count;
		}
		catch (SQLException e)
		{
			Log.e(TAG, "createOrUpdate", e);
			return -1;
		}
	}
	
	public <T> int remove(T t)
	{
		try
		{
			Dao dao = getDao(t.getClass());
			return dao.delete(t);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "remove", e);
			return -1;
		}
	}
	
	public <T> int remove(Collection<T> tList)
	{
		try
		{
			// A null or empty collection returns 0 before any DAO lookup, which also keeps
			// iterator().next() from running on an empty collection.
			if (tList == null || tList.isEmpty())
				return 0;
			// the dao belongs to the element type, not the collection type
			Dao dao = getDao(tList.iterator().next().getClass());
			return dao.delete(tList);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "remove", e);
			return -1;
		}
	}
	
	public <T> int update(Class<T> clazz, HashMap<String, Object> fieldValues, String keyField, Object keyColumnValue)
	{
		try
		{
			Dao dao = getDao(clazz);
			UpdateBuilder ub = dao.updateBuilder();
			// Builds an UPDATE that sets each fieldValues column where keyField equals
			// keyColumnValue; the result is the number of matching rows updated.
			ub.where().eq(keyField, keyColumnValue);
			for (String field : fieldValues.keySet())
			{
				Object value = fieldValues.get(field);
				ub.updateColumnValue(field, value);
			}
			return ub.update();
		}
		catch (SQLException e)
		{
			Log.e(TAG, "update", e);
			return -1;
		}
	}
	
	public <T> int update(Class<T> clazz, HashMap<String, Object> fieldValues, Map<String,Object> map) {
		try {
			Dao dao = getDao(clazz);
			UpdateBuilder ub = dao.updateBuilder();
			Where where = null;
			int i = 0;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if(TextUtils.isEmpty(key))
					continue;
				// The first non-empty key opens the WHERE clause and later ones are joined with
				// AND, e.g. {a:1, b:2} gives a = 1 AND b = 2. If no key is non-empty, where stays
				// null and the update has no condition, so it applies to every row.
				if (i > 0) {
					where.and();
				} else {
					where = ub.where();
				}
				where.eq(key, map.get(key));
				i++;
			}
			Iterator<String> iterator2 = fieldValues.keySet().iterator();
			while (iterator2.hasNext()) {
				String key = iterator2.next();
				// Blank column names are skipped so they never reach updateColumnValue.
				if (TextUtils.isEmpty(key))
					continue;
				Object value = fieldValues.get(key);
				ub.updateColumnValue(key, value);
			}
			return ub.update();
		} catch (SQLException e) {
			Log.e(TAG, "update", e);
			return -1;
		}

	}
	
	public <T> int update(T t)
	{
		try
		{
			Dao dao = getDao(t.getClass());
			return dao.update(t);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "update", e);
			return -1;
		}
	}
	
	public <T> List<T> queryForAll(Class<T> clazz)
	{
		try
		{
			Dao<T, String> dao = getDao(clazz);
			return dao.queryForAll();
		}
		catch (SQLException e)
		{
			Log.e(TAG, "queryForAll", e);
			return new ArrayList<T>();
		}
	}
	
	public <T> List<T> queryForAllOrderby(Class<T> clazz, String field, boolean asc)
	{
		// A null filter field means no WHERE clause, and offset and limit of 0 mean no paging.
		return queryForAllOrderby(clazz, null, null, field, asc);
	}
	
	public <T> List<T> queryForAllOrderby(Class<T> clazz, String andField, Object andValue, String order, boolean asc)
	{
		return queryForEq(clazz, andField, andValue, order, asc, 0, 0);
	}
	
	public <T> List<T> queryForAllOrderby1(Class<T> clazz, String andField1, Object andValue1, String andField2, Object andValue2, String order, boolean asc)
	{
		return queryForEq(clazz, andField1, andValue1, andField2, andValue2, order, asc, 0, 0);
	}
	
	public <T> List<T> queryForEq(Class<T> clazz, String andField, Object andValue, String order, boolean asc, long offset, long limit)
	{
		try
		{
			Dao<T, String> dao = getDao(clazz);
			QueryBuilder <T, String>qb = dao.queryBuilder();
			if (!TextUtils.isEmpty(order))
				qb.orderBy(order, asc);
			// Offset and limit of 0 or less leave paging off; e.g. offset 20 with limit 10 returns
			// rows 21 to 30 of the ordered result.
			if (offset > 0)
				qb.offset(offset);
			if (limit > 0)
				qb.limit(limit);
			if (!TextUtils.isEmpty(andField))
				qb.where().eq(andField, andValue);
			return dao.query(qb.prepare());
		}
		catch (SQLException e)
		{
			Log.e(TAG, "queryForAllOrderby", e);
			return new ArrayList<T>();
		}
	}
	
	public <T> List<T> queryForEq(Class<T> clazz, String andField1, Object andValue1, String andField2, Object andValue2, String order, boolean asc, long offset, long limit)
	{
		try
		{
			Dao<T, String> dao = getDao(clazz);
			QueryBuilder <T, String>qb = dao.queryBuilder();
			if (!TextUtils.isEmpty(order))
				qb.orderBy(order, asc);
			if (offset > 0)
				qb.offset(offset);
			if (limit > 0)
				qb.limit(limit);
			// The filter is applied only when both field names are non-empty; if either is blank,
			// no condition is added and every row is returned.
			if (!TextUtils.isEmpty(andField1) && !TextUtils.isEmpty(andField2))
				qb.where().eq(andField1, andValue1).and().eq(andField2, andValue2);
			return dao.query(qb.prepare());
		}
		catch (Exception e)
		{
			// This overload catches any Exception, so runtime errors also yield an empty list.
			Log.e(TAG, "queryForAllOrderby", e);
			return new ArrayList<T>();
		}
	}
	
	public <T> List<T> queryForGt(Class<T> clazz, String andField, Object gtValue, String order, boolean asc, long offset, long rows)
	{
		try
		{
			Dao<T, String> dao = getDao(clazz);
			QueryBuilder <T, String>qb = dao.queryBuilder();
			if (!TextUtils.isEmpty(order))
				qb.orderBy(order, asc);
			if (offset > 0)
				qb.offset(offset);
			if (rows > 0)
				qb.limit(rows);
			// Rows match only when the column is strictly greater than gtValue.
			if (!TextUtils.isEmpty(andField))
				qb.where().gt(andField, gtValue);
			
			return dao.query(qb.prepare());
		}
		catch (SQLException e)
		{
			Log.e(TAG, "queryForAllOrderby", e);
			return new ArrayList<T>();
		}
	}
	
	public <T> List<T> queryForEq(Class<T> clazz, Map<String, Object> fieldValues)
	{
		try
		{
			Dao<T, String> dao = getDao(clazz);
			// Every map entry becomes an equality test and all of them must hold; the values are
			// bound as statement arguments instead of being written into the SQL.
			return dao.queryForFieldValuesArgs(fieldValues);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "queryForEq", e);
			return new ArrayList<T>();
		}
	}
	
	/**
	 * fieldValues可以传入多个比较的值。若传入多个比较值可能导致查询不到获取不到对应的值，当然：我们也可以选择只传入一个值
	 * @param clazz
	 * @param fieldValues
	 * @param <T>
     * @return
     */
	public <T> T queryForFirst(Class<T> clazz, Map<String, Object> fieldValues)
	{
		// Gives the first row of the equality query, or null when nothing matches or the query
		// failed, since queryForEq turns errors into an empty list.
		List<T> list = queryForEq(clazz, fieldValues);
		if (list != null && list.size() > 0)
			return list.get(0);
		return null;
	}
	
	public <T> T query(Class<T> clazz, String column, Object value)
	{
		try
		{
			Dao<T, String> dao = getDao(clazz);
			// No match and errors both give null; with several matches, the first row the database
			// returns is used.
			List<T> list = dao.queryForEq(column, value);
			if (list != null && list.size() > 0)
				return list.get(0);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "query", e);
		}
		return null;
	}
	
	public <T> T query(Class<T> clazz, long id)
	{
		try
		{
			Dao dao = getDao(clazz);
			// The id is passed as a long, so the entity's id field must accept that type; a
			// missing row or a SQLException gives null.
			return (T) dao.queryForId(id);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "query", e);
		}
		return null;
	}
}
