/*
 * Realm record for one news item as NewsItemMapper fills it. The image and imageContent lists are
 * held as JSON text, haveRead and external are held as 1 or 0, and imageType is held as the type
 * string of the model's value.
 */
package com.talletia.ztetoutiao.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 资讯列表对应 Realm 的数据对象
 */
open class NewItemInfoRealmObject : RealmObject() {
    /**
     * The primary key is id alone and channelId is a plain field, so Realm holds at most one
     * record per id even if the item appears in several channels.
     */
    @PrimaryKey
    open var id: String? = ""

    /**
     * 文章标题
     */
    open var title: String? = ""

    /**
     * 图片类型 ,具体值参考 ImageType.kt
     */
    open var imageType: String? = null

    /**
     * 文章标题图集
     */
    open var image: String? = null

    /**
     * 图文内容
     */
    open var imageContent: String? = null

    /**
     * 转发数
     */
    open var forward: Int? = 0

    /**
     * 浏览数量
     */
    open var read: Int? = 0

    /**
     * 来源
     */
    open var source: String? = ""

    /**
     * 来源id
     */
    open var sourceId: String? = ""

    /**
     * 资讯发布时间
     */
    open var pubTime: String? = ""

    /**
     * 是否已读
     */
    open var haveRead: Int? = 0

    /**
     * 语言
     */
    open var lang: String? = ""

    /**
     * 该资讯点赞数
     */
    open var like: Int? = 0

    /**
     * 文章作者
     */
    open var author: String? = ""

    /**
     * 文章内容
     */
    open var content: String? = ""

    /**
     * 视频地址
     */
    open var videoUrl: String? = ""

    /**
     * 视频预览图
     */
    open var videoImage: String? = ""

    /**
     * 视频时长
     */
    open var videoTime: String? = ""


    /**
     * 摘要
     */
    open var abstract: String? = ""

    /**
     * 资讯类型
     */
    open var type: String? = ""

    /**
     * 资讯地址
     */
    open var url: String? = ""

    /**
     * H5 地址
     */
    open var h5Url: String? = ""

    /**
     * 是否达人
     */
    open var external: Int? = 0

    /**
     * 资讯id
     */
    open var docId: String? = ""

    /**
     * 来源系统code
     */
    open var sysCode: String? = null

    /**
     * Channel the item was saved under, which toRealmObject takes separately from the item itself.
     */
    open  var channelId: String? = ""

    /**
     * Never null here, because a null isTop on the model is stored as false.
     */
    open var isTop: Boolean = false
}
