/*
 * Posts a handler name and text as an ImMessage on the default EventBus.
 */
package com.selrivo.youpu.manager

import com.selrivo.youpu.vo.ImMessage
import de.greenrobot.event.EventBus

object MessageSender {

    public fun sendMsg(handlerName: String, message: String) {
        EventBus.getDefault().post((ImMessage(handlerName, message)))
    }

}
