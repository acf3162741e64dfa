/*
 * Request body for saving an edit or a draft. Title and body are non-null and have no initializer,
 * so each constructor must assign both. The three-argument form leaves spaceId and contentId null,
 * and the five-argument form also sets them.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * 文件描述：编辑和草稿保存请求实体
 */
class ContentDraftRequest : Serializable {
    //正文
    private var contentBody: String
    //标题
    private var title: String
    //空间ID
    private var spaceId: String? = null
    //版本号
    private var currentVersion: String? = null
    //内容id
    private var contentId: String? = null


    constructor(title: String, contentBody: String, currentVersion: String?) {
        this.contentBody = contentBody
        this.title = title
        this.currentVersion = currentVersion
    }

    constructor(
            title: String,
            contentBody: String,
            currentVersion: String?,
            spaceId: String?,
            contentId:String?) {
        this.contentBody = contentBody

        this.title = title
        this.spaceId = spaceId
        this.currentVersion = currentVersion
        this.contentId = contentId
    }

}
