package cn.com.talletia.commonutils.imagepicker.bean

import java.io.Serializable

/**
 * One picture of the device. Two items are the same picture when their paths are equal.
 */
class ImageItem : Serializable {
    var name: String? = null
    var path: String? = null
    var size: Long = 0L
    var mimeType: String? = null
    /** 宽高（像素），压缩后的图片才有 */
    var width: Int = 0
    var height: Int = 0
    /** 添加时间（秒） */
    var addTime: Long = 0L

    override fun equals(other: Any?): Boolean = other is ImageItem && other.path == path

    override fun hashCode(): Int = path?.hashCode() ?: 0

    override fun toString(): String = "ImageItem($name, $path)"
}
