/*
 * Extends the shared return data with a plain list of prompt strings, which Gson reads from the
 * JSON field bo.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData

import com.google.gson.annotations.SerializedName

class PromptsResponse : AppReturnData() {
    @SerializedName("bo")
    var prompts: List<String>? = null
}
