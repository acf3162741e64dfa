/*
 * Contract for enums that convert to and from a JSON string.
 */
package cn.com.talletia.app.ztesearch.source.http.base

interface GsonEnum<out E> {
    fun serialize(): String
    fun deserialize(jsonEnum: String): E
}
