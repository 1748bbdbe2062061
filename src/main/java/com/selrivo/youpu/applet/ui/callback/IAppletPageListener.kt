/*
 * Lets an applet page report that its index page finished and ask a host to place a capsule menu
 * view.
 */
package com.selrivo.youpu.applet.ui.callback

import com.galnovex.cysatec.base.esn.view.AppletCapsuleRightMenuView

/**
 * 小程序页面回调
 *
 */
interface IAppletPageListener {
    fun onIndexPageFinish()

    //@param topMargin 距离上面空出多少像素
    //@param rightMargin 距离右边空出多少像素
    fun addAppletCapsuleRightMenuView(appletCapsuleRightMenuView: AppletCapsuleRightMenuView?, topMargin: Int, rightMargin: Int): Boolean
}
