/*
 * Thin wrapper that hands the loading and saving of discover menus to its own
 * DiscoverMenuRepository2 instance, passing the caller's LiveData along.
 */
package com.talletia.ztebigzee.source.respository

import androidx.lifecycle.MutableLiveData

import com.talletia.ztebigzee.base.BaseRepository
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.LoadResult

class DiscoverMenuRepository : BaseRepository() {

    private val dataSource = DiscoverMenuRepository2()
    /**
     * 加载发现标签
     */
    fun loadMenus( liveData: MutableLiveData<LoadResult>) {
        dataSource.loadDiscoverMenuAll(liveData)
    }

    /**
     * 保存发现标签配置
     */
    fun saveFavorMenus(list: List<DiscoverMenu>?, liveData: MutableLiveData<LoadResult>) {
        // The list is forwarded as is, including null.
        dataSource.updateDiscoverMenuConfig(list, liveData)
    }

}
