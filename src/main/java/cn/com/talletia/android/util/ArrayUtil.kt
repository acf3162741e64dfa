/*
 * Concatenates two nullable string arrays, first then second.
 */
package cn.com.talletia.android.util

object ArrayUtil {
    fun mergeArray(first: Array<String>?, second: Array<String>?): Array<String>? {
        if (first.isNullOrEmpty() && second.isNullOrEmpty()) {
            return arrayOf()
        }

        // When only one side has content, that same array instance is returned, not a copy.
        if (first.isNullOrEmpty()) {
            return second
        }

        if (second.isNullOrEmpty()) {
            return first
        }

        // Example: [a] and [b, c]. copyOf(3) gives [a, null, null], then arraycopy fills from
        // index 1, giving [a, b, c].
        val len = first.size
        @Suppress("UNCHECKED_CAST")
        val tempBits = first.copyOf(len + second.size) as Array<String>
        System.arraycopy(second, 0, tempBits, len, second.size)
        println(tempBits.contentToString())
        return tempBits
    }
}
