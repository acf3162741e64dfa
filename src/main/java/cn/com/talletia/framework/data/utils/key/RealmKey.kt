/*
 * Loads the realm_key native library on first use and returns a string from native code.
 */
package cn.com.talletia.framework.data.utils.key

object RealmKey {

    init {
        System.loadLibrary("realm_key")
    }

    external fun getRealmKey(): String
}
