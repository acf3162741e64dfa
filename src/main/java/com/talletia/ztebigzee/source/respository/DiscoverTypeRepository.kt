/*
 * Loads discover types by calling the menu config load on a separate DiscoverMenuRepository2
 * instance with the caller's LiveData.
 */
package com.talletia.ztebigzee.source.respository

import androidx.lifecycle.MutableLiveData

import com.talletia.ztebigzee.base.BaseRepository
import com.talletia.ztebigzee.bean.LoadResult

class DiscoverTypeRepository : BaseRepository() {

    private val dataSource = DiscoverMenuRepository2()
    /**
     * 加载发现标签
     */
    fun loadTypes( liveData: MutableLiveData<LoadResult>) {
        dataSource.loadDiscoverMenuConfig(liveData)
    }


}
