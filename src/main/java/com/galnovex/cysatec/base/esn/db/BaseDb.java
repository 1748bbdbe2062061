/*
 * Abstract base for the app's ORMLite-backed SQLite helpers that adds raw-SQL utilities on top of
 * BaseOrmLiteSqliteHelper. Raw queries run through DbUtils.execQuery, and queryObjcet maps each
 * row to a new object by reflection, taking column names from @DatabaseField annotations via
 * getColumnName. Each helper logs and swallows exceptions, returning false, 0 or a partial list
 * instead of throwing.
 */
package com.galnovex.cysatec.base.esn.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.galnovex.sns.im.db2.BaseOrmLiteSqliteHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDb extends BaseOrmLiteSqliteHelper {
	
	public BaseDb(Context context, String dbName, int version) {
		super(context, dbName, null, version);
	}
	
	public boolean isExsits(String tableName){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		final String SQL_FOR_EXIST = "type='table' and name= ?";
		
		try {
			
			db = getWritableDatabase();
			// Counts the sqlite_master rows whose type is table and whose name equals tableName,
			// which is bound as a parameter rather than concatenated.
			cursor = db.query("sqlite_master", new String[] { "count(*) as isExsit" }, SQL_FOR_EXIST, new String[] { tableName }, null, null, null);
			int num = 0;
			
			while (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
			
			return num > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		return false;
	}
	
	@Deprecated
	public int queryCount(final String sql) {
		Cursor cursor = null;
		int count=0;
		try {
			cursor = DbUtils.execQuery(getReadableDatabase(), sql);
			// Only the first column of the first row is read; the result is 0 when there are no
			// rows or an error occurs.
			if(cursor.moveToNext()){
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return count;
	}
	
	@Deprecated
	public List queryObjcet(Class clazz, final String sql) {
		Cursor cursor = null;
		List arrayList = new ArrayList();
		try {
			cursor = DbUtils.execQuery(getReadableDatabase(), sql);

			while (cursor.moveToNext()) {
				if(clazz != null){
					// Requires an accessible no-argument constructor; any exception ends the loop
					// and returns the rows mapped so far.
					Object obj = Class.forName(clazz.getName()).newInstance();
					// Only fields declared on clazz itself are considered; inherited fields are
					// never filled.
					Field[] field = clazz.getDeclaredFields();
					for (int index = 0; index < field.length; index++) { 
						String fieldName = field[index].getName();
						
						Field currentField = null;
							currentField = obj.getClass().getDeclaredField(fieldName);
						
						field[index].setAccessible(true);
						currentField.setAccessible(true);
						
						int sCI = cursor.getColumnIndex(getColumnName(currentField, fieldName));
						if(sCI > -1){
							// A NULL column leaves the field at its default value.
							if(cursor.getString(sCI) == null){
								continue;
							}
							//getSimpleName()类名
							String types = currentField.getType().getSimpleName().toString();
							// The String check uses indexOf, so any type whose simple name
							// contains "String" is set with getString; types other than those
							// listed, such as Long or boolean, stay unset.
							if(types.indexOf("String")>-1){
								currentField.set(obj, cursor.getString(sCI));
							}else if(types.equals("int") || types.equals("Integer")){
								currentField.set(obj, cursor.getInt(sCI));
							}else if(types.equals("long")){
								currentField.set(obj, cursor.getLong(sCI));
							}else if(types.equals("double")){
								currentField.set(obj, cursor.getDouble(sCI));
							}
						}
					}
					arrayList.add(obj);
				}else{
					// With no class, each row becomes an Object[] of its column values read as
					// strings, in column order.
					int fieldLen = cursor.getColumnCount();
					String[] columnstr = cursor.getColumnNames();
					Object[] tmpObject = null;
					tmpObject = new Object[fieldLen];
					for(int j=0;j<fieldLen;j++)
					{
						Object obj = (Object)(cursor.getString(j));
						tmpObject[j] = obj;
					}
					arrayList.add(tmpObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return arrayList;
	}
	
	public void delete(final String statement) {
		execSQL(statement);
	}
	
	public void execSQL(final String sql) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Returns the annotation's columnName when present and non-empty, else initializeName; e.g. a
	 * field annotated with columnName "display_order" maps to that column.
	 */
	public static String getColumnName(Field field,String initializeName){
		String name = initializeName;
		try {
			DatabaseField annotation = field.getAnnotation(DatabaseField.class);
			if(annotation != null){
				String annoName = annotation.columnName();
				if(!TextUtils.isEmpty(annoName)){
					name = annoName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	
	
}
