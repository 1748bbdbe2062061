/*
 * Wraps the DAO from AppletDatabase behind one lazily created instance that AppletCacheUtil calls.
 * Each method forwards to the DAO with a safe call, so while appletDao is null, writes do nothing
 * and queries return null. The DAO is read once, when the instance is built, and kept in a public
 * mutable field.
 */
package com.selrivo.youpu.applet.data.repository

import com.selrivo.youpu.applet.data.db.AppletDao
import com.selrivo.youpu.applet.data.db.AppletDatabase
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class AppletDbProxy private constructor() {

    /**
     * Set once at construction. Reassigning it changes the DAO used by every method except
     * queryByGzipPath, which fetches the DAO from AppletDatabase on each call.
     */
    var appletDao: AppletDao? = AppletDatabase.get().dao

    /**
     * 添加相关zip文件数据到db中
     */
    fun addOrUpdate(gzipResource: GzipResourceForDB) {
        appletDao?.insert(gzipResource)
    }

    /**
     * 批量添加zip文件数据到db中
     */
    fun addOrUpdate(resourceList: List<GzipResourceForDB>) {
        appletDao?.insert(resourceList)
    }

    /**
     * 根据zipId检索数据库中的所有GzipResourceForDB对象
     */
    fun queryByGzipId(gzipId: String): List<GzipResourceForDB>? = appletDao?.queryGzipListByGzipId(gzipId)

    /**
     * 根据zipPath检索数据库中的所有GzipResourceForDB对象
     */
    fun queryByGzipPath(gzipPath: String): List<GzipResourceForDB>? = AppletDatabase.get().dao.queryGzipListByGzipPath(gzipPath)


    /**
     * 根据小程序id检索对应的全部gzip文件
     */
    fun queryByResourceId(resourceId: String): List<GzipResourceForDB>? = appletDao?.queryGzipListByResourceId(resourceId)


    /**
     * 根据小程序id和gzipId检索对应的gzip文件
     */
    fun queryByPk(resourceId: String, gzipId: String): GzipResourceForDB? = appletDao?.queryGzipList(resourceId, gzipId)


    /**
     * 从resourceId对应的数据集中删除gzipId列表
     */
    fun delGzipIdFromResourceId(resourceId: String, gzipIdList: List<String>): Int? = appletDao?.deleteZipListFromResource(resourceId, gzipIdList)


    /**
     * 将相关数据从db中删除
     */
    fun delGzipResourceList(resourceList: List<GzipResourceForDB>) {
        appletDao?.deleteGzipList(resourceList)
    }


    /**
     * 清空所有数据表
     */
    fun clearTable() {
        appletDao?.deleteAll()
    }


    /**
     * 线程安全的懒加载单例
     */
    companion object {
        /**
         * The synchronized lazy mode runs the constructor, and with it the AppletDatabase lookup,
         * at most once, even when threads race on first access.
         */
        val INSTANCE: AppletDbProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { AppletDbProxy() })
    }
}
