/*
 * Keeps registered Resettables under a lock; resetAll resets each one and then empties the list,
 * since every delegate re-registers on its next read.
 */
package cn.com.talletia.uac.manager

import java.util.LinkedList

class ResettableManager {

    private val items = LinkedList<Resettable>()

    fun register(managed: Resettable) {
        synchronized(items) {
            items.add(managed)
        }
    }

    fun resetAll() =
            synchronized(items) {
                items.forEach { it.reset() }
                items.clear()
            }
}
