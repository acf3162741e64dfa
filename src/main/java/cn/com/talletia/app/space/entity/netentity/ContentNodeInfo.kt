/*
 * Represents one node of a content tree, holding its ids, title, body, version, authorship, dates,
 * sort order and flags. Parent and child links support expandable display, and the isExpand setter
 * keeps expansion consistent across those links by collapsing all descendants and expanding
 * ancestors. Equality and hashing use id alone.
 */
package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

class ContentNodeInfo: Serializable {
    /**id*/
    var id:String? = null
        private set

    /**标题*/
    var title:String? = null
        private set

    /**内容主体*/
    var contentBody:String? = null
        private set

    /**
     * 当前的版本
     */
    var currentVersion:String? = null
        private set

    /**子节点*/
    var child:List<ContentNodeInfo>? = null

    /**
     * 父节点id
     */
    var parentId:String? = null
        private set

    /**父节点path*/
    var parentPath:String? = null
        private set

    /**创建人编号*/
    var createNo:String? = null
        private set

    /**更新人编号*/
    var updateNo:String? = null
        private set

    /**更新时间*/
    var updateDate:String? = null
        private set

    /**创建时间*/
    var createDate:String? = null
        private set

    /**
     * 创建人名称
     */
    var createBy:String? = null
        private set

    /**
     * 更新人名称
     */
    var updateBy:String? = null
        private set

    /**文件排序，数值越小，排在越前*/
    var sortNo:Int = 0
        private set

    /**文章来源*/
    var contentFrom:String? = null
        private set

    /***空间ID*/
    var spaceId: String? = null
    /***空间名称*/
    var spaceName: String? = null
    /**父节点*/
    var parent:ContentNodeInfo? = null

    /**
     * 节点级别
     */
    var level: Int = 0

    /**
     * 节点状态 图标
     */
    var icon:Int = 0

    /**
     * Collapse walks the child lists and expand walks the parent links, so both links must be set
     * for a node to behave the same in each direction. Example: in a collapsed chain A→B→C,
     * expanding C expands B, whose setter then expands A. Collapsing A afterwards collapses B, and
     * B's setter collapses C.
     */
    var isExpand = false
        set(expand) {
            field = expand
            if (!expand) {
                child?.let {
                    for (info in it) {
                        info.isExpand = false
                    }
                }
            } else {
                // Climbing stops at the first ancestor that is already expanded, or at the root.
                if (parent != null && !isParentExpand()) {
                    parent!!.isExpand = true
                }
            }
        }

    /**
     * 内容类型 DOC\TRACK（SPOT\RPT）
     */
    var contentType: String? = null
        private set

    /**是否被逻辑删除*/
    var disabled = false
        private set

    /**是否是子节点*/
    var isLeaf = false
        private set

    /**
     * 认证状态
     */
    var certified: Boolean = false
    /**
     * 是否选中 文字内容在外部下载用
     */
    var isSelect: Boolean = false


    /**
     * A root node, which has no parent, reports false.
     */
    fun isParentExpand(): Boolean {
       return parent?.isExpand?:false;
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentNodeInfo) return false
        // Two nodes whose ids are both null compare equal, and hashCode gives them 0, which
        // matches.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ContentNodeInfo(id=$id, title=$title, contentBody=$contentBody, spaceId=$spaceId, parentId=$parentId)"
    }

}
