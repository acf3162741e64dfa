/*
 * Forwards at-me list paging and single-message read marking to SpaceApi, adding no logic of its
 * own.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.SpaceApi

class SpaceAtMeRepository(private val spaceApi: SpaceApi) {
    suspend fun getAtMeList(page: Int, size: Int) = spaceApi.loadAtMeList(null, page, size)
    suspend fun markAtMeRead(msgId: String) = spaceApi.markAtMsgRead(msgId)
}
