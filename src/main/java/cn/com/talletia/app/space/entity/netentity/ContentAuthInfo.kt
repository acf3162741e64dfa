/*
 * Holds ten permission flags for a page or space. Each flag is mutable and starts as false, so any
 * flag left unset denies its action. The class is Serializable, so the whole set of flags can be
 * passed as one object.
 */
package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

/**
 * @ClassName ContentAuthInfo
 *
 */
class ContentAuthInfo : Serializable {

    /**
     * 单页编辑
     */
    var singlePageEdit: Boolean = false

    /**
     * 单页转发
     */
    var singlePageForward: Boolean = false

    /**
     * 单页查看
     */
    var singlePageView: Boolean = false

    /**
     * 空间全部删除自己
     */
    var spaceAllDeleteself: Boolean = false

    /**
     * 空间全部查看
     */
    var spaceAllView: Boolean = false

    /**
     * 空间内页评论新增(增删改) 当前添加下级评论权限
     */
    var spaceCommentAdd: Boolean = false

    /**
     * 空间内容管理(增删改)
     */
    var spaceContentManager: Boolean = false

    /**
     * 空间移动端查看
     */
    var spaceMobileView: Boolean = false

    /**
     * 空间内页新增(增删改)
     */
    var spacePageAdd: Boolean = false

    /**
     * 空间内页删除自己
     */
    var spacePageDelete: Boolean = false

    /**
     * This is written by hand and lists every flag by name. Any new flag must be added here too,
     * or it will be missing from the output.
     */
    override fun toString(): String {
        return "ContentAuthInfo(singlePageEdit=$singlePageEdit, singlePageForward=$singlePageForward, singlePageView=$singlePageView, spaceAllDeleteself=$spaceAllDeleteself, spaceAllView=$spaceAllView, spaceCommentAdd=$spaceCommentAdd, spaceContentManager=$spaceContentManager, spaceMobileView=$spaceMobileView, spacePageAdd=$spacePageAdd, spacePageDelete=$spacePageDelete)"
    }

}
