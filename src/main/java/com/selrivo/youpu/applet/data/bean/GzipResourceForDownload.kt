/*
 * Mutable record of one compressed piece of a resource to fetch: ids, target path, download URL,
 * optional version and a config-file flag.
 */
package com.selrivo.youpu.applet.data.bean

data class GzipResourceForDownload(var resourceId: String = "",
                                   var zipId:String = "",
                                   var zipPath:String = "",
                                   var downloadUrl:String = "",
                                   var version:String? = null,
                                   var isConfigFile: Boolean = false) {
}
