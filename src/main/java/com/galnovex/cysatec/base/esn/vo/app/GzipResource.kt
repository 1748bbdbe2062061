/*
 * Gson model of a zip resource record, in which SerializedName maps lowercase JSON keys such as
 * zipurl and applicationcode onto camel-case fields. Equality and hashCode use only id, so two
 * records with the same id but a different version or zipPath are equal and collide in hash sets.
 */
package com.galnovex.cysatec.base.esn.vo.app

import com.google.gson.annotations.SerializedName

class GzipResource {
    var id: String = ""
    @SerializedName("resourceid")
    var resourceId: String = ""
    var version: String? = null
    var creator: String? = null
    var createtime: String? = null
    var updatetime: String? = null
    var homepage: String? = null
    @SerializedName("zipurl")
    var zipUrl: String? = null
    @SerializedName("zipdetailurl")
    var zipDetailUrl: String = ""

    var deleted: Int = 0

    @SerializedName("applicationcode")
    var applicationCode: String? = null


    var zipPath: String = ""

    /**
     * Shows only id, resourceId and zipPath, leaving out the other fields.
     */
    override fun toString(): String {
        return "GzipResource{" +
                "id='" + id + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", zipPath='" + zipPath + '\'' +
                '}'
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val resource = o as GzipResource

        return id == resource.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
