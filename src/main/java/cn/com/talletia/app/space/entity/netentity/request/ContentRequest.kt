/*
 * Request body for editing or publishing content. The two constructors differ in how many
 * parameters they take and fill different sets of fields. isLatestVersion starts true and no
 * constructor changes it. Both constructors carry the body, title, summary, space, mention lists
 * and draftId.
 */
package cn.com.talletia.app.space.entity.netentity.request

import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import java.io.Serializable

/**
 * 文件描述：发布请求实体
 */
class ContentRequest : Serializable {
    //是否是最新的版本
    private var isLatestVersion : Boolean = true
    //文章内容
    private var contentBody: String? = null
    //文章标题
    private var title: String? = null
    //摘要
    private var summary: String? = null
    //空间ID
    private var spaceId: String? = null
    //内容版本号
    private var currentVersion: String? = null
    //@的员工
    private var employees: Array<ContentContactInfo>? = null
    //@的分组
    private var groups: Array<ContentGroupInfo>? = null
    //草稿ID
    private var draftId: String? = null
    //父节点ID
    private var parentId: String? = null
    //内容type
    private var contentType: String? = null
    //模板Id
    private var templateId: String? = null
    //标签
    private var tags: Array<String>? = null

    /**
     * 编辑
     */
    constructor(contentBody: String?,
                title: String?,
                summary: String?,
                spaceId: String?,
                currentVersion: String?,
                contactList: Array<ContentContactInfo>?,
                groupList: Array<ContentGroupInfo>?,
                draftId: String?) {
        // Chosen by its eight parameters. It carries currentVersion, while parentId, contentType,
        // templateId and tags stay null.
        this.contentBody = contentBody
        this.title = title
        this.summary = summary
        this.spaceId = spaceId
        this.currentVersion = currentVersion
        this.employees = contactList
        this.groups = groupList
        this.draftId = draftId
    }

    /**
     * 发布
     */
    constructor(contentBody: String?,
                title: String?,
                summary: String?,
                spaceId: String?,
                parentId:String?,
                contactList: Array<ContentContactInfo>?,
                groupList: Array<ContentGroupInfo>?,
                contentType: String?,
                templateId: String?,
                tags: Array<String>?,
                draftId: String?) {
        // Chosen by its eleven parameters. It carries parentId, contentType, templateId and tags,
        // while currentVersion stays null, so the request holds no version number.
        this.contentBody = contentBody
        this.title = title
        this.summary = summary
        this.spaceId = spaceId
        this.parentId = parentId
        this.employees = contactList
        this.groups = groupList
        this.contentType = contentType
        this.templateId = templateId
        // The given array reference is stored without copying, so later changes to that array show
        // up in this request.
        this.tags = tags
        this.draftId = draftId
    }

}
