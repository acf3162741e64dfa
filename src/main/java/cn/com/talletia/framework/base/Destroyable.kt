/*
 * Single-callback contract for releasing resources when an owner is destroyed.
 */
package cn.com.talletia.framework.base

interface Destroyable {
    fun onDestroy()
}
