/*
 * Contract for objects that can drop cached state; ResettableManager.resetAll calls reset on each
 * registered one.
 */
package cn.com.talletia.uac.manager

interface Resettable {
    fun reset()
}
