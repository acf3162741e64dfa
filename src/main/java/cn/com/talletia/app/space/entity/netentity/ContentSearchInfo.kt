/*
 * Holds one search hit and builds highlighted Spanned text for its title, content and author on
 * demand. Each span getter calls TextHelper.toSpanned with the given highlightColor only while its
 * cached span is null, then stores the result and returns it on later calls. Because of this, a
 * different color passed after the span exists has no effect.
 */
package cn.com.talletia.app.space.entity.netentity

import android.text.Spanned
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.ztesearch.old.utils.TextHelper

/**
 * @description:搜索内容
 * 主页\空间\文章\讨论\动态搜索列表
 */
class ContentSearchInfo {
    /**
     * 唯一id:	trackId|docId:|moState
     */
    var id: String? = null
        private set
    /**
     * 动态、文章标题：原标题
     */
    var title: String? = null
        private set
    /**
     * 动态、文章内容：原内容
     */
    var content: String? = null
        private set
    /**
     * 空间:ID
     */
    var space_id: String? = null
        private set
    /**
     * 空间：名称：原姓名空间
     */
    var space_name: String? = null
        private set
    /**
     * 发布时间
     */
    var update_time: String? = null
        private set
    /**
     * 作者
     */
    var author: String? = null
    /**
     * ID:	trackId
     */
    var track_id: String? = null
        private set
    /**
     * 当前版本
     */
    var current_version: String? = null
        private set
    /**
     * 群聊组id
     */
    var jg_group_idg: String? = null
        private set
    /**
     * 文章来源
     */
    var content_from: String? = null
        private set

    @Transient
    private var contentTitleSpan: Spanned? = null

    @Transient
    private var contentSpan: Spanned? = null

    @Transient
    private var authorSpan: Spanned? = null

    fun getContentTitleSpan(highlightColor: Int): Spanned? {
        if (contentTitleSpan == null) {
            contentTitleSpan = TextHelper.toSpanned(title, highlightColor)
        }
        return contentTitleSpan
    }

    /**
     * On the first build, a non-null author is overwritten with its R.string.content_creater
     * formatted form. From then on, author holds that formatted text, and the span shows it.
     */
    fun getAuthorSpan(highlightColor: Int): Spanned? {
        if (authorSpan == null) {
            if (author != null) {
                author = BaseApp.instance.getString(R.string.content_creater, author)
            }
            authorSpan = TextHelper.toSpanned(author, highlightColor)
        }
        return authorSpan
    }

    fun getContentSpan(highlightColor: Int): Spanned? {
        if (contentSpan == null) {
            contentSpan = TextHelper.toSpanned(content, highlightColor)
        }
        return contentSpan
    }

}
