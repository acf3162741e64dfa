/*
 * Editor configuration reply holding a zip path and its update date.
 */
package cn.com.talletia.app.space.entity.netentity

class EditorConfigResponse {
    var zipPath: String? = null
        private set
    var updateDate: String? = null
        private set
}
