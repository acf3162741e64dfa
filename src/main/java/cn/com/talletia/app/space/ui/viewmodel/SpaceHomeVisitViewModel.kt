/*
 * Loads one page of space visit records and posts the items to visitListLiveData, then passes the
 * same items to ContentCacheManager for preloading.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.data.repository.SpaceVisitRepository
import cn.com.talletia.app.space.entity.netentity.SpaceVisitInfo
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some

/**
 * 知识库空间ViewModel
 */
class SpaceHomeVisitViewModel(mSpaceHomeVisitRepository: SpaceVisitRepository) : BaseViewModel() {

    private val repository = mSpaceHomeVisitRepository

    /**
     * The posted list is null when a successful response has no body.
     */
    val visitListLiveData = MutableLiveData<List<SpaceVisitInfo>>()

    /**
     * 加载空间访问记录
     */
    fun getVisitInfo(offset: Int, limit: Int) {
        launch {
            val responses = repository.getVisitList(offset, limit)
            if(responses.isSuccess){
                visitListLiveData.postValue(responses.bo?.items)

                // Preloading runs only after a successful response, after the list has been
                // posted.
                ContentCacheManager.preloadVisits(responses.bo?.items)

                Some(Unit)
            }else{
                None
            }
            responses
        }
    }
}
