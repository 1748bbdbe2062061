/*
 * Pairs a handler name with message text; MessageSender posts these.
 */
package com.selrivo.youpu.vo

data class ImMessage(var handlerName: String, val message: String)
