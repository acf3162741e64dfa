/*
 * Requests a page of edit entries, posts the response's item list to observers and passes the same
 * items to the content cache for preloading. A failed request posts nothing, so the last value
 * stays visible.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.data.repository.SpaceEditListRepository
import cn.com.talletia.app.space.entity.netentity.SpaceEditInfo
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some

class SpaceHomeEditViewModel constructor(private val mSpaceHomeEditRepository: SpaceEditListRepository): BaseViewModel() {

    val editInfos: MutableLiveData<List<SpaceEditInfo>> = MutableLiveData()

    fun getEditInfo(offset: Int, limit: Int){
        launch{
            val response = mSpaceHomeEditRepository.getEditList(offset, limit)
            if (response.isSuccess) {
                // A null body gives null both to the posted value and to the preload call on the
                // next line.
                editInfos.postValue(response.bo?.items)
                ContentCacheManager.preloadEdits(response.bo?.items)
                Some(Unit)
            } else {
                None
            }
            response
        }
    }
}
