/*
 * Keeps one string at a time in the single enum instance so it can be passed between methods. Each
 * set replaces the previous value.
 */
package cn.com.talletia.app.space.entity.enum_

/**
 *  Description  : 临时数据保存类  该类的意义是在方法之间传递数据，通过按需获取、使用后清空，保证内存中不会存储
 *  过多无用的数据，单次只会保存一份数据
 */
enum class DataHolder {
    INSTANCE;

    private var mObjectString: String? = null

    companion object {
        fun hasData(): Boolean {
            return INSTANCE.mObjectString != null
        }

        /**
         * 获取缓存数据   使用后自动清空
         */
        fun getData(): String? {
            val tempData = INSTANCE.mObjectString
            // The value is cleared after it is read, so a second getData returns null. hasData can
            // be checked first without using up the value.
            INSTANCE.mObjectString = null
            return tempData
        }

        /**
         * 设置缓存数据
         */
        fun setData(objectString: String?) {
            INSTANCE.mObjectString = objectString
        }
    }
}
