/*
 * Turns a raw SELECT string into the parts SQLiteDatabase.query takes (table, one column text and
 * WHERE text) and runs it. It returns null when the database is null, the text is empty or the
 * parse fails. Text with a single select goes to execQueryNoSub, which splits on the first from
 * and where. Text with several selects has its quoted literals blanked, and getMainKeywordIndex,
 * with the two bracket counters, finds select, from and where outside any brackets. Those offsets
 * then cut the original text.
 */
package com.galnovex.cysatec.base.esn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.StringUtils;

import java.util.Arrays;
import java.util.Locale;

public class DbUtils {

	private static final String TAG = "DbUtils";

	/**
	 * Lowercase because they are matched against a lowercased copy of the SQL.
	 */
	private static final String SELECT = "select";
	private static final String FROM = "from";
	private static final String WHERE = "where";
	private static final String LEFT_BRACKET = "(";
	private static final String RIGHT_BRACKET = ")";

	private static final String SINGLE_QUOTATION = "'";
	private static final String DOUBLE_QUOTATION = "\"";
	/**
	 * Fills quoted spans so their contents cannot be taken for keywords or brackets.
	 */
	private static final String PLACE_HOLDER = ".";

	/**
	 * 执行查询
	 * @param database SQLiteDatabase
	 * @param sql 查询语句
	 */
	public static Cursor execQuery(SQLiteDatabase database, String sql) {
		return execQuery(database, sql, null);
	}

	/**
	 * 执行查询
	 * @param database SQLiteDatabase
	 * @param sql 查询语句
	 * @param selectionArgs selectionArgs
	 */
	public static Cursor execQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
		if( null != database && !TextUtils.isEmpty(sql) ){
			EsnLogger.i(TAG, String.format("execQuery enter, db=%s, sql=%s, selectionArgs=%s", database.getPath(), sql, Arrays.toString(selectionArgs)));
			Cursor cursor;

			// Searching runs on this lowercase copy, but every substring is cut from the original
			// sql so names and values keep their case.
			String lowerCaseSql = sql.toLowerCase(Locale.getDefault());
			int indexOfSelect = lowerCaseSql.indexOf(SELECT);
			if( indexOfSelect<0 ){
				return null;
			}

			int lastIndexOfSelect = lowerCaseSql.lastIndexOf(SELECT);
			if( indexOfSelect==lastIndexOfSelect ){
				cursor = execQueryNoSub(database, sql, selectionArgs);
			}
			else{
				// 将所有单引号/双引号的字段替换为占位符，方便后续操作
				String placeHolderSql = replaceQuotation(lowerCaseSql, 0);

				// 先找到最顶层的select
				indexOfSelect = getMainKeywordIndex(placeHolderSql, 0, SELECT);
				if (indexOfSelect < 0) {
					return null;
				}

				// select
				int indexOfFrom = getMainKeywordIndex(placeHolderSql, indexOfSelect+6, FROM);
				// The +6, +4 and +5 offsets here and below step past the letters of select, from
				// and where.
				if (indexOfFrom<0){
					return null;
				}
				if (indexOfSelect>indexOfFrom){
					return null;
				}
				String columnStr = StringUtils.substring(sql, indexOfSelect + 6, indexOfFrom);

				// from/where
				int indexOfWhere = getMainKeywordIndex(placeHolderSql, indexOfFrom+4, WHERE);
				String tableName, whereClause;
				if (indexOfWhere > 0) {//有where
					if (indexOfFrom>indexOfWhere){
						return null;
					}
					tableName = StringUtils.substring(sql, indexOfFrom + 4, indexOfWhere);
					whereClause = StringUtils.substring(sql, indexOfWhere + 5, sql.length());
				} else {//无where
					tableName = StringUtils.substring(sql, indexOfFrom + 4, sql.length());
					whereClause = null;
				}

				EsnLogger.i(TAG, String.format("execQuery parse end, db=%s, columnStr=%s, " +
						"tableName=%s, selection=%s, selectionArgs=%s, sql=%s",
						database.getPath(), columnStr, tableName, whereClause, Arrays.toString(selectionArgs), sql));

				// For select a from t where id in (select id from u), the outer keywords are found
				// at 0, 9 and 16. That gives the column text " a ", the table " t " and the
				// selection " id in (select id from u)", with selectionArgs filling any ? in the
				// selection.
				cursor = database.query(tableName, new String[]{columnStr}, whereClause, selectionArgs, null, null, null);
			}
			return cursor;
		}
		return null;

	}

	/**
	 * Handles text with exactly one select. The from and where used are the first occurrences
	 * anywhere in the lowercased text, with no bracket or quote handling, and a where before from
	 * returns null.
	 */
	public static Cursor execQueryNoSub(SQLiteDatabase database, String sql, String[] selectionArgs) {
		if( null != database && !TextUtils.isEmpty(sql) ){
			EsnLogger.i(TAG, String.format("execQueryNoSub enter, db=%s, sql=%s, selectionArgs=%s", database.getPath(), sql, Arrays.toString(selectionArgs)));
			Cursor cursor;

			String lowerCaseSql = sql.toLowerCase(Locale.getDefault());
			int indexOfSelect = lowerCaseSql.indexOf(SELECT);
			if( indexOfSelect<0 ){
				return null;
			}

			int lastIndexOfSelect = lowerCaseSql.lastIndexOf(SELECT);
			if( indexOfSelect!=lastIndexOfSelect && lastIndexOfSelect>=0){
				return null;
			}

			int indexOfFrom = lowerCaseSql.indexOf(FROM);
			if (indexOfFrom<0){
				return null;
			}
			if (indexOfSelect>indexOfFrom){
				return null;
			}
			String columnStr = StringUtils.substring(sql, indexOfSelect + 6, indexOfFrom);

			int indexOfWhere = lowerCaseSql.indexOf(WHERE);
			String tableName, whereClause;
			if (indexOfWhere > 0) {//有where
				if (indexOfFrom>indexOfWhere){
					return null;
				}
				tableName = StringUtils.substring(sql, indexOfFrom + 4, indexOfWhere);
				whereClause = StringUtils.substring(sql, indexOfWhere + 5, sql.length());
			} else {//无where
				tableName = StringUtils.substring(sql, indexOfFrom + 4, sql.length());
				whereClause = null;
			}

			EsnLogger.i(TAG, String.format("execQueryNoSub parse end, db=%s, columnStr=%s, " +
							"tableName=%s, selection=%s, selectionArgs=%s, sql=%s",
					database.getPath(), columnStr, tableName, whereClause, Arrays.toString(selectionArgs), sql));

			cursor = database.query(tableName, new String[]{columnStr}, whereClause, selectionArgs, null, null, null);
			return cursor;
		}
		return null;
	}

	/**
	 * Returns the index of keyword at or after offset that lies outside any bracket pair, or -1.
	 * When a ( comes before the next match, the search jumps past its matching ) and recurses. For
	 * (a(b)c) from, the first ) is at 4 with one nested ( before it; getRightBracketIndex then
	 * finds the outer ) at 6, and the search from 7 returns 8.
	 */
	private static int getMainKeywordIndex(String sql, int offset, String keyword){
		int indexOfLeftBracket = sql.indexOf(LEFT_BRACKET, offset);
		int indexOfKeyword = sql.indexOf(keyword, offset);
		// A missing keyword always returns -1 here, since any bracket index is greater than -1.
		if (indexOfLeftBracket<0 || indexOfLeftBracket>indexOfKeyword) {//表示无括号
			return indexOfKeyword;
		}else {
			int indexOfRightBracket = sql.indexOf(RIGHT_BRACKET, offset);
			if (indexOfRightBracket > indexOfLeftBracket) {//完整的括号
				// 统计括号里面嵌套的左括号个数
				int leftBracketCount = getLeftBracketCount(sql, indexOfLeftBracket + 1, indexOfRightBracket, 0);
				// 括号内无嵌套括号，直接从右括号后继续查找
				if (leftBracketCount<=0){
					return getMainKeywordIndex(sql, indexOfRightBracket + 1, keyword);
				}else{
					int indexOfRightMainBracket = getRightBracketIndex(sql, indexOfRightBracket + 1, leftBracketCount);
					if (indexOfRightMainBracket<0){
						return -1;
					}
					return getMainKeywordIndex(sql, indexOfRightMainBracket + 1, keyword);
				}
			} else {
				// A ( with no ) after it ends the search with -1.
				return -1;
			}
		}
	}

	/**
	 * 统计从offset到rightBracketIndex之间有几个"("
	 */
	private static int getLeftBracketCount(String sql, int offset, int rightBracketIndex, int count){
		int leftBracketIndex = sql.indexOf(LEFT_BRACKET, offset);
		if (leftBracketIndex>=0 && leftBracketIndex<=rightBracketIndex) {
			return getLeftBracketCount(sql, leftBracketIndex + 1, rightBracketIndex, count + 1);
		}else {
			return count;
		}
	}

	/**
	 * 从指定位置加括号个数，寻找对应的完整的")"，若未找到则返回-1
	 */
	private static int getRightBracketIndex(String sql, int offset, int leftBracketCount){
		// Skips ")" characters until leftBracketCount brackets, plus any "(" met on the way, are
		// closed, and returns the index of the closing one, or -1 if the text runs out.
		if (leftBracketCount<=0){
			return -1;
		}

		int rightBracketIndex = sql.indexOf(RIGHT_BRACKET, offset);
		if (rightBracketIndex<0){
			return -1;
		}
		int newLeftBracketCount=leftBracketCount-1+getLeftBracketCount(sql, offset, rightBracketIndex, 0);
		if (newLeftBracketCount<=0) {
			return rightBracketIndex;
		}else {
			return getRightBracketIndex(sql, rightBracketIndex+1, newLeftBracketCount);
		}
	}

	/**
     * 替换sql中所有单引号/双引号的字段
     */
	private static String replaceQuotation(String sql, int offset){
		int leftIndexOfSingleQuotation = sql.indexOf(SINGLE_QUOTATION, offset);
		int leftIndexOfDoubleQuotation = sql.indexOf(DOUBLE_QUOTATION, offset);
		
        if (leftIndexOfSingleQuotation>=0){//先找到单引号
            if (leftIndexOfDoubleQuotation>=0){//当前单词中有双引号
                String newSql;
                if (leftIndexOfSingleQuotation<leftIndexOfDoubleQuotation){
                    newSql = replaceFirstQuotation(sql, leftIndexOfSingleQuotation, SINGLE_QUOTATION);
                }else {
                    newSql = replaceFirstQuotation(sql, leftIndexOfDoubleQuotation, DOUBLE_QUOTATION);
                }
                if(TextUtils.equals(sql, newSql)) {
					return sql;
				} 

                return replaceQuotation(newSql, offset);
            }
            else {//当前单词中无双引号
                String newSql = replaceFirstQuotation(sql, leftIndexOfSingleQuotation, SINGLE_QUOTATION);
                if(TextUtils.equals(sql, newSql)) {
					return sql;
				} 

                return replaceQuotation(newSql, offset);
            }
        }
        else if (leftIndexOfDoubleQuotation>=0){//先找到双引号
            String newSql = replaceFirstQuotation(sql, leftIndexOfDoubleQuotation, DOUBLE_QUOTATION);
            if(TextUtils.equals(sql, newSql)) {
				return sql;
			} 

            return replaceQuotation(newSql, offset);
        }
        return sql;
	}

	/**
	 * 将第一对引号及其中的内容替换为占位符
	 */
	private static String replaceFirstQuotation(String sql, int offset, String keyword){
		int leftQuotationIndex = sql.indexOf(keyword, offset);
		if (leftQuotationIndex<0){
			return sql;
		}

		int rightQuotationIndex = sql.indexOf(keyword, leftQuotationIndex + keyword.length());
		if (rightQuotationIndex<0){
			return sql;
		}

		String head = sql.substring(0, leftQuotationIndex);
		String body = sql.substring(leftQuotationIndex, rightQuotationIndex+keyword.length());
		String tail = sql.substring(rightQuotationIndex+keyword.length());

		return head+ StringUtil.getRepeatString(PLACE_HOLDER, body.length())+tail;
	}
}
