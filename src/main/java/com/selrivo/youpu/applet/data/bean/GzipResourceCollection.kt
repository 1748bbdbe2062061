/*
 * Holds an applet's config resource apart from its other gzip resources, and can merge them into
 * one list.
 */
package com.selrivo.youpu.applet.data.bean

import com.galnovex.cysatec.base.esn.vo.app.GzipResource

import java.util.ArrayList

class GzipResourceCollection {
    var configFile: GzipResource? = null
    var gzipListExcludeConfig: List<GzipResource>? = null

    /**
     * 获取包含配置文件在内的所有资源文件列表
     *
     * @return 列表
     */
    val allResources: List<GzipResource>?
        get() {
            // Each read builds a fresh list with the config first; null parts are skipped, so at
            // worst the list is empty.
            val list = ArrayList<GzipResource>()
            if (configFile != null) {
                list.add(configFile!!)
            }
            if (gzipListExcludeConfig != null) {
                list.addAll(gzipListExcludeConfig!!)
            }
            return list
        }
}
