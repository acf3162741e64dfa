/*
 * Adds a String extension that is true when the string has characters.
 */
package cn.com.talletia.android.track.extensions

fun String.isNotEmpty(): Boolean {
    return !this.isEmpty()
}
