/*
 * Forwards a list of space IDs to a single SpaceApi call and returns its result unchanged.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.SpaceApi

class SpaceBatchRepository(private val spaceApi: SpaceApi) {
    suspend fun deleteSpaces(spaceIds: List<String>) = spaceApi.sortTopSpaces(spaceIds)
}
