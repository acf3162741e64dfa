/*
 * Holds a space id and its name, both null by default.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class FromSpaceBean {
    var spaceId: String? = null
    var spaceName: String? = null

    override fun toString(): String {
        return "FromSpaceBean(spaceId=$spaceId, spaceName=$spaceName)"
    }
}
