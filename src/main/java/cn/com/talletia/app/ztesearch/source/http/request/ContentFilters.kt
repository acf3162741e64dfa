/*
 * Filters for a content search, each serialized under the JSON key in its SerializedName, so
 * "author.raw" keeps its dot.
 */
package cn.com.talletia.app.ztesearch.source.http.request

import com.google.gson.annotations.SerializedName

data class ContentFilters (
    @SerializedName("_data_source")
    var dataSource : String  = "content"
    ,@SerializedName("author.raw")
    var authorRaw : List<String>? =null
    ,@SerializedName("space_id")
    var spaceIds : List<String>? = null
    ,@SerializedName("update_time")
    var updateTime : String ? = null
):BaseContentFilters()
