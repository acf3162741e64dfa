/*
 * Builds the body of a comment or reply request. The short constructor fills only the parent id
 * and the text, leaving the public contentId and commentId for the caller to set afterwards. The
 * long constructor fills every field and marks the comment as being on the latest version. The
 * private fields can only be set through these constructors.
 */
package cn.com.talletia.app.space.entity.netentity.request

import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import java.io.Serializable

class CommentRequest : Serializable {
    //contentId
    var contentId:String? = null
    //父Id
    var parentId:String? = null
    //评论Id
    var commentId:String? = null
    //内容
    private var commentDetail:String? = null
    //标题
    private var title:String? = null
    //摘要
    private var summary:String? = null
    //空间ID
    private var spaceId:String? = null
    //空间名称
    private var spaceName:String? = null
    //@的员工
    private var employees:Array<ContentContactInfo>? = null
    //@的分组
    private var groups:Array<ContentGroupInfo>? = null
    //是否评论的最新版本
    private var isLatestVersion:Boolean = false


    /**
     * 普通入参，文章内容
     */
    constructor(parentId:String?,commentDetail:String?){
        // isLatestVersion stays false here, and title, summary, the space fields and both mention
        // lists stay null.
        this.parentId=parentId
        this.commentDetail=commentDetail
    }

    /**
     * 回复入参
     */
    constructor(title:String?,commentId:String?,parentId:String?,contentId:String?,commentDetail:String?,summary:String?,spaceId:String?,spaceName:String?,contactList: Array<ContentContactInfo>?,groupList: Array<ContentGroupInfo>?){
        this.title=title
        this.commentId=commentId
        this.parentId=parentId
        this.contentId=contentId
        this.commentDetail=commentDetail
        this.summary=summary
        this.spaceId=spaceId
        this.spaceName=spaceName
        this.employees=contactList
        this.groups=groupList
        this.isLatestVersion=true
    }


}
