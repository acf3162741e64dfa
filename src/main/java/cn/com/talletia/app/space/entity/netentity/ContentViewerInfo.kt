/*
 * Member and visitor counts of a space, both stored as nullable strings.
 */
package cn.com.talletia.app.space.entity.netentity

class ContentViewerInfo {
    /*空间总人数*/
    var memberCount: String? = null
        private set

    /*访客数*/
    var visitorCount: String? = null
        private set

}
