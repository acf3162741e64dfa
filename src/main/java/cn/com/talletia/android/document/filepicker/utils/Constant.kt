/*
 * Constants shared by the file picker and upload code: request codes, the result key, and an
 * extension-to-MIME table. Each row is a two-element array, the lower-case extension without a dot
 * first and its MIME type second. Several extensions share one type, e.g. jpg and jpeg both give
 * image/jpeg, so the table reads only from extension to type. FileTypeUtils.getIconResourceId
 * covers the same extensions except the image ones, which get its unknown icon.
 */
package cn.com.talletia.android.document.filepicker.utils

/**
 * Description：文件选择的常量：请求码、结果键和扩展名到MIME类型的对照表
 */
object Constant {
    /** The file picker's request code, and the key of the picked paths in its result. */
    const val REQUESTCODE_FILE_FROM_ACTIVITY = 1000
    /**
     * Differs from REQUESTCODE_FILE_FROM_ACTIVITY, so onActivityResult can tell the two results
     * apart by code.
     */
    const val REQUESTCODE_IMAGE_FROM_ACTIVITY = 1001
    /**
     * confirm stores the paths under this key as a String ArrayList, read back with
     * getStringArrayListExtra.
     */
    const val RESULT_INFO = "paths"

    /** Extension and MIME type, the extensions FileUtils lets upload. */
    val MIME_MapTable = arrayOf(
        arrayOf("doc", "application/msword"),
        arrayOf("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        arrayOf("xls", "application/vnd.ms-excel"),
        arrayOf("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        arrayOf("csv", "text/csv"),
        arrayOf("ppt", "application/vnd.ms-powerpoint"),
        arrayOf("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        arrayOf("pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12"),
        arrayOf("potx", "application/vnd.openxmlformats-officedocument.presentationml.template"),
        arrayOf("potm", "application/vnd.ms-powerpoint.template.macroEnabled.12"),
        arrayOf("pps", "application/vnd.ms-powerpoint"),
        arrayOf("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow"),
        arrayOf("pot", "application/vnd.ms-powerpoint"),
        arrayOf("pdf", "application/pdf"),
        arrayOf("xml", "text/xml"),
        arrayOf("txt", "text/plain"),
        arrayOf("chm", "application/x-chm"),
        arrayOf("gif", "image/gif"),
        arrayOf("jpg", "image/jpeg"),
        arrayOf("jpeg", "image/jpeg"),
        arrayOf("bmp", "image/bmp"),
        arrayOf("png", "image/png"),
        arrayOf("psd", "image/vnd.adobe.photoshop"),
        arrayOf("mp3", "audio/mpeg"),
        arrayOf("amr", "audio/amr"),
        arrayOf("midi", "audio/midi"),
        arrayOf("wma", "audio/x-ms-wma"),
        arrayOf("wav", "audio/x-wav"),
        arrayOf("flac", "audio/flac"),
        arrayOf("aac", "audio/aac"),
        arrayOf("ape", "audio/ape"),
        arrayOf("m4a", "audio/mp4a-latm"),
        arrayOf("avi", "video/x-msvideo"),
        arrayOf("3gp", "video/3gpp"),
        arrayOf("rmvb", "audio/x-pn-realaudio"),
        arrayOf("rm", "audio/x-pn-realaudio"),
        arrayOf("flv", "video/x-flv"),
        arrayOf("mp4", "video/mp4"),
        arrayOf("m4v", "video/x-m4v"),
        arrayOf("wmv", "audio/x-ms-wmv"),
        arrayOf("mpg", "video/mpeg"),
        arrayOf("mkv", "video/x-matroska"),
        arrayOf("mov", "video/quicktime"),
        arrayOf("zip", "application/zip"),
        arrayOf("rar", "application/x-rar-compressed"),
        arrayOf("gzip", "application/gzip"),
        arrayOf("7z", "application/x-7z-compressed")
    )
}
