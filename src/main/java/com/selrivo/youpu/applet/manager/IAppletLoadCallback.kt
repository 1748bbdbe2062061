/*
 * Reports how an applet load ended: success with data that may be null, or failure.
 */
package com.selrivo.youpu.applet.manager

import com.selrivo.youpu.applet.data.bean.AppletData

interface IAppletLoadCallback {

    fun onLoadFinish(appletData: AppletData?)

    fun onLoadFail()

}
