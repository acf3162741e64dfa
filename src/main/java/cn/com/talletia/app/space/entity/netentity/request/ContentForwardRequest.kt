/*
 * Request body for forwarding content, built in one of two ways. The eight-argument constructor
 * sends a jump URL with recipients, copy recipients, an email title and a postscript. The
 * four-argument constructor sends recipients with a link object and leaves jumpUrl, both copy
 * lists, emailTitle and postscript null. spaceId must be given in both, even though the field is
 * nullable.
 */
package cn.com.talletia.app.space.entity.netentity.request

import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.app.space.entity.netentity.ContentLinkInfo
import java.io.Serializable

class ContentForwardRequest : Serializable {
    //空间ID
    private var spaceId: String? = null
    //内容引用快速连接
    private var jumpUrl: String? = null
    //员工
    private var employees: Array<ContentContactInfo>? = null
    //分组
    private var groups: Array<ContentGroupInfo>? = null
    //抄送人 员工
    private var ccEmployees: Array<ContentContactInfo>? = null
    //抄送人 分组
    private var ccGroups: Array<ContentGroupInfo>? = null
    //邮件标题
    private var emailTitle: String? = null
    //顾语
    private var postscript: String? = null
    //快速链接对象
    private var link: ContentLinkInfo? = null

    /**
     * Every parameter except spaceId and jumpUrl may be null, and link stays null.
     */
    constructor(spaceId: String,
                jumpUrl: String,
                employees: Array<ContentContactInfo>?,
                groups: Array<ContentGroupInfo>?,
                ccEmployees: Array<ContentContactInfo>?,
                ccGroups: Array<ContentGroupInfo>?,
                emailTitle: String?,
                postscript: String?) {
        this.spaceId = spaceId
        this.jumpUrl = jumpUrl
        this.employees = employees
        this.groups = groups
        this.ccEmployees = ccEmployees
        this.ccGroups = ccGroups
        this.emailTitle = emailTitle
        this.postscript = postscript
    }

    /**
     * Only spaceId and linkParam are required here, and this is the only constructor that sets
     * link.
     */
    constructor(spaceId: String,
                employees: Array<ContentContactInfo>?,
                groups: Array<ContentGroupInfo>?,
                linkParam: ContentLinkInfo) {
        this.spaceId = spaceId
        this.employees = employees
        this.groups = groups
        link = linkParam
    }
}
