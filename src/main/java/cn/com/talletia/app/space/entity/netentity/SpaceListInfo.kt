/*
 * Paged result holding SpaceInfo rows with current and total counters.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceListInfo {

    var current = 0
        private set
    var rows: List<SpaceInfo>? = null
        private set
    var total = 0
        private set
}
