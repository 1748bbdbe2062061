package com.selrivo.youpu.workbench.model

/**
 * 轻应用实体
 */
data class AppLight(
    /** 租户 ID */
    var tenantId: String = "",

    /** 轻应用服务 ID */
    var serviceId: String = "",

    /** 应用 URL */
    var appUrl: String = "",

    /** 应用类型 */
    var appType: Int = 0,

    /** 小程序包类型 */
    var appletPackageType: String = "",

    /** 小程序扩展 ID */
    var appletExtId: String = "",

    /** 小程序地址 */
    var appletUrl: String = "",

    /** 包类型 */
    var packageType: String = "",

    /** 扩展 ID */
    var extId: String = "",

    /** 横屏支持方式 */
    var supportHorizontal: Int = 0,

    /** 是否显示头部导航栏（1 显示，2 隐藏），默认显示 */
    var navShow: String = NAV_SHOW,

    /** 小程序资源版本号 */
    var appletVersion: String = "",

    /** gzip 资源包版本号 */
    var gzipVersion: String = "",

    /** 是否作为浏览器加载 */
    var isBrowser: Boolean = false,

    /** 导航栏底色 */
    var navColor: String = "",

    /** 导航栏标题字色 */
    var titleColor: String = "",

    /** 导航栏按钮字色 */
    var tintColor: String = "",

    /** 状态栏字色样式 */
    var statusBarStyle: Int = 0,

    /** 轻应用显示名称 */
    var serviceName: String = "",

    /** 轻应用图标 */
    var serviceIcon: String = "",

    /** 轻应用服务编码 */
    var serviceCode: String = ""
) {
    /**
     * navShow is stored as a String, so comparisons must use these string constants, not the
     * numbers 1 or 2. NAV_SHOW is also the constructor default, so an entity built without navShow
     * shows the header bar. No other navShow value is defined here, and this class does not check
     * for one.
     */
    companion object {
        /** navShow 取值：隐藏 */
        const val NAV_HIDDEN = "2"
        /** navShow 取值：显示 */
        const val NAV_SHOW = "1"
    }
}
