/*
 * Image upload response. Only path and compressImagePath can be read outside the class, while the
 * storage, file, key, checksum and thumbnail details stay private with no accessors.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * 图片上传响应entity
 */
class EditorUploadInfo {

    private var groupName: String? = null

    private var fileName: String? = null

    private var remoteFileName: String? = null

    private var fileType: String? = null

    private var fileSize: String? = null

    private var imgKey: String? = null

    private var md5Code: String? = null

    /**上传最原始的图片路径,可能没有*/
    var path: String? = null
        private set

    /**上传最原始的图片路径,被压缩并可能缩放过*/
    var compressImagePath: String? = null
        private set

    private var thumbImagePath: String? = null


}
