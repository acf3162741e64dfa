/*
 * Adds top-bar buttons to the tab refresh contract: a provider lists its buttons and updates a
 * given button from space info.
 */
package cn.com.talletia.app.space.ui.fragment

import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.SpaceInfo

/**
 * TopBar按钮提供者
 *
 */
interface SpaceTopBarProvider : SpaceTabRefreshable {

    fun getTopBarButtons(): List<SpaceTopBarBtn>

    fun updateTopBarBtn(oldTopBar: SpaceTopBarBtn, spaceEntity: SpaceInfo)
}
