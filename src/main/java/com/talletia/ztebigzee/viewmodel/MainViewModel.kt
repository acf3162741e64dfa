/*
 * loadData asks DiscoverTypeRepository to load discover types into liveData; repository is
 * overridden to keep the concrete repository type for that call.
 */
package com.talletia.ztebigzee.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talletia.ztebigzee.base.BaseRecommandViewModel
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.source.respository.DiscoverTypeRepository

class MainViewModel(mRespoitory: DiscoverTypeRepository = DiscoverTypeRepository()) : BaseRecommandViewModel<DiscoverTypeRepository>(mRespoitory){
    override val repository = mRespoitory
    val liveData = MutableLiveData<LoadResult>()

    fun loadData() {
        repository.loadTypes(liveData)
    }
}
