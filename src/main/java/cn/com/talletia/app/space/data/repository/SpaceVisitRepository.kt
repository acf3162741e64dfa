/*
 * Fetches one page of recently visited items by wrapping the page and page size in a
 * SpacePageRequest for SpaceApi.loadVisitList.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceVisitListInfo
import cn.com.talletia.app.space.entity.netentity.request.SpacePageRequest
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

/**
 * 最近访问仓储类
 *
 */
class SpaceVisitRepository(
	private val mSpaceApi: SpaceApi
) {

	suspend fun getVisitList(page: Int, pageSize: Int): BaseResponse<SpaceVisitListInfo> {
		// The page and size pass through without bounds checks.
		val request = SpacePageRequest(page, pageSize)
		return mSpaceApi.loadVisitList(request)
	}

}
