/*
 * Holds one shared string key constant, with no state or behavior.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

object PDAManager {
    const val KEY_PLUGIN_IS_LAUNCHED = "plugin_is_launched"

}
