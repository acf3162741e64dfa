/*
 * Groups service bar entries into three lists, bar, services and delete, each null until set.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceServiceListInfo {

    var bar: MutableList<SpaceServiceBarInfo>? = null
    var services: MutableList<SpaceServiceBarInfo>? = null
    var delete: MutableList<SpaceServiceBarInfo>? = null
}
