/*
 * Hosts the empty-state layout for an embedded space service inside the space screens and offers
 * no buttons to the space top bar.
 */
package cn.com.talletia.app.space.ui.fragment

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.SpaceInfo

class SpaceEmbedServiceEmptyFragment : BaseSpaceFragment(), SpaceTopBarProvider {
    override fun getLayoutId(): Int {
        return R.layout.fragment_space_embed_service_empty
    }

    override fun autoRefreshIfStale() {
        TODO("Not yet implemented")
    }

    /**
     * A fixed empty list, so getTopBarButtons never gives the top bar any buttons for this page.
     */
    private val topBarBtns: List<SpaceTopBarBtn> = emptyList()

    override fun getTopBarButtons(): List<SpaceTopBarBtn> {
        return topBarBtns
    }

    override fun updateTopBarBtn(topBarBtn: SpaceTopBarBtn, spaceInfo: SpaceInfo) {
        TODO("Not yet implemented")
    }
}
