package cn.com.talletia.app.space.entity.netentity

/**
 * @description: 查询存储路径返回类
 */

class ContentSavePathInfo(val spaceId: String, val isDefault: Boolean, val parentId: String, val parentPath: String, val parentTitle: String)
