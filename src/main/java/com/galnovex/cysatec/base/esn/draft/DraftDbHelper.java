/*
 * Keeps one shared writable SQLite handle for drafts, opened lazily in getDraftDB and reused by
 * every DraftInfo helper. The file name comes from DraftInfo.getDBName, which depends on the
 * current user, so clearInstance drops the cached handle and the next getDraftDB opens the file
 * for whoever is current then. onCreate builds the single draft table, and onUpgrade drops and
 * rebuilds it, losing stored rows.
 */
package com.galnovex.cysatec.base.esn.draft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftDbHelper extends SQLiteOpenHelper {
  private static final String TAG = DraftDbHelper.class.getSimpleName();
  
  /**
   * Cached handle shared by all callers; null before the first getDraftDB call and after
   * clearInstance.
   */
  private static SQLiteDatabase draftDB;

  private DraftDbHelper(Context context) {
    super(context, DraftInfo.getDBName(), null, DraftInfo.DRAFT_DB_VERSION);
  }

  /**
   * The second null check inside the lock stops two threads that both passed the first check from
   * opening two helpers; the context is used only when the handle is null.
   */
  public static SQLiteDatabase getDraftDB(Context context) {
    if (draftDB == null) {
      synchronized (DraftDbHelper.class) {
        if (draftDB == null) {
          draftDB = new DraftDbHelper(context).getWritableDatabase();
        }
      }
    }
    return draftDB;
  }

  /**
   * Only drops the reference, so the next getDraftDB builds a new helper and reads getDBName
   * again, picking the file for the user current at that time.
   */
  public static void clearInstance() {
    draftDB = null;
  }

  @Override
  public void onCreate(SQLiteDatabase db) { 
    StringBuilder createDraftTableSql = new StringBuilder();
    createDraftTableSql.append("CREATE TABLE ").append(DraftInfo.DRAFT_TABLE_NAME).append(" (");
    createDraftTableSql.append(DraftInfo._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
    createDraftTableSql.append(DraftInfo.UUID).append(" TEXT, ");
    createDraftTableSql.append(DraftInfo.TYPE).append(" INTEGER, ");
    createDraftTableSql.append(DraftInfo.CREATED_TIME).append(" INTEGER, ");
    createDraftTableSql.append(DraftInfo.SOURCE_ID).append(" INTEGER, ");
    createDraftTableSql.append(DraftInfo.SOURCE).append(" TEXT, ");
    createDraftTableSql.append(DraftInfo.URL).append(" TEXT, ");
    createDraftTableSql.append(DraftInfo.PARAMS).append(" TEXT, ");
    createDraftTableSql.append(DraftInfo.STATUS).append(" INTEGER, ");
    createDraftTableSql.append(DraftInfo.JOB_ID).append(" LONG");
    createDraftTableSql.append(");");

    db.execSQL(createDraftTableSql.toString());
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any version rise rebuilds the table; for example a file at version 6 opened with version 7
    // loses all its draft rows.
    if(newVersion > oldVersion){
      db.execSQL("DROP TABLE IF EXISTS "+DraftInfo.DRAFT_TABLE_NAME);
      onCreate(db);
    }
  }

}
