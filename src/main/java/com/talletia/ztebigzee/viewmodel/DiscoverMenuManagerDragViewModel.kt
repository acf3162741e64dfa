/*
 * Keeps two result channels apart. loadMenus asks DiscoverMenuRepository to post the menu list
 * into menusLiveData, and updateMenus hands a reordered list, possibly null, to saveFavorMenus
 * with dragLiveData for the save result.
 */
package com.talletia.ztebigzee.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talletia.ztebigzee.base.BaseRecommandViewModel
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.source.respository.DiscoverMenuRepository

class DiscoverMenuManagerDragViewModel(mRepository: DiscoverMenuRepository = DiscoverMenuRepository()) : BaseRecommandViewModel<DiscoverMenuRepository>(mRepository) {
    private val menuRepository =mRepository
    val menusLiveData = MutableLiveData<LoadResult>()
    val dragLiveData = MutableLiveData<LoadResult>()

    fun loadMenus() {
        menuRepository.loadMenus(menusLiveData)
    }

    fun updateMenus(menus: List<DiscoverMenu>?) {
        menuRepository.saveFavorMenus(menus, dragLiveData)
    }
}
