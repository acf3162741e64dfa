package cn.com.talletia.android.util

object ArrayUtil {
    fun mergeArray(str1: Array<String>?, str2: Array<String>?): Array<String>? {
        if (str1.isNullOrEmpty() && str2.isNullOrEmpty()) {
            return arrayOf()
        }

        if (str1.isNullOrEmpty()) {
            return str2
        }

        if (str2.isNullOrEmpty()) {
            return str1
        }

        val len = str1.size
        @Suppress("UNCHECKED_CAST")
        val tempBits = str1.copyOf(len + str2.size) as Array<String>
        System.arraycopy(str2, 0, tempBits, len, str2.size)
        println(tempBits.contentToString())
        return tempBits
    }
}
