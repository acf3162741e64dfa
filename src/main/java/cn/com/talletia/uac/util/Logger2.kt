/*
 * Tag-and-message logging contract with separate error and debug levels.
 */
package cn.com.talletia.uac.util

interface Logger2{
    fun logError(tag: String, msg: String)

    fun logDebug(tag: String, msg: String)
}
