/*
 * Holds one group chat linked to a content space, with its id and name plus an optional head icon
 * URL and router name, and is Serializable. Equality and hashing use groupId alone, so two
 * instances with the same id but different names count as one group in sets and maps.
 */
package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

/**
 * 内容空间 关联群聊
 */
class ContentGroupInfo : Serializable {

    /**
     * 群id
     */
    var groupId: String
        private set
    /**
     * 群聊名称
     */
    var groupName: String
        private set

    var headIconUrl: String? = null
        private set

    private var routerName: String? = null

    /**
     * Leaves routerName null.
     */
    constructor(groupId: String, groupName: String) {
        this.groupId = groupId
        this.groupName = groupName
    }

    constructor(groupId: String, groupName: String, routerName: String?) {
        this.groupId = groupId
        this.groupName = groupName
        this.routerName = routerName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is ContentGroupInfo)
            return false
        return groupId == other.groupId
    }

    override fun hashCode(): Int {
        return groupId.hashCode()
    }

    override fun toString(): String {
        return "ContentGroupInfo(groupId='$groupId', groupName='$groupName', headIconUrl=$headIconUrl, routerName=$routerName)"
    }
}
