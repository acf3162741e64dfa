/*
 * Holds a space's member count as text, keyed by spaceId.
 */
package cn.com.talletia.app.ztesearch.bean

class SpaceMemberCountInfo {
    /**
     * 空间组织code（区别于spaceId）
     */
    var spaceId : String? = null

    var count : String? = null
}
