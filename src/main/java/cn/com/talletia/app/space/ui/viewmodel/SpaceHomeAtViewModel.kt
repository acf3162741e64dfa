/*
 * Loads a page of at-me items from the repository, publishes it to observers through a LiveData
 * and hands the same list to the content cache for preloading. It also marks a single item as read
 * in a separate background launch.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.data.repository.SpaceAtMeRepository
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some

class SpaceHomeAtViewModel constructor(private val mSpaceHomeAtRepository :SpaceAtMeRepository ): BaseViewModel() {

    /**
     * Holds only the latest fetched page: each successful call overwrites the value rather than
     * appending to it, and a failed call leaves it unchanged.
     */
    val atMeInfos = MutableLiveData<List<SpaceAtMeInfo>>()


    fun getAtMeInfo(offset: Int, limit: Int){
        launch {
            val response = mSpaceHomeAtRepository.getAtMeList(offset, limit)
            if (response.isSuccess) {
                // postValue hands the update to the main thread, so it can be called from the
                // coroutine; a null body posts null.
                atMeInfos.postValue(response.bo?.list)
                ContentCacheManager.preloadAtMe(response.bo?.list)
                Some(Unit)
            } else {
                None
            }
            response
        }
    }

    fun readAtMeInfo(id : String){
        launchBackground {
            mSpaceHomeAtRepository.markAtMeRead(id)
        }
    }
}
