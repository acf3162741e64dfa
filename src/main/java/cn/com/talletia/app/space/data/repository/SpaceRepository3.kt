/*
 * Passes space queries and updates on to SpaceApi, building request objects where needed. The user
 * number comes from AccountApiUtils, except in getAtMeList, whose caller supplies it.
 * getDynamicList also reads the local SpaceDao to mark dynamics already read. It uses records that
 * saveOperateInfo writes, keyed by content id and operate time.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.db.SpaceDao
import cn.com.talletia.app.space.data.db.SpaceDynamicOperateInfo
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.ContentSearchListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.request.GlobalSearchRequest
import cn.com.talletia.app.space.entity.netentity.request.SearchAppParam
import cn.com.talletia.app.space.entity.netentity.request.SearchFilterParam
import cn.com.talletia.app.space.entity.netentity.request.SearchQueryParam
import cn.com.talletia.app.space.entity.netentity.request.SpaceRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceSearchRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.commons.extensions.applyReadStatus
import java.util.UUID

/**
 * 空间仓储类
 *
 */
class SpaceRepository3(
	private val mSpaceApi: SpaceApi,
	private val mSpaceDao: SpaceDao
) {

	/**
	 * 加载@我空间的页面列表
	 * @param userNo 用户No
	 * @param pageIndex 页数
	 * @param pageSize 每页的数据量
	 */
	suspend fun getAtMeList(userNo: String, pageIndex: Int, pageSize: Int): BaseResponse<SpaceAtMeListInfo> {
		return mSpaceApi.loadAtMeList(userNo, pageIndex, pageSize)
	}

	/**
	 * Same flow as loadDynamicList in SpaceDynamicRepository, but the given space id is passed
	 * instead of null.
	 */
	suspend fun getDynamicList(spaceId: String, pageIndex: Int, pageSize: Int): BaseListResponse<SpaceDynamicInfo> {
		val response = mSpaceApi.loadOnTopSpaceDynamics(spaceId, pageIndex, pageSize)
		val listResponse = response.bo
		// Null content ids are skipped, and a null page body gives an empty query list.
		val hasReadInfoId = mSpaceDao.queryByContentIds(listResponse?.mapNotNull { it.contentId } ?: emptyList())
		// 已读记录中内容id与操作时间都相同的动态标记为已读
		listResponse.applyReadStatus(hasReadInfoId) { dynamics: ArrayList<SpaceDynamicInfo>, readRecords: List<SpaceDynamicOperateInfo> ->
			dynamics.forEach {
				// A record must match on both fields, so an older operate time for the same
				// content leaves the dynamic unread.
				if (readRecords.any { read -> it.contentId == read.contentId && it.operateTime == read.operateTime }) it.isRead = true
			}
		}
		response.bo = listResponse
		return response
	}

	/**
	 * 搜索空间
	 */
	suspend fun searchSpaces(key: String): BaseListResponse<SpaceInfo> {
		// The search carries the current user's number along with the key.
		val request = SpaceSearchRequest(AccountApiUtils.getCurrUserNo(), key)
		return mSpaceApi.searchMySpaces(request)
	}

	/**
	 * 全局搜索
	 * @param key 关键字
	 */
	suspend fun searchGlobal(key: String, pageIndex: Int, pageSize: Int): BaseResponse<ContentSearchListInfo>{
		// A default filter is the only entry in the filter list.
		val filterParam = SearchFilterParam()
		// 分页
		val queryParam = SearchQueryParam(0, 0, 0, pageIndex, pageSize, listOf(filterParam))
		// One UUID fills track_id in both the request and its only app entry, and each call makes
		// a new one.
		val requestId = UUID.randomUUID().toString()
		val appParam = SearchAppParam(track_id = requestId, queryParams = queryParam)
		val request = GlobalSearchRequest(keyword = key, track_id = requestId, apps = listOf(appParam))
		return mSpaceApi.search(request).webPage!!
	}

	suspend fun getAppData(key: String): AppReturnData {
		return mSpaceApi.markAtMsgRead(key)
	}

	fun saveOperateInfo(info: SpaceDynamicInfo){
		// A null content id or operate time is stored as an empty string rather than skipped.
		mSpaceDao.saveOperateInfo(info.contentId?:"",info.operateTime?:"")
	}


	/**
	 * 获取空间成员数量
	 */
	suspend fun getMemberCounts(ids: List<String>): BaseListResponse<SpaceMemberCountInfo> {
		// The whole id list goes as spaceIds in one call, and the counts come back as a list
		// response.
		return mSpaceApi.getSpaceMemberCounts(spaceIds = ids)
	}

	/**
	 * 获取空间页面数量
	 */
	suspend fun getPageCounts(ids: List<String>): BaseListResponse<SpacePageCountInfo> {
		// Same batching as getMemberCounts, but for page counts.
		return mSpaceApi.getSpacePageCounts(spaceIds = ids)
	}

	suspend fun getSpaceStatus(key: String): AppReturnData{
		return mSpaceApi.setSpaceOnTop(SpaceRequest(employeeShortId = AccountApiUtils.getCurrUserNo(), spaceId = key))
	}

	suspend fun removeSpace(key: String): AppReturnData{
		return mSpaceApi.cancelOnTop(SpaceRequest(employeeShortId = AccountApiUtils.getCurrUserNo(), spaceId = key))
	}
}
