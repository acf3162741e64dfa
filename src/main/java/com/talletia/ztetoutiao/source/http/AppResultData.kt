/*
 * Wraps a server reply as status code, payload bo and an extra string map.
 */
package com.talletia.ztetoutiao.source.http

class AppResultData<T> {
    var code: Code? = null
    var bo: T? = null
    var other: Map<String, String>? = null

    val result: T?
        get() = bo

    /**
     * A missing code or code string yields false instead of throwing.
     */
    fun isSuccess(): Boolean = code?.code?.equals("0000") ?: false

    fun isPermissionOffline(): Boolean = code?.code == "0007"

    fun errorMsg(): String = code?.msg ?: ""

    fun trackId(): String? = other?.get("track_id")

    override fun toString(): String {
        return "AppResultData(code=$code, bo=$bo, other=$other)"
    }
}
