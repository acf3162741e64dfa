/*
 * Extends the shared return data with a list of hot keywords.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.HotKeyword
import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData

import com.google.gson.annotations.SerializedName

class HotKeywordsResponse : AppReturnData() {
    /**
     * Gson fills this from the JSON field bo; it stays null when bo is absent.
     */
    @SerializedName("bo")
    var hotWords: List<HotKeyword>? = null
}
