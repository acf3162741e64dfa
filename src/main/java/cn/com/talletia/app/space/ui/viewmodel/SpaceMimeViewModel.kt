/*
 * Loads the spaces tied to the current user into observable lists, then fetches member and page
 * counts for whichever spaces were just received. Each list loader calls the repository and, on
 * success, starts the two count requests with the non-null ids of the returned rows before posting
 * the rows themselves. Counts live in single shared holders, so the most recent load replaces
 * counts from an earlier one. Follow changes report success through the event bus and failure
 * through a (spaceId, follow) pair.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.space.data.repository.SpaceListRepository
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.event.SpaceEvent

class SpaceMimeViewModel(private val mSpaceListRepository: SpaceListRepository) : BaseViewModel() {
    /**
     * 关注空间
     */
    private val _followSpaces = MutableLiveData<List<SpaceInfo>>()
    val getFollowSpaces get() = _followSpaces
    /**
     * 管理空间
     */
    private val _managerSpaces = MutableLiveData<List<SpaceInfo>>()
    val getManagerSpaces get() = _managerSpaces
    /**
     * 关联空间
     */
    private val _memberSpaces = MutableLiveData<List<SpaceInfo>>()
    val getMemberSpaces get() = _memberSpaces
    /**
     * 关注空间
     */
    private val _followedSpaces = MutableLiveData<List<SpaceInfo>>()
    val getFollowedSpaces get() = _followedSpaces
    /**
     * 加载状态
     */
    private val _loadSuccess = MutableLiveData<Boolean>()
    val getLoadSuccess get() = _loadSuccess
    /**
     * 空间成员数量
     */
    private val _memberCounts = MutableLiveData<List<SpaceMemberCountInfo>>()
    val getMemberCounts get() = _memberCounts
    /**
     * 空间页面数量
     */
    private val _pageCounts = MutableLiveData<List<SpacePageCountInfo>>()
    val getPageCounts get() = _pageCounts

    /**
     * 关注或取消关注状态
     */
    private val _followStates = MutableLiveData<Pair<String, Boolean>>()
    /**
     * Holds the space id and the requested follow flag; it is posted only when the request fails
     * or errors, never on success.
     */
    val getFollowStates get() = _followStates

    /**
     * Posts to exactly one of two holders. Rows from getSpaces go to _followSpaces with the load
     * flag false. If that list is null or empty, rows from getManagedSpaces go to _followedSpaces
     * with the flag true. Observers can tell which list arrived from the flag.
     */
    fun getMyFollowSpace() {
        launch {
            var response = mSpaceListRepository.getSpaces()
            if (response.isSuccess) {
                // A null bo or null rows counts as zero, which sends the call to the fallback
                // branch.
                if ((response.bo?.rows?.size ?: 0) > 0) {
                    response.bo?.rows!!.let {
                        // mapNotNull skips rows without an id, so ids [a, null, b] request counts
                        // for [a, b] only.
                        getSpaceMemberCount(it.mapNotNull { info ->
                            info.id
                        })
                        getSpacePageCount(it.mapNotNull { info ->
                            info.id
                        })
                    }
                    _followSpaces.postValue(response.bo?.rows)
                    _loadSuccess.postValue(false)
                } else {
                    // 没有关注空间时改为加载另一份空间列表
                    response = mSpaceListRepository.getManagedSpaces()
                    if (response.isSuccess) {
                        (response.bo?.rows ?: emptyList()).let {
                            // A missing list becomes an empty one here, so observers still receive
                            // a value and the flag even when no spaces come back.
                            getSpaceMemberCount(it.mapNotNull { info ->
                                info.id
                            })
                            getSpacePageCount(it.mapNotNull { info ->
                                info.id
                            })
                            _followedSpaces.postValue(it)
                            _loadSuccess.postValue(true)
                        }
                    }
                }
            }
            // The block hands the last response back to launch; when the fallback ran, that is the
            // fallback response.
            response
        }
    }

    /**
     * offset and limit go straight to the repository for paging. Each page replaces the previous
     * value rather than adding to it.
     */
    fun getMyManagerSpace(offset: Int, limit: Int) {
        launch {
            val response = mSpaceListRepository.getPrimarySpaces(offset, limit)
            if (response.isSuccess) {
                response.bo?.rows!!.let {
                    getSpaceMemberCount(it.mapNotNull { info ->
                        info.id
                    })
                    getSpacePageCount(it.mapNotNull { info ->
                        info.id
                    })
                }
                _managerSpaces.postValue(response.bo?.rows)
            }
            response
        }
    }

    /**
     * Follows the same flow as getMyManagerSpace but reads getSecondarySpaces and posts to
     * _memberSpaces.
     */
    fun getMyMemberSpace(offset: Int, limit: Int) {
        launch {
            val response = mSpaceListRepository.getSecondarySpaces(offset, limit)
            if (response.isSuccess) {
                response.bo?.rows!!.let {
                    getSpaceMemberCount(it.mapNotNull { info ->
                        info.id
                    })
                    getSpacePageCount(it.mapNotNull { info ->
                        info.id
                    })
                }
                _memberSpaces.postValue(response.bo?.rows)
            }
            response
        }
    }

    /**
     * 获取空间成员数量
     */
    private fun getSpaceMemberCount(spaceIds: List<String>) {
        // Sends all ids in one request. The resulting list replaces any counts posted earlier for
        // another list.
        launchBackground {
            val response = mSpaceListRepository.getSpaceMemberCounts(spaceIds)
            if (response.isSuccess) {
                // postValue can be called off the main thread. If two posts land before the main
                // thread runs, observers see only the later one.
                _memberCounts.postValue(response.bo)
            }
            response
        }
    }

    /**
     * 获取空间页面数量
     */
    private fun getSpacePageCount(spaceIds: List<String>) {
        launchBackground {
            val response = mSpaceListRepository.getSpacePageCounts(spaceIds)
            if (response.isSuccess) {
                _pageCounts.postValue(response.bo)
            }
            response
        }
    }

    /**
     * 关注空间
     */
    fun followSpace(type: String, spaceId: String, follow: Boolean) {
        // type does not choose the repository call; it only travels in the success event as
        // "source". The fail and error callbacks post the same pair as an unsuccessful response,
        // so every failure path looks alike to observers.
        launchBackground(fail = { _, _ ->
            _followStates.postValue(Pair(spaceId, follow))
        }, error = {
            _followStates.postValue(Pair(spaceId, follow))
        }) {
            val data: AppReturnData
            if (!follow) {
                data = mSpaceListRepository.deleteSpace(spaceId)
            } else {
                data = mSpaceListRepository.exitSpace(spaceId)
            }

            // On success nothing is posted to _followStates. Listeners learn of the change from
            // the SPACE_FOLLOW event, which carries spaceId, follow and source.
            if (data.isSuccess) {
                //发送成功事件
                ZTELiveEventBus.post(
                    SpaceEvent(
                        EnumEventType.SPACE_FOLLOW,
                        hashMapOf("spaceId" to spaceId, "follow" to follow, "source" to type)
                    )
                )
            } else {
                //取消或关注失败，把tab内的关注状态还原

                _followStates.postValue(Pair(spaceId, follow))
            }
            data
        }
    }
}
