/*
 * One filter row naming a parent code and a code under upper-case JSON keys; toString shows only
 * parentCode.
 */
package com.talletia.officelocation.http.request

import com.google.gson.annotations.SerializedName

class ParentCode {
    @SerializedName("PARENTCODE")
    var parentCode: String? = null
    @SerializedName("CODE")
    var code: String? = null
    override fun toString(): String {
        return "ParentCode(parentCode=$parentCode)"
    }
}
