package com.selrivo.youpu.applet.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.log.EsnLogger
import com.galnovex.cysatec.base.esn.manager.UserInfoManager

/**
 * 描述:小程序数据库,每个用户独有一个数据库
 */
@Database(entities = [GzipResourceForDB::class], version = 1, exportSchema = false)
abstract class AppletDatabase : RoomDatabase() {

    /**
     * Get the applet db access object.
     *
     * @return AppletDao
     */
    abstract val dao: AppletDao

    /**
     * One instance per user; it is rebuilt when the user id changes.
     */
    companion object {

        fun get(): AppletDatabase {
            return AppletDatabaseHolder.INSTANCE
        }

        /**
         * The file name is the exclusive user id plus "_applet.db", so users never share rows.
         */
        private fun getDbName(): String {
            return StringBuilder(UserInfoManager.getInstance().exclusiveUserId.toString()).append("_applet.db").toString()
        }

        /**
         * Holder object defers building until first get(), and a lock on it makes it
         * thread-safe.
         */
        private object AppletDatabaseHolder {
            private var name: String? = null
            private var instance: AppletDatabase? = null

            val INSTANCE: AppletDatabase
                get() {
                    synchronized(this) {
                        val dbName = getDbName()
                        var db = instance
                        if (db == null || dbName != name) {
                            db = initDb()
                            instance = db
                            name = dbName
                        }
                        return db
                    }
                }
        }

        /**
         * No migrations are added, so raising the schema version needs a migration or Room fails
         * on open.
         */
        private fun initDb(): AppletDatabase {
            val builder = Room.databaseBuilder(ESNBaseApplication.getContext(), AppletDatabase::class.java, getDbName())
            builder.addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    EsnLogger.i("lwf", "小程序数据库创建了")
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    EsnLogger.i("lwf", "小程序数据库打开了")
                }
            })
            // The user id is read here; the holder builds a new database after a user switch.
            return builder.build()
        }




    }
}
