/*
 * Maps between the server models, the download descriptor and the stored row. A server response
 * becomes a collection, each entry becomes a download descriptor, and after unpacking a descriptor
 * becomes a database row. Stored rows can be turned back into minimal GzipResource objects for
 * comparison with a fresh server list.
 */
package com.selrivo.youpu.applet.data.util

import com.selrivo.youpu.applet.data.bean.GzipResourceCollection
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.selrivo.youpu.gzip.util.GzipAppPatchUtil
import com.galnovex.cysatec.base.esn.vo.app.GzipResource
import com.galnovex.cysatec.base.esn.vo.app.LatestGzipAppRes

import java.io.File

object BeanConverter {

    fun toGzipResourceForDB(gzipResource: GzipResourceForDownload): GzipResourceForDB {
        return GzipResourceForDB().apply {
            resourceId = gzipResource.resourceId
            zipId = gzipResource.zipId
            zipPath = gzipResource.zipPath
            // Counts the files present under zipPath when this runs, so the archive must already
            // be unpacked there for the count to mean anything.
            fileNum = GzipAppPatchUtil.listAllFiles(File(zipPath)).size
        }
    }

    fun toGzipResourceCollection(gzipAppRes: LatestGzipAppRes): GzipResourceCollection? {
        return GzipResourceCollection().apply {
            // The response's own id, URL and path describe the config package, kept apart from the
            // ordinary resource list.
            configFile = GzipResource().apply {
                id = gzipAppRes.id
                zipDetailUrl = gzipAppRes.zipDetailUrl
                zipPath = gzipAppRes.zipPath
            }
            gzipListExcludeConfig = gzipAppRes.resourceList
        }
    }

    fun toGzipResourceForDownload(resourceId: String, gzip: GzipResource): GzipResourceForDownload {
        return GzipResourceForDownload().apply {
            this.resourceId = resourceId
            zipId = gzip.id
            downloadUrl = gzip.zipDetailUrl
            zipPath = gzip.zipPath
            version = gzip.version
        }
    }

    /**
     * 简单模型转化
     */
    fun toGzipResourceList(gzipResourceForDBList: List<GzipResourceForDB>?): List<GzipResource>? {
        val list = ArrayList<GzipResource>()
        // Null or empty input gives an empty list, never null, even though the return type allows
        // null.
        if (!gzipResourceForDBList.isNullOrEmpty()) {
            for (db in gzipResourceForDBList) {
                list.add(toGzipResource(db))
            }
        }
        return list
    }

    fun toGzipResource(gzipResourceForDB: GzipResourceForDB): GzipResource {
        return GzipResource().apply {
            // Only zipId is carried over, as id; every other field keeps its GzipResource default.
            id = gzipResourceForDB.zipId
        }
    }
}
