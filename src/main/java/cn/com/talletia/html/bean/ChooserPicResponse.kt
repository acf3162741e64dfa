package cn.com.talletia.html.bean

/**
 * Description : 选择图片后的响应数据
 *
 */
class ChooserPicResponse :java.io.Serializable {

    /** 文件名. */
    var name: String? = null
    /** 文件路径. */
    var path: String? = null
    /** 图片宽度. */
    var width: Int = 0
    /** 图片高度. */
    var height: Int = 0
    /** 文件的大小.   */
    var size: Long = 0
    /** 文件MIME 类型.  */
    var mimeType: String? = null

}
