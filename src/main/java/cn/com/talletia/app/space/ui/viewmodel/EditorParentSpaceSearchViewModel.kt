/*
 * Searches spaces by keyword and publishes the matching spaces along with their member and page
 * counts in three LiveData lists. searchSpaceList keeps only rows that allow both mobile view and
 * page adding, starts both count lookups with the kept ids, and then posts the kept list. Each
 * count list is posted only when its own request succeeds.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.data.repository.SpaceDetailRepository
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo

/**
 * **Description** 编辑器 - 父空间搜索ViewModel
 */
class EditorParentSpaceSearchViewModel(
    private val mEditorParentSpaceSearchRepository: SpaceDetailRepository
) : BaseViewModel() {

    val spaceList = MutableLiveData<List<SpaceInfo>?>() // 空间信息
    val memberCounts = MutableLiveData<List<SpaceMemberCountInfo>?>() // 空间成员数
    val pageCounts = MutableLiveData<List<SpacePageCountInfo>?>() // 空间页面数

    fun searchSpaceList(keyword: String) {
        launch {
            val response = mEditorParentSpaceSearchRepository.getSpaceInfo(keyword)
            if (response.isSuccess) {
                // A null body or null rows makes displayList null, and that null is posted;
                // example: rows A with both flags and B with only mobileView keep just A.
                val displayList = response.bo?.rows?.filter { it.mobileView && it.spacePageAdd }
                // Rows without an id are left out of the count requests, so the counts can cover
                // fewer spaces than the list; a null list becomes empty ids.
                val spaceIds = displayList?.mapNotNull { it.id } ?: emptyList()
                getSpaceMemberCount(spaceIds)

                getSpacePageCount(spaceIds)
                spaceList.postValue(displayList)
            }
            response
        }
    }


    private fun getSpaceMemberCount(spaceIds: List<String>) {
        launchBackground {
            // On failure memberCounts keeps its earlier value, which may belong to a previous
            // search.
            val response = mEditorParentSpaceSearchRepository.getSpaceMemberCounts(spaceIds)
            if (response.isSuccess) {
                memberCounts.postValue(response.bo)
            }
            response
        }
    }

    private fun getSpacePageCount(spaceIds: List<String>) {
        launchBackground {
            // On failure pageCounts keeps its earlier value, which may belong to a previous
            // search.
            val response = mEditorParentSpaceSearchRepository.getSpacePageCounts(spaceIds)
            if (response.isSuccess) {
                pageCounts.postValue(response.bo)
            }
            response
        }
    }
}
