/*
 * Fetches a page of dynamic entries, publishes it through a LiveData and passes the same list to
 * the content cache for preloading. Marking an entry as read saves it through the repository in a
 * background launch. A failed fetch posts nothing, so observers keep the previous page.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.data.repository.SpaceDynamicRepository
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some

class SpaceHomeDynamicViewModel constructor(private val mSpaceHomeDynamicRepository: SpaceDynamicRepository): BaseViewModel() {

    val dynamicInfos = MutableLiveData<List<SpaceDynamicInfo>>()

    /**
     * offset and limit go to the repository unchanged, so the caller has to do any paging
     * arithmetic.
     */
    fun getDynamicInfo(offset : Int, limit : Int){
        launch {
            val response = mSpaceHomeDynamicRepository.loadDynamicList(offset, limit)
            if (response.isSuccess) {
                // Here the whole body is the list, so a null body is posted as null and replaces
                // the previous page.
                dynamicInfos.postValue(response.bo)
                ContentCacheManager.preloadDynamic(response.bo)
                Some(Unit)
            } else {
                None
            }
            response
        }
    }

    fun readDynamicInfo(info: SpaceDynamicInfo) {
        launchBackground {
            mSpaceHomeDynamicRepository.saveOperateInfo(info)
            // Saving is local, so a success code is always reported
            AppReturnData(ResponseCode("0000"))
        }
    }
}
