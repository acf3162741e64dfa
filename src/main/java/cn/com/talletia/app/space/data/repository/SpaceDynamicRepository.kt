/*
 * Fetches a page of top-space dynamics with a null space id, then marks as read those that match
 * records in the local SpaceDao. saveOperateInfo stores these records, keyed by content id and
 * operate time, and later loads look them up.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.db.SpaceDao
import cn.com.talletia.app.space.data.db.SpaceDynamicOperateInfo
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.commons.extensions.applyReadStatus

class SpaceDynamicRepository(
	private val mSpaceApi: SpaceApi,
	private val mSpaceDao: SpaceDao
) {

	suspend fun loadDynamicList(pageIndex: Int, pageSize: Int): BaseListResponse<SpaceDynamicInfo> {
		val response = mSpaceApi.loadOnTopSpaceDynamics(null, pageIndex, pageSize)
		val listResponse = response.bo
		// Only non-null content ids are queried, and a null page body queries with an empty list.
		val hasReadInfoId = mSpaceDao.queryByContentIds(listResponse?.mapNotNull { it.contentId } ?: emptyList())
		// 已读记录中内容id与操作时间都相同的动态标记为已读
		listResponse.applyReadStatus(hasReadInfoId) { dynamics: ArrayList<SpaceDynamicInfo>, readRecords: List<SpaceDynamicOperateInfo> ->
			dynamics.forEach {
				// Both fields must match: a stored pair (a, t1) leaves a dynamic (a, t2) unread,
				// and nothing here sets isRead back to false.
				if (readRecords.any { read -> it.contentId == read.contentId && it.operateTime == read.operateTime }) it.isRead = true
			}
		}
		response.bo = listResponse
		return response
	}

	fun saveOperateInfo(info: SpaceDynamicInfo){
		mSpaceDao.saveOperateInfo(info.contentId?:"",info.operateTime?:"")
	}

}
