/*
 * Nested data holders grouping a domain, two token strings, user and tenant IDs, a page path and
 * nullable IP details.
 */
package com.selrivo.youpu.workbench.model

import com.google.gson.annotations.SerializedName

data class ExclusiveInfo(
    var domain: String = "",
    var yhtInfo: YhtInfo,
    var userInfo: UserInfo,
    var loadH5Path: String = "",
    var ipInfo: IpInfo?
) {
    data class YhtInfo(
        var yht_access_token: String = "",
        var wb_at: String = ""
    )

    data class UserInfo(
        var userId: String = "",
        var tenantId: String = ""
    )

    /**
     * Gson maps the JSON key mobileAppUrl to iuapYonbuilderMobile; the other fields use their own
     * names as keys.
     */
    data class IpInfo(
        var iuapApcomFile: String = "",
        @SerializedName("mobileAppUrl")
        var iuapYonbuilderMobile: String = ""
    )
}
