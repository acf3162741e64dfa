/*
 * Request parameters for forwarding a comment to users, public groups and space groups. The
 * no-argument constructor leaves every field null. The secondary constructor fills id and the
 * three recipient lists but not url, which has to be set separately.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

/**
 * 转发评论
 */
class ForwardCommentParam constructor(){
    var url: String? = null
    var id: String? = null
    var toUserIds: List<String>? =null
    var toPublicGroupIds: List<String>? = null
    var toSpaceGroupIds: List<String>? = null

    constructor(id: String,
                toUserIds: List<String>,
                toPublicGroupIds: List<String>,
                toSpaceGroupIds: List<String>) : this() {
        this.id=id
        this.toUserIds=toUserIds
        this.toPublicGroupIds=toPublicGroupIds
        this.toSpaceGroupIds=toSpaceGroupIds

    }

    override fun toString(): String {
        return "ForwardCommentParam(id=$id, toUserIds=$toUserIds, toPublicGroupIds=$toPublicGroupIds, toSpaceGroupIds=$toSpaceGroupIds, url=$url)"
    }
}
