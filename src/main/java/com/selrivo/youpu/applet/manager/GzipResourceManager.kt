/*
 * Downloads the resource packages of an applet (AppLight) and reports a ConfigInfo, or null on
 * failure, through the caller's callback. downloadGzipResource picks one of two modes. The
 * single-pack mode downloads one zip and lets GzipAppPatchUtil unpack it. The multi-pack mode
 * reuses files already on disk, downloads the rest in parallel through downloadZipFile and waits
 * on a CountDownLatch. It then saves new DB links and the config file id, parses the config on a
 * pool thread, and finally removes DB records and files that this resourceId no longer needs. A
 * lazily created singleton holds the manager, which keeps no state between calls.
 */
package com.selrivo.youpu.applet.manager

import android.net.Uri
import android.text.TextUtils

import com.galderel.http.download.FileDownloadTask
import com.galderel.http.download.listener.OnDownloadingListener
import com.selrivo.youpu.applet.data.bean.ConfigInfo
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil
import com.selrivo.youpu.applet.data.repository.AppletSpUtil
import com.selrivo.youpu.applet.data.util.AppletStorageUtil
import com.selrivo.youpu.applet.data.util.AppletUtils
import com.selrivo.youpu.applet.data.util.BeanConverter
import com.selrivo.youpu.gzip.util.GzipAppPatchUtil
import com.selrivo.youpu.workbench.model.AppLight
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.interfaces.ICallback
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback
import com.galnovex.cysatec.base.esn.log.EsnLogger
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.cysatec.base.esn.util.FileUtil
import com.galnovex.cysatec.base.esn.vo.app.GzipResource
import com.galnovex.cysatec.base.esn.vo.app.LatestGzipAppRes

import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch

import kotlin.LazyThreadSafetyMode

import org.apache.commons.collections4.ListUtils

class GzipResourceManager {

    fun downloadGzipResource(qzId: String, appData: AppLight?, resourceId: String?
                             , gzipAppRes: LatestGzipAppRes?
                             , callback: ICallback<ConfigInfo>?) {
        // On any missing argument this returns without calling the callback, so the caller gets
        // neither a result nor null.
        if (appData == null || resourceId.isNullOrEmpty() || gzipAppRes == null) {
            return;
        }
        EsnLogger.i("GzipResourceManager", "${appData.serviceName}开始下载资源包", true)
        if (gzipAppRes.isMultiPack) {
            //多压缩包的资源包模式
            downloadZipForMultiPack(appData, resourceId, gzipAppRes, callback)
        } else {
            //单压缩包的资源包模式
            downloadZipForSinglePack(qzId, appData, resourceId, gzipAppRes, callback)
        }
    }

    private fun downloadZipForMultiPack(appData: AppLight, resourceId: String
                                        , gzipAppRes: LatestGzipAppRes
                                        , callback: ICallback<ConfigInfo>?) {
        val resourceCollection = AppletUtils.getGzipResourceCollection(gzipAppRes)
        val allResources = resourceCollection?.allResources
        EsnLogger.i("GzipResourceManager", "${appData.serviceName}需要下载的所有资源包列表:${allResources}", true)
        if (resourceCollection == null || allResources.isNullOrEmpty()) {
            return;
        }
        // Every resource counts the latch down exactly once. The two reuse branches do it inline,
        // and downloadZipFile does it after either a download failure or an unzip attempt, so
        // await cannot hang on a skipped item.
        val latch = CountDownLatch(allResources.size)
        // This list is synchronized because download callbacks add to it from other threads.
        // update2DBList is only touched on the calling thread.
        val successList = Collections.synchronizedList(mutableListOf<GzipResource>())
        val update2DBList = mutableListOf<GzipResourceForDB>()
        allResources.let {
            for (gzipResource in it) {
                //先判断一下，这个资源文件是不是已经下载过了
                if (isResourceFileExist(resourceId, gzipResource.id)) {
                    EsnLogger.i("GzipResourceManager", "${appData.serviceName}已经下载过这个资源文件，不需要再下载，gzip:$gzipResource", true);
                    successList.add(gzipResource)
                    latch.countDown()
                    continue
                } else {
                    //查找其它小程序关联的资源文件，看看是否有相同ID的资源文件
                    val existResource = isResourceFileExist(gzipResource.id)
                    if (existResource != null) {
                        EsnLogger.i("GzipResourceManager", "其他小程序下载过这个资源文件，不需要再下载，只需要在数据库将这个资源文件与小程序建立关系。gzip:$gzipResource", true);
                        successList.add(gzipResource)
                        existResource.resourceId = resourceId
                        update2DBList.add(existResource)
                        latch.countDown()
                        continue
                    }
                }
                //根据gzip资源包实体，构造下载实体
                var downResourceEntity = BeanConverter.toGzipResourceForDownload(resourceId, gzipResource)
                // This flags the entry whose zipId matches the collection's config file id. When
                // configFile is null, the comparison is against null.
                downResourceEntity.isConfigFile = downResourceEntity.zipId == resourceCollection.configFile?.id
                //整个流程处理链：下载zip - 解压zip - 插入数据库
                downloadZipFile(appData, downResourceEntity, latch, object : ICallback<Boolean> {
                            override fun onResult(success: Boolean?) {
                                if (success == true) {
                                    successList.add(gzipResource)
                                }
                            }
                        })
            }
        }
        //等待所有资源包下载完成
        try {
            // This blocks the calling thread until every resource has counted down.
            latch.await()
            // Success means that every resource was either reused or downloaded and unzipped. For
            // example, with 3 resources and one failed download, 2 != 3, so the callback gets null
            // and update2DBList is never saved.
            if (allResources.size != successList.size) {
                callback?.onResult(null)
                return
            }
            EsnLogger.i("GzipResourceManager", "${appData.serviceName}所有的资源文件都下载解压完成，数据库更新完成", true);
            //建立数据库的资源包与资源id的关系
            if(update2DBList.size > 0){
                AppletCacheUtil.saveGzipResourceToDb(update2DBList);
            }
            //保存配置文件ID
            val configFile = resourceCollection.configFile
            configFile?.also {
                AppletSpUtil.saveConfigFileId(resourceId, it.id)
            }
            //读取与解析配置文件
            CommonThreadPoolExecutor.getInstance().execute {
                // Parsing runs on a pool thread, so this callback, unlike the earlier null result,
                // is not delivered on the calling thread.
                var configInfo = configFile?.let {
                    AppletCacheUtil.queryAndParseConfigFile(resourceId, it.id)
                }
                // If the collection has no configFile, or parsing fails, callback receives null.
                if (configInfo == null) {
                    callback?.onResult(null)
                    return@execute
                }
                // The home page path is built from the serviceId, the storage root for the
                // applet's packageType and the config's realHomePage. It is stored as indexUrl
                // before the result is handed out.
                val homePageFileUrl = GzipAppPatchUtil.generatePath(appData.serviceId, AppletStorageUtil.getRootDirAbsPath(appData.packageType), configInfo.realHomePage, false)
                configInfo.indexUrl = homePageFileUrl;
                // The callback fires before cleanup, so the caller may already use the result
                // while unused records and files are still being deleted on this thread.
                callback?.onResult(configInfo)
                //本次下载成功后，删除不用的数据库记录与资源包
                delFileOfUnused(resourceId, allResources)
            }
        } catch (e: Exception) {
            // This catches an interrupted await or any exception thrown synchronously above.
            // Nothing is passed to the callback here.
            EsnLogger.i("GzipResourceManager", "下载小程序出现异常，${e.message}", true)
        }
    }

    /**
     * Wraps one package download so that the caller always hears about it once. It reports false
     * when the download fails, or reports the unzip result. Both paths then count the latch down.
     */
    private fun downloadZipFile(appInfo: AppLight, gzip: GzipResourceForDownload
                                            , countDownLatch: CountDownLatch?, callback: ICallback<Boolean>?){
        GzipAppPatchUtil.downLoadPatch(gzip, null, object : OnDownloadingListener {
            override fun onDownloadFailed(task: FileDownloadTask?, errorType: Int, msg: String?) {
                EsnLogger.i("GzipResourceManager", "${appInfo.serviceName}资源zip包下载失败，信息：$msg,错误类型:$errorType", true);
                callback?.onResult(false)
                countDownLatch?.countDown();
            }

            override fun onDownloadSucc(task: FileDownloadTask?, outFile: File?) {
                CommonThreadPoolExecutor.getInstance().execute(Runnable {
                    EsnLogger.i("GzipResourceManager", "${appInfo.serviceName}资源zip包下载成功，之后去解压zip包，下载的zip文件存储在 : ${outFile.toString()}", true);
                    // Unzipping and writing the DB record run on a pool thread rather than on the
                    // downloader's callback thread.
                    val unzipFileAndUpateDb = GzipAppPatchUtil.unzipFileAndUpateDb(appInfo.packageType, gzip, outFile)
                    //不论解压成功还是失败都回调回去
                    callback?.onResult(unzipFileAndUpateDb)
                    // countDown comes after the callback, so successList.add has already run by
                    // the time await in downloadZipForMultiPack can return.
                    countDownLatch?.countDown();
                })
            }
        })
    }

    private fun downloadZipForSinglePack(qzId: String, appData: AppLight, resourceId: String
                                         , gzipAppRes: LatestGzipAppRes
                                         , callback: ICallback<ConfigInfo>?) {
        EsnLogger.i("GzipResourceManager", "${appData.serviceName}开始下载资源zip包", true)
        // The whole app comes as one zip, fetched by its detail URL and tagged with resourceId,
        // qzId and the package id.
        GzipAppPatchUtil.downLoadPatch(gzipAppRes.getZipDetailUrl(), resourceId, qzId
                , gzipAppRes.getId(), null, object : OnDownloadingListener {
            override fun onDownloadFailed(task: FileDownloadTask, errorType: Int, msg: String) {
                // A failed download reports null directly on the listener's thread. It is not
                // posted to the main handler like the other outcomes.
                callback?.onResult(null)
            }

            override fun onDownloadSucc(task: FileDownloadTask, outFile: File) {
                // 不需要在主线程做的东西
                CommonThreadPoolExecutor.getInstance().execute(Runnable {
                    GzipAppPatchUtil.onPatchDownloadSuccess(gzipAppRes.id, resourceId,
                            qzId, outFile, appData.appletUrl, "",
                            object : ResultCallback<String> {
                                override fun onResult(result: Int, baseDir: String?) {
                                    // Only result 1 together with a non-empty baseDir counts as
                                    // success. Any other combination reports null.
                                    if (result == 1
                                            && !TextUtils.isEmpty(baseDir)) {
                                        //在主线程执行后续逻辑
                                        ESNBaseApplication.getMainHandler().post(Runnable {
                                            // Here the home page comes from appData.appletUrl
                                            // under baseDir, not from a parsed config file.
                                            val homePageFileUrl = GzipAppPatchUtil.generatePath(appData.serviceId, baseDir, appData.appletUrl, false)
                                            var configInfo = ConfigInfo(homePageFileUrl)
                                            callback?.onResult(configInfo)
                                        })
                                        // This runs on the pool thread and may finish before the
                                        // posted callback runs.
                                        GzipAppPatchUtil.saveResourceId(appData.serviceId, resourceId, qzId);
                                    } else {
                                        //在主线程执行后续逻辑
                                        ESNBaseApplication.getMainHandler().post(Runnable {
                                            callback?.onResult(null)
                                        })
                                    }
                                }
                            })
                })
            }
        })
    }

    /**
     * Returns true only if a DB record exists for this (resourceId, fid) pair with a non-empty
     * zipPath, and the path part of that zipPath, parsed as a Uri, points to an existing file. A
     * parse or check error counts as not found.
     */
    private fun isResourceFileExist(resourceId: String, fid: String): Boolean{
        AppletCacheUtil.getGzipResource(resourceId, fid)?.let {
            if(it.zipPath.isNullOrEmpty()){
                return false
            }
            try {
                val uri = Uri.parse(it.zipPath)
                if (FileUtil.checkFileExist(uri.path)) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
        return false
    }

    /**
     * Looks for the same resource id under any resourceId and returns the first record whose
     * zipPath file exists. Records with an empty zipPath are skipped, and an exception on any
     * record ends the search with null.
     */
    private fun isResourceFileExist(fid: String): GzipResourceForDB?{
        AppletCacheUtil.getGzipResourceListById(fid)?.let{
            if(it.isNullOrEmpty()){
                return null
            }
            val nonEmptyLists = mutableListOf<GzipResourceForDB>()
            for (item in it) {
                if (!TextUtils.isEmpty(item.zipPath)) nonEmptyLists.add(item)
            }
            if (nonEmptyLists.isEmpty()){
                return null
            }
            nonEmptyLists.let {
                for (files in it) {
                    try {
                        val uri = Uri.parse(files.zipPath)
                        if (FileUtil.checkFileExist(uri.path)) {
                            return files
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return null
                    }
                }
            }
            return null
        }
        return null
    }

    //每次下载完就将指定资源包关联的资源文件的数据库记录进行更新，将旧的删除
    private fun delFileOfUnused(resourceId: String, gzipResourceList: List<GzipResource>?) {
        //获取数据库中，原本已经下载的资源文件记录列表
        AppletCacheUtil.getGzipResourceList(resourceId)?.also {
            // If there are no stored records or no current resources, nothing is deleted.
            if(it.isNullOrEmpty() || gzipResourceList.isNullOrEmpty()){
                return
            }
            //找出与本次下载无关的资源包的记录，并从数据库删除
            val delGzipList = ListUtils.select(it) { resourceForDB -> !gzipResourceList.contains(resourceForDB?.let { db -> BeanConverter.toGzipResource(db) }) }
            if(delGzipList.isEmpty()){
                return
            }
            EsnLogger.i("GzipResourceManager", "操作数据库，解除资源包ID与不被小程序依赖的资源文件ID的关系 : $delGzipList", true)
            // Links are deleted from the DB before the path check below, so that lookup only sees
            // records that other resourceIds still hold.
            AppletCacheUtil.delGzipResourceListFromDb(delGzipList)
            //找出也不被其他小程序依赖的资源文件列表，并删除文件
            val unUsedZipList = mutableListOf<GzipResourceForDB>()
            for (delGzip in delGzipList){
                if(delGzip.zipPath.isNullOrEmpty()){
                    continue
                }
                // A file is deleted only when no remaining record, from any resourceId, refers to
                // the same zipPath.
                var otherResource: List<GzipResourceForDB>? = AppletCacheUtil.getGzipResourceListByPath(delGzip.zipPath)
                if(otherResource.isNullOrEmpty()){
                    unUsedZipList.add(delGzip)
                }
            }
            if(unUsedZipList.isEmpty()){
                return
            }
            EsnLogger.i("GzipResourceManager", "也不被其他小程序依赖的资源文件列表，所以可以删除了: $unUsedZipList", true)
            for (delZip in unUsedZipList){
                var delPath = delZip.zipPath
                FileUtil.deleteFile(File(delPath))
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: GzipResourceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GzipResourceManager() }
    }
}
