/*
 * Keeps a per-applet record of downloaded gzip packages by sending every database read, write and
 * delete through the shared AppletDbProxy instance, and links that record to the config file id
 * kept in AppletSpUtil. Download beans are mapped to database rows by BeanConverter and then saved
 * through the single-row overload. A config lookup runs in a fixed order: read the config file id
 * saved for the resource package, find the matching row, then pass its local zip path to
 * ConfigFileParser. Every query may return null, so callers must handle that.
 */
package com.selrivo.youpu.applet.data.repository

import com.selrivo.youpu.applet.data.bean.ConfigInfo
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.selrivo.youpu.applet.data.util.BeanConverter
import com.selrivo.youpu.applet.data.util.ConfigFileParser

/**
 * 小程序模块下的缓存管理实现类, 用于管理zip文件
 */
object AppletCacheUtil {

    private const val TAG = "AppletCacheUtil"

    /**
     * 根据小程序id检索对应的全部gzip文件
     */
    @JvmStatic
    fun getGzipResourceList(resourceId: String): List<GzipResourceForDB>? {
        return AppletDbProxy.INSTANCE.queryByResourceId(resourceId)
    }


    /**
     * 根据小程序id和gzipId检索对应的gzip文件
     */
    fun getGzipResource(resourceId: String, zipId: String): GzipResourceForDB? {
        return AppletDbProxy.INSTANCE.queryByPk(resourceId, zipId)
    }

    fun saveGzipResourceToDb(gzipResource: GzipResourceForDB) {
        AppletDbProxy.INSTANCE.addOrUpdate(gzipResource)
    }

    /**
     * 批量保存GzipResourceForDB
     */
    fun saveGzipResourceToDb(gzipResourceList: List<GzipResourceForDB>) {
        AppletDbProxy.INSTANCE.addOrUpdate(gzipResourceList)
    }

    /**
     * 保存GzipResourceForDownload转化后的GzipResourceForDB对象
     */
    @JvmStatic
    fun saveGzipResourceToDb(gzip: GzipResourceForDownload) {
        val dbRow = BeanConverter.toGzipResourceForDB(gzip)
        // Goes through the single-row overload, so a converted download bean is inserted the same
        // way as a row saved directly.
        this.saveGzipResourceToDb(dbRow)
    }

    /**
     * 根据zipId检索数据库中的所有GzipResourceForDB对象
     */
    fun getGzipResourceListById(fileId: String): List<GzipResourceForDB>? {
        return AppletDbProxy.INSTANCE.queryByGzipId(fileId)
    }

    /**
     * 根据zipPath检索数据库中的所有GzipResourceForDB对象
     */
    fun getGzipResourceListByPath(zipPath: String): List<GzipResourceForDB>? {
        return AppletDbProxy.INSTANCE.queryByGzipPath(zipPath)
    }

    /**
     * 根据资源包ID查询对应的config内容并解析, 未保存config文件id时返回null
     */
    @JvmStatic
    fun queryAndParseConfigFile(resourceId: String): ConfigInfo? {
        val configFileId = AppletSpUtil.getConfigFileId(resourceId)
        // The preference read returns an empty string when no id was saved, so the empty check is
        // what covers a resource that never recorded a config id.
        if (configFileId.isNullOrEmpty()) {
            return null
        }
        val configGzipFile = this.getGzipResource(resourceId, configFileId)
        // A missing row does not return early; it passes a null path to the parser, and the parser
        // decides the result.
        return ConfigFileParser.parse(configGzipFile?.zipPath)
    }


    /**
     * 根据资源包id和zipId查询对应的本地记录,
     * 并从该记录的本地路径解析出config信息;
     * 本地数据库中没有对应记录时以null路径交给解析器
     */
    @JvmStatic
    fun queryAndParseConfigFile(resourceId: String, zipId: String): ConfigInfo? {
        val config = getGzipResource(resourceId, zipId)
        return ConfigFileParser.parse(config?.zipPath)
    }

    /**
     * 判断 当前参数值对应的id是否是config配置文件ID
     */
    fun isConfigFile(resourceId: String, zipId: String): Boolean {
        // The answer follows the id stored for this resource, so it changes once saveConfigFileId
        // records a different id.
        return zipId == AppletSpUtil.getConfigFileId(resourceId)
    }

    /**
     * 删除指定的zip文件
     */
    @JvmStatic
    fun delGzipResourceListFromDb(zipResourceList: List<GzipResourceForDB>) {
        AppletDbProxy.INSTANCE.delGzipResourceList(zipResourceList)
    }

    /**
     * 清空表中所有缓存的数据
     */
    @JvmStatic
    fun clearTable() {
        AppletDbProxy.INSTANCE.clearTable()
    }

}
