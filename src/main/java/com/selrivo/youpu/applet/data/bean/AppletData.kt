package com.selrivo.youpu.applet.data.bean

import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle

/**
 * 小程序对象
 */
data class AppletData(
    var indexUrl: String?,               //小程序包的文件路径
    var dirRoot: String,                 //对应最近存储的本地解压目录
    var homePageUrl: String,
    var appletCapsuleStyle: AppletCapsuleStyle?
)
