/*
 * Fetches one page of recently edited items by wrapping the page index and size in a
 * SpacePageRequest for SpaceApi.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceEditListInfo
import cn.com.talletia.app.space.entity.netentity.request.SpacePageRequest
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

/**
 * 最近编辑仓储类
 *
 */
class SpaceEditListRepository(
	private val mSpaceApi: SpaceApi
) {

	suspend fun getEditList(pageIndex: Int, pageSize: Int): BaseResponse<SpaceEditListInfo> {
		// The index and size pass through unchecked.
		val request = SpacePageRequest(pageIndex, pageSize)
		return mSpaceApi.loadEditedPage(request)
	}

}
