/*
 * Request body for saving as a template, carrying only a nullable title.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * 文件描述：保存到模板
 */
class ContentTemplateRequest : Serializable {
    //模板标题
    private val title:String?
    constructor(title: String?) {
        this.title = title
    }
}
