/*
 * Column names used by the entity's annotations and primary key.
 */
package com.selrivo.youpu.applet.data.db

const val RESOURCE_ID = "resource_id"
const val ZIP_ID = "zip_id"
const val ZIP_PATH = "zip_path"
const val FILE_NUM = "file_num"
