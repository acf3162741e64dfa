/*
 * Sends a reordered list of followed-space ids through the repository and reports the outcome as a
 * single Boolean in sortResult.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.space.data.repository.SpaceBatchRepository

class SpaceFollowSortViewModel(private val mSpaceFollowSortRepository: SpaceBatchRepository) : BaseViewModel() {

    /**
     * 关注列表排序
     */
    val sortResult = MutableLiveData<Boolean>()

    /**
     * 关注空间排序
     */
    fun sortFollowSpace(spaceIds: List<String>) {
        // Both failure lambdas post false, so observers always receive one value, whether the call
        // fails or the response is rejected.
        launch({ _, _ ->
            sortResult.postValue(false)

        }, {
            sortResult.postValue(false)

        }) {
            val data = (mSpaceFollowSortRepository.deleteSpaces(spaceIds))
            data.takeIf { it.isSuccess }?.let {
                sortResult.postValue(true)
            }
                ?: sortResult.postValue(false)
            data
        }
    }


}
