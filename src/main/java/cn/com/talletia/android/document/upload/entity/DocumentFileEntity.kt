/*
 * Defines a serializable Realm record for one file upload, keyed by id, with its local path,
 * sizes, target library, folder and space, and progress, plus the integer constants for the upload
 * state it can hold.
 */
package cn.com.talletia.android.document.upload.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

/**
 * The state values are not in lifecycle order: error is -1, below waiting at 0.
 */
const val UPLOAD_STATE_WAITING = 0 // 等待中
const val UPLOAD_STATE_ERROR = -1 // 上传失败
const val UPLOAD_STATE_UPLOADING = 1 // 上传中
const val UPLOAD_STATE_SUCCESS = 2 // 上传成功（上传完成）

/**
 * 上传文件实体类
 */
open class DocumentFileEntity(
        @PrimaryKey var id: String? = null, //上传id（唯一，用户标识），数据库的唯一键，taskID
        var fileName: String? = null,//文件名称
        var fileSize: Long = 0,//文件总大小
        var fileUploadSize: String? = null,//已上传大小
        var filePath: String? = null,//文件本地地址
        var uploadProgress: Int? = 0,//上传进度，0到100
        var uploadState: Int? = UPLOAD_STATE_WAITING,//上传的状态
        var libId: String? = null,//上传文件所属库ID
        var folderId: String? = null,//上传文件所属文件夹ID
        var spaceId: String? = null,//上传文件所属空间ID
        var fileType: String? = null,//文件类型
        var fileExtension: String? = null//文件扩展名
) : RealmObject(), Serializable
