/*
 * Pairs an id with a logo string; both are set privately.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceLogoInfo {

    var id: String? = null
        private set

    var logo: String? = null
        private set
}
