// Stand-in for Anko Commons' org.jetbrains.anko.AnkoLogger (no registry serves it): a class that
// implements it gets a log tag made from its simple class name (at most 23 characters).
package org.jetbrains.anko

interface AnkoLogger {
    val loggerTag: String
        get() {
            val tag = javaClass.simpleName
            return if (tag.length <= 23) tag else tag.substring(0, 23)
        }
}
