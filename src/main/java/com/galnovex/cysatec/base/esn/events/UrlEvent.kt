package com.galnovex.cysatec.base.esn.events

/**
 * 需要传递的链接
 */
data class UrlEvent (
        var url:String
)
