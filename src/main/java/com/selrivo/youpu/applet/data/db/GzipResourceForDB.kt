/*
 * Room row for one compressed file of a resource. The key is the resource id plus zip id, so the
 * same zip id can appear under different resources.
 */
package com.selrivo.youpu.applet.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "gzip_resource", primaryKeys = [RESOURCE_ID, ZIP_ID])
class GzipResourceForDB {


    /** 资源id */
    @ColumnInfo(name = RESOURCE_ID) var resourceId: String = ""
    /** 小文件id,同一资源下的id不能冲突 */
    @ColumnInfo(name = ZIP_ID) var zipId: String = ""
    /** 小文件路径 */
    @ColumnInfo(name = ZIP_PATH) var zipPath: String = ""
    /** 包含的文件数量 */
    @ColumnInfo(name = FILE_NUM) var fileNum: Int? = 0

    /**
     * Lists all four column values, which is useful when logging rows.
     */
    override fun toString(): String {
        return "GzipResourceForDB(resourceId='$resourceId', zipId='$zipId', zipPath=$zipPath, fileNum=$fileNum)"
    }


}
