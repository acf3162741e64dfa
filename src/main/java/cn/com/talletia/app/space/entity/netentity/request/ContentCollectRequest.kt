/*
 * Request body for collecting a content item. The caller supplies all five values, and sourceApp
 * is always fixed to "content". Only openParam must be non-null.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

class ContentCollectRequest constructor(
    //标题
    private val title: String?,
        //摘要
        private val summary:String?,
        //open_id
        private val createBy:String?,
        //来源
        private val source:String?,
        //唯一标识
        private val openParam:String
)  : Serializable {
    //appID
    private val sourceApp:String = "content"
}
