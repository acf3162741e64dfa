/*
 * Describes one scene by id and names, holding its CategoryInfo groups.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

class SceneInfo {
    var sceneId: String? = null
    var scenesName: String? = null
    var sceneEnName: String? = null
    var category: List<CategoryInfo>? = null
}
