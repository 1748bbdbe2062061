/*
 * Declares Room data access for the gzip_resource table, where each row is keyed by the resource
 * id and zip id pair. Inserts replace any row with the same key pair. Deletes work by whole
 * entity, by key pair, by a list of zip ids within one resource, or on the whole table. Queries
 * look rows up by key pair, resource, zip id or stored path. None of the methods suspend, so
 * callers run them on their own thread.
 */
package com.selrivo.youpu.applet.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * 描述:利用room框架映射
 */

@Dao
interface AppletDao {

    /******************* 增 *******************/

    /**
     *  新插入一项,如果以及有了(即表的联合主键都相等)则整体覆盖
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(gzipResource: GzipResourceForDB): Long

    /**
     *  新插入一项数据,如果以及有了(即表的主键相等)则整体覆盖
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(gzipResources: List<GzipResourceForDB>):MutableList<Long>?


    /******************* 删 *******************/

    @Delete
    fun deleteGzip(gzipResource: GzipResourceForDB)

    /**
     * Each entity is matched on its key pair alone, and entities with no stored row are skipped.
     */
    @Delete
    fun deleteGzipList(gzipResources: List<GzipResourceForDB>)

    /**
     * Returns the number of rows removed: 0 if the pair is absent, and never more than 1, since
     * the pair is the primary key.
     */
    @Query("delete from gzip_resource where resource_id=:resourceId and zip_id=:gzipId")
    fun delete(resourceId: String, gzipId: String): Int

    /**
     * Only rows of this resource are removed; Room binds each list element as a separate
     * parameter.
     */
    @Query("delete from gzip_resource where resource_id=:resourceId and zip_id in (:zipIdList)")
    fun deleteZipListFromResource(resourceId: String, zipIdList: List<String>?): Int

    /**
     * Clears only this user's database file, because each user has a separate database.
     */
    @Query("delete from gzip_resource")
    fun deleteAll()

    /******************* 改 *******************/
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(schedule: GzipResourceForDB)



    /******************* 查 *******************/
    @Query("select * from gzip_resource  where resource_id=:resourceId and zip_id=:gzipId")
    fun queryGzipList(resourceId: String, gzipId: String): GzipResourceForDB?

    @Query("select * from gzip_resource where resource_id=:resourceId")
    fun queryGzipListByResourceId(resourceId: String): MutableList<GzipResourceForDB>?

    @Query("select * from gzip_resource where zip_id=:zipId")
    fun queryGzipListByGzipId(zipId: String): MutableList<GzipResourceForDB>?

    @Query("select * from gzip_resource where zip_path=:zipPath")
    fun queryGzipListByGzipPath(zipPath: String): MutableList<GzipResourceForDB>?
}
