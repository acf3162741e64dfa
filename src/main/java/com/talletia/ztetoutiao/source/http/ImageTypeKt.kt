/*
 * Looks up an ImageType from its wire string and back again. getByType compares against each
 * constant's type, and getByImageType returns one literal per constant.
 */
package com.talletia.ztetoutiao.source.http

fun getByType(type: String): ImageType {
    // Matching is case-sensitive: "video" gives VIDEO_ONE, but "Video" falls to PIC_NONE.
    return when (type) {
        ImageType.PIC_NONE.type -> ImageType.PIC_NONE
        ImageType.PIC_ONE.type -> ImageType.PIC_ONE
        ImageType.PIC_TWO.type -> ImageType.PIC_TWO
        ImageType.PIC_THREE.type -> ImageType.PIC_THREE
        ImageType.PIC_MULTI.type -> ImageType.PIC_MULTI
        ImageType.AD.type -> ImageType.AD
        ImageType.VIDEO_ONE.type -> ImageType.VIDEO_ONE
        else -> ImageType.PIC_NONE
    }
}

fun getByImageType(type: ImageType): String {
    // The when covers every constant with no else, so a new constant won't compile until it gets a
    // branch here.
    return when (type) {
        ImageType.PIC_NONE -> "pic_none"
        ImageType.PIC_ONE -> "pic_one"
        ImageType.PIC_TWO -> "pic_two"
        ImageType.PIC_THREE -> "pic_three"
        ImageType.PIC_MULTI -> "pic_multi"
        ImageType.AD -> "ad"
        ImageType.VIDEO_ONE -> "video"
    }
}
