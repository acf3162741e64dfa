package cn.com.talletia.commonutils.imagepicker.bean

import java.io.Serializable

/**
 * A folder of pictures; the newest picture is its cover.
 */
class ImageFolder : Serializable {
    var name: String? = null
    var path: String? = null
    var cover: ImageItem? = null
    var images: ArrayList<ImageItem>? = null

    /**
     * Makes a newly taken picture the cover. Callers put it into [images] themselves.
     */
    fun addImage(item: ImageItem) {
        cover = item
    }

    override fun toString(): String = "ImageFolder($name, ${images?.size ?: 0})"
}
