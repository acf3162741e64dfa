/*
 * Holds a file's id, extension, name and group key, each read-only and nullable.
 */
package cn.com.talletia.app.space.entity.dataentity.bridge

class ContentUDMBridgeInfo {
    val fileId: String? = null

    val extension: String? = null

    val fileName : String? = null

    val groupKey: String? = null
}
