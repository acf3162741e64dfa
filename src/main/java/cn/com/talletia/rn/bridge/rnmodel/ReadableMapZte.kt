/*
 * Wraps a ReadableMap so typed reads return a caller-supplied default when the key is empty,
 * absent or mapped to null, instead of failing.
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.text.TextUtils
import com.facebook.react.bridge.ReadableMap

class ReadableMapZte(private val mReadableMap: ReadableMap) {
    /**
     * A null from getString becomes an empty string, not the default v.
     */
    fun getString(k: String, v: String): String = if (TextUtils.isEmpty(k) || !mReadableMap.hasKey(k) || mReadableMap.isNull(k)) v else mReadableMap.getString(k)?: ""

    fun getBoolean(k: String, v: Boolean): Boolean = if (TextUtils.isEmpty(k) || !mReadableMap.hasKey(k) || mReadableMap.isNull(k)) v else mReadableMap.getBoolean(k)

    fun getInt(k: String, v: Int): Int = if (TextUtils.isEmpty(k) || !mReadableMap.hasKey(k) || mReadableMap.isNull(k)) v else mReadableMap.getInt(k)

    fun getDouble(k: String, v: Double): Double = if (TextUtils.isEmpty(k) || !mReadableMap.hasKey(k) || mReadableMap.isNull(k)) v else mReadableMap.getDouble(k)

    /**
     * Nested maps come back wrapped, so the same defaults apply at every depth; here null stands
     * in for the default.
     */
    fun  getMap(k: String): ReadableMapZte? = if (TextUtils.isEmpty(k) || !mReadableMap.hasKey(k) || mReadableMap.isNull(k)) null else mReadableMap.getMap(k)?.let { ReadableMapZte(it) }

}
