package com.selrivo.youpu.applet.data.bean

import android.webkit.WebView

import com.selrivo.youpu.workbench.model.AppLight

/**
 * 小程序页面信息对象
 */
data class AppletPageInfo(
    var appData: AppLight?,   //二维码或者广告页对应应用轻数据对象
    var curPageTitle: String, //当前页的title
    var webView: WebView?,//小程序容器中呈现的WebView的引用
    var baseDir: String //小程序文件系统的目录基准
)
