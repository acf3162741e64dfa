/*
 * Holds a nullable list of SpaceEditInfo items, assignable only privately.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceEditListInfo {

    var items: List<SpaceEditInfo>? = null
        private set
}
