/*
 * One callback for each option the dialog offers, including cancel.
 */
package com.selrivo.youpu.applet.ui.callback

/**
 * dialog点击回调
 *
 */
interface IDialogClickListener {
    fun onShareClick()
    fun onForwardClick()
    fun onHomePageClick()
    fun onShortcutClick()
    fun onAboutClick()
    fun onCancleClick()
}
