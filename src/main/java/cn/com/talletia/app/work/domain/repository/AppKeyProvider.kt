/*
 * Exposes a single string key to whoever implements it.
 */
package cn.com.talletia.app.work.domain.repository

interface AppKeyProvider {

    val key: String

}
