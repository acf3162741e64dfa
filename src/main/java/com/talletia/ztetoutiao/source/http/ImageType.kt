/*
 * Enumerates feed item layouts, pairing each with its wire string and a list item type; PIC_ONE
 * and PIC_TWO share item type 2. The JsonAdapter annotation makes Gson use ImageTypeAdapter.
 */
package com.talletia.ztetoutiao.source.http

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(ImageTypeAdapter::class)
enum class ImageType(type: String, itemType: Int) {
    PIC_NONE("pic_none", 1),
    PIC_ONE("pic_one", 2),
    PIC_TWO("pic_two", 2),
    PIC_THREE("pic_three", 3),
    PIC_MULTI("pic_multi", 6),
    AD("ad", 5),
    VIDEO_ONE("video", 4);

    private var mType: String = ""

    init {
        mType = type
    }

    val type: String
        get() = mType

    private var mItemType: Int? = 0

    init {
        mItemType = itemType
    }

    val itemType: Int
        get() = mItemType ?: 0
}
