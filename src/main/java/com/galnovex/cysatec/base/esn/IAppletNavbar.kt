package com.galnovex.cysatec.base.esn

/**
 * 小程序的ActionBar
 */

interface IAppletNavbar {

    //左侧导航关闭按钮点击
    fun onNavCloseClick()

    //右测导航更多按钮
    fun onNavMoreClick()
}
