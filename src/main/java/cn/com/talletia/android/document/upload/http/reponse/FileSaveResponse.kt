/*
 * Holds the record returned for a saved file as read-only values: its identity, name, type, size
 * and checksum, where it is stored, who owns and last changed it, and its security settings.
 */
package cn.com.talletia.android.document.upload.http.reponse

/**
 * As a data class, equality, hashing and copy() cover all 27 properties. None can be null, and all
 * except md5DirectTransfer (Boolean) and searchRange (Int) are strings, including size and dates.
 */
data class FileSaveResponse(
        val annexUpdatedBy: String,
        val annexUpdatedByName: String,
        val annexUpdatedDate: String,
        val contentType: String,
        val createdDate: String,
        val creatorId: String,
        val creatorName: String,
        val enabledFlag: String,
        val encryptLevel: String,
        val fileExname: String,
        val fileGuid: String,
        val fileMd5: String,
        val fileName: String,
        val fileSize: String,
        val fileSource: String,
        val folderId: String,
        val id: String,
        val lastUpdatedBy: String,
        val lastUpdatedByName: String,
        val lastUpdatedDate: String,
        val libraryId: String,
        val md5DirectTransfer: Boolean,
        val ownerId: String,
        val ownerName: String,
        val searchRange: Int,
        val securityLevel: String,
        val versionNum: String
)
