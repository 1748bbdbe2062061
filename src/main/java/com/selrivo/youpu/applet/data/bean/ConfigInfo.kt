package com.selrivo.youpu.applet.data.bean

import com.google.gson.annotations.SerializedName
import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle

/**
 * 配置文件信息
 */
class ConfigInfo(var indexUrl: String?) {
    /**
     * 根据策略配置的小程序修改的首页地址
     */
    @SerializedName("homepage")
    var homePage: String? = null

    /**
     * 首页跟随参数
     */
    var params: String? = null

    /**
     * 真实请求地址
     */
    val realHomePage: String
        get() = homePage + params.orEmpty()

    /**
     * realHomePage concatenates homePage and params; a null params adds nothing, e.g. "a.html"
     * with no params gives "a.html".
     */
    var appId: String? = null

    /**
     * The JSON key "setting" maps to the capsule style.
     */
    @SerializedName("setting")
    var capsuleStyle: AppletCapsuleStyle? = null

    override fun toString(): String {
        return "ConfigInfo(homePage=$homePage, params=$params, appId=$appId, capsuleStyle=$capsuleStyle, indexUrl=$indexUrl)"
    }
}
