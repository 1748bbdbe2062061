/*
 * Static helpers over BeanConverter: one wraps the latest server response into a
 * GzipResourceCollection, the other checks whether stored resource rows match a server resource
 * list.
 */
package com.selrivo.youpu.applet.data.util

import com.selrivo.youpu.applet.data.bean.GzipResourceCollection
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.galnovex.cysatec.base.esn.vo.app.GzipResource
import com.galnovex.cysatec.base.esn.vo.app.LatestGzipAppRes

import kotlin.jvm.JvmStatic

import org.apache.commons.collections4.CollectionUtils

object AppletUtils {

    @JvmStatic
    fun getGzipResourceCollection(gzipAppRes: LatestGzipAppRes?): GzipResourceCollection? {
        return gzipAppRes?.let { BeanConverter.toGzipResourceCollection(it) }
    }

    @JvmStatic
    fun isResourceFileListEquals(gzipResourceForDBList: List<GzipResourceForDB>?, gzipResourceList: List<GzipResource>?): Boolean {
        // Stored rows become GzipResource objects carrying only zipId as id, and a null stored
        // list becomes empty. Comparison ignores order but counts repeats, and a null server list
        // returns false.
        return CollectionUtils.isEqualCollection(BeanConverter.toGzipResourceList(gzipResourceForDBList), gzipResourceList ?: return false)
    }
}
