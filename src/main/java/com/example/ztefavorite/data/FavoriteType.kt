/*
 * Holds constant values for the favorite feature: link prefixes, list merge flags and open types,
 * intent extra keys, message category codes, a search label, preview file suffixes and detail type
 * ids. Message categories appear twice, as string codes such as "5" and as ints such as 5 for page
 * display types, both numbered 1 to 7.
 */
package com.example.ztefavorite.data

/**
 * 收藏接口相关常数值
 */
object FavoriteType {
    /**
     * 打印消息时使用的TAG
     */
    const val TAG = "FAVORITE"
    const val STR_SLASH = "/"
    /**
     * http://开头
     */
    const val STR_HTTP_PREFFIX = "http://"
    /**
     * https://开头
     */
    const val STR_HTTPS_PREFIX = "https://"
    /**
     * tel:开头
     */
    const val STR_TEL= "tel:"
    /**
     * mailto:开头
     */
    const val STR_MAILTO= "mailto:"

    const val STR_WIKI_PAGE= "wiki/page"

    /**
     * 视图
     */
    const val STR_VIEW= "view"



    const val FAVORITE_WWW = "www."

    /**返回收藏类型多类处理*/
    /**
     * 是否打开为一个列表
     */
    const val FAVORITE_LIST_MERGE = "1"
    /**
     * Merge flags are strings, "1" to merge and "0" not to, while the open types below are ints.
     */
    const val FAVORITE_LIST_NO_MERGE = "0"
    const val FAVORITE_LIST_OPEN_TYPE_PIC = 1; //图片列表类型
    const val FAVORITE_LIST_OPEN_TYPE_VIDEO = 2; //视频列表类型
    /**
     * Type 3 is for showing picture type 1 and video type 2 together in one list.
     */
    const val FAVORITE_LIST_OPEN_TYPE_MERGE = 3; //图片与视频合并列表类型

    /**
     * Keys for the title and url extras; the sending and reading sides must use these same names.
     */
    const val FAVORITE_INTENT_TITLE = "title"
    const val FAVORITE_INTENT_URL = "url"



    /**
     * 消息
     */
    const val MSG = "msg"
    /**
     * mail
     */
    const val MAIL = "mail"
    /**
     * doc
     */
    const val DOC = "doc"
    /**
     * content
     */
    const val CONTENT = "content"


    // 消息
    /**
     * 聊天记录
     */
    const val MSG_CHAT_RECORD = "1"
    /**
     * 聊天音频
     */
    const val MSG_AUDIO = "2"
    /**
     * 聊天视频
     */
    const val MSG_VIDEO = "3"
    /**
     * 聊天视频与图片
     */
    const val MSG_VIDEO_AUDIO = "3,5"
    /**
     * 聊天文件
     */
    const val MSG_DOC = "4"
    /**
     * // 聊天图片/gif
     */
    const val MSG_PIC = "5"
    /**
     * 动态
     */
    const val MSG_SPACE = "6"
    /**
     * 聊天链接
     */
    const val MSG_URL = "7"


    /**
     * 全部
     */
    const val MSG_ALL = ""

    /**
     * 页面展示的type
     */
    const val TYPE_MSG_CHAT_RECORD = 1
    /**
     * 聊天音频
     */
    const val TYPE_MSG_AUDIO = 2
    /**
     * 聊天视频
     */
    const val TYPE_MSG_VIDEO = 3
    /**
     * 聊天文件
     */
    const val TYPE_MSG_DOC = 4
    /**
     * // 聊天图片/gif
     */
    const val TYPE_MSG_PIC = 5
    /**
     * 动态
     */
    const val TYPE_MSG_SPACE = 6
    /**
     * 聊天链接
     */
    const val TYPE_MSG_URL = 7



    /**
     * 搜索数据类型：全部
     */
    const val SEARCH_DATA_TYPE_ALL = "全部"

    /**
     * 预览的相关字段值
     */
    const val FAVORITE_PIC_SUFFIX_PNG = ".png"
    const val FAVORITE_PIC_SUFFIX_GIF = ".gif"
    const val FAVORITE_PIC_SUFFIX_JPG = ".jpg"
    const val FAVORITE_PIC_SUFFIX_JPEG = ".jpeg"
    /**
     * The audio (.amr) and video (.mp4) suffixes sit in the same PIC_SUFFIX group as the four
     * image suffixes.
     */
    const val FAVORITE_PIC_SUFFIX_AUDIO = ".amr"
    const val FAVORITE_PIC_SUFFIX_VIDEO = ".mp4"
    /*
        详情的类型标识*/
    const val DETAIL_THUMBNAIL_URL = 1  //缩略图
    /**
     * Detail type ids run from 1 to 6, with 6 covering any type not listed.
     */
    const val DETAIL_LARGE_URL = 2      //大图
    const val DETAIL_ORIGINAL_URL = 3   //原图
    const val DETAIL_AUDIO = 4          //音频
    const val DETAIL_VIDEO = 5          //视频
    const val DETAIL_OTHER = 6          //其他类型
}
