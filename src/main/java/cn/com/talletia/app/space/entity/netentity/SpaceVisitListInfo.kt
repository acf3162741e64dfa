/*
 * Wraps the list of visit records, each one a SpaceVisitInfo.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceVisitListInfo {

    val items:List<SpaceVisitInfo>? = null
}
