/*
 * Response body for a zapp module detail request, holding a list of scenes.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

/**
 * @ Description 获取zapp模块内容详情
 */
class ZappInfoListRsp {
    /**
     * Null when no scene list was set.
     */
    var scenes: List<SceneInfo>? = null
}
