/*
 * Loads the spaces that have both mobileView and spacePageAdd set, then fetches member and page
 * counts for them and publishes all three lists through LiveData. loadSpaceList merges detail rows
 * into the space list inside launch and passes the ids to the two count loaders, which run in
 * launchBackground and post independently, so the counts may arrive before or after the list.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.space.data.repository.SpaceRepository
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.framework.data.extension.ifSuccess

class EditorParentSpaceViewModel(
        private val mEditorParentSpaceRepository: SpaceRepository
) : BaseViewModel() {

    private var spaceList: MutableLiveData<List<SpaceInfo>> = MutableLiveData()
    private var memberCounts: MutableLiveData<List<SpaceMemberCountInfo>> = MutableLiveData()
    private var pageCounts: MutableLiveData<List<SpacePageCountInfo>> = MutableLiveData()

    /**
     * loadSpaceList posts its merged list through this LiveData.
     */
    fun removeCompletedJobs() = spaceList
    fun getSpaceMemberCounts() = memberCounts
    fun getSpacePageCounts() = pageCounts

    /**
     * 加载空间列表，只保留移动端可见且可添加页面的空间
     */
    fun loadSpaceList() {
        launch {
            val detailResult = mEditorParentSpaceRepository.getSpaceDetail()
            val spaceListResult = mEditorParentSpaceRepository.getSpaceList()
            detailResult.ifSuccess {
                var list: MutableList<SpaceInfo> = ArrayList()
                // This local shadows the field; it holds the detail rows, which the loop below
                // shrinks in place.
                val spaceList = bo?.rows
                spaceListResult.ifSuccess {
                    // 已在列表中的空间同步权限后从 rows 中移除，剩余的稍后追加
                    val iterator = spaceList?.iterator() as MutableIterator<SpaceInfo>?
                    while (iterator != null && iterator.hasNext()) {
                        val item = iterator.next()
                        // Rows missing either flag are dropped, so they never reach the final
                        // list.
                        if (!(item.mobileView && item.spacePageAdd)) {
                            iterator.remove()
                            continue
                        }
                        // A matching list entry takes the row's flags and the row is removed, so
                        // the append step below does not add that space twice.
                        for (space in bo!!) {
                            if (space == item) {
                                space.mobileView = item.mobileView
                                space.spacePageAdd = item.spacePageAdd
                                iterator.remove()
                                break
                            }
                        }
                    }
                    // Example: list [A, B] and rows [A, C], all flagged, gives [A, B], then C is
                    // appended, giving [A, B, C].
                    list = bo?.filter { item -> item.mobileView && item.spacePageAdd }?.toMutableList()
                            ?: ArrayList()
                }
                // If spaceListResult is not a success, list stays empty and only the filtered rows
                // are published.
                spaceList?.let { rows -> list.addAll(rows) }
                // Spaces without an id are left out of both count requests.
                val spaceIds = list.mapNotNull { it.id }
                loadSpaceMemberCount(spaceIds)
                loadSpacePageCount(spaceIds)
                removeCompletedJobs().postValue(list)
            }
            detailResult
        }
    }

    /**
     * 加载空间成员数量
     */
    private fun loadSpaceMemberCount(spaceIds: List<String>) {
        launchBackground {
            mEditorParentSpaceRepository.getSpaceMemberCounts(spaceIds).apply {
                ifSuccess {
                    // The posted counts come straight from this result.
                    getSpaceMemberCounts().postValue(bo)
                }
            }
        }
    }

    /**
     * 加载空间页面数量
     */
    private fun loadSpacePageCount(spaceIds: List<String>) {
        launchBackground {
            mEditorParentSpaceRepository.getSpacePageCounts(spaceIds).apply {
                ifSuccess {
                    getSpacePageCounts().postValue(bo)
                }
            }
        }
    }
}
