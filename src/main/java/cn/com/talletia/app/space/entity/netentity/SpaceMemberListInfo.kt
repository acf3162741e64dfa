/*
 * Paged result holding SpaceMemberInfo rows with current and total counters.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceMemberListInfo {

    var rows: List<SpaceMemberInfo>? = null
        private set

    var current = 0
        private set

    var total = 0
        private set
}
