/*
 * Content filters limited to a single space. They use the same JSON keys as ContentFilters, and
 * dataSource also defaults to "content".
 */
package cn.com.talletia.app.ztesearch.source.http.request

import com.google.gson.annotations.SerializedName

data class ContentSpaceFilters (
        @SerializedName("_data_source")
        var dataSource : String  = "content"
        ,@SerializedName("author.raw")
        var authorRaw : List<String>? =null
        ,@SerializedName("update_time")
        var updateTime : String ? = null
        ,@SerializedName("space_id")
        var spaceId : String ? = null
):BaseContentFilters()
