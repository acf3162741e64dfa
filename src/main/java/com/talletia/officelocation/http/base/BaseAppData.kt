/*
 * Holds one page of results; only the rows are exposed, through items, and a missing rows list
 * reads as null.
 */
package com.talletia.officelocation.http.base

class BaseAppData<T> {

    private var current: String? = null
    private var rows: List<T>? = null
    private var total: Int? = null
    val items: List<T>?
        get() = this.rows

    override fun toString(): String {
        return "BaseAppData(current=$current, rows=$rows, total=$total)"
    }
}
