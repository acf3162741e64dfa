/*
 * Pairs a spaceId with its member count, kept as a string.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceMemberCountInfo {

    var count: String? = null
        private set

    var spaceId: String? = null
        private set
}
