/*
 * Request body for saving the return path. It holds the space id, the parent folder id and whether
 * this is the fallback path, and all three are required and non-null.
 */
package cn.com.talletia.app.space.entity.netentity.request

/**
 * 文件描述：保存返回路径的请求实体
 */
class ContentSavePathRequest {
    //空间ID
    private val spaceId: String
    //父文件夹ID
    private val parentId: String
    //是否是兜底
    private val isDefault: Boolean

    constructor(spaceId: String, parentId: String, isDefault: Boolean) {
        this.spaceId=spaceId
        this.parentId=parentId
        this.isDefault=isDefault
    }

}
