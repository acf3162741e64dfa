package cn.com.talletia.commonutils.imagepicker

/**
 * In-memory hand-over of data too large for an intent, e.g. a folder's items for the preview.
 */
class ImageDataCache private constructor() {

    private val data = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        data[key] = value
    }

    fun <T> get(key: String): T? {
        @Suppress("UNCHECKED_CAST")
        return data[key] as T?
    }

    companion object {
        private val shared by lazy { ImageDataCache() }

        @JvmStatic
        fun getInstance(): ImageDataCache = shared
    }
}
