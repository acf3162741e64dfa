/*
 * Builds tracking payloads and hands them to TrackAgentManager with the app context, the event id
 * and label from EventType, and EVENT_PATH. Each method wraps an action object in CustomData.
 * Whether the event belongs to search picks appName "search" with dataHolder "iplat", or else
 * "ztenews" with no data holder. Nothing is sent when TrackAgentManager.getInstance() returns
 * null.
 */
package com.talletia.ztetoutiao.track

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.framework.data.utils.TrackAgentManager

object TrackManager {

    fun trackNormal(type: EventType, keyword: String? = "") {
        // customData stays null unless the optionalIf block runs, and in that case the event is
        // sent with a null payload.
        var customData: CustomData? = null
        optionalIf(keyword.isNullOrEmpty()) {
            val trackRequest = TrackRequest()
            trackRequest.keyword = keyword
            val data = CustomData()
            data.appName = "search"
            data.dataHolder = "iplat"
            data.action = trackRequest
            customData = data
        }
        TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(
            BaseApp.instance,
            type.mEventId,
            type.mLabel,
            EVENT_PATH,
            "", customData?.toJsonObject())
    }

    /**
     * Only the channel id is set, so the payload carries just the constructor defaults plus
     * channel_id.
     */
    fun trackClickChannelRequest(channelId: String) {
        val customData = CustomData()
        customData.channelId = channelId
        TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(
            BaseApp.instance,
            EventType.VIEW_ZTE_CHANNEL.mEventId,
            EventType.VIEW_ZTE_CHANNEL.mLabel,
            EVENT_PATH,
            "", customData.toJsonObject())
    }

    fun trackRequest(type: EventType, channelId: String?, trackId: String, keyword: String?) {
        val trackRequest = TrackRequest()
        trackRequest.channelId = channelId
        trackRequest.keyword = keyword
        // An empty or null keyword means a news request: app stays null, appName is "ztenews" and
        // data_holder is omitted. Any other keyword gives app "ztenews", appName "search" and
        // dataHolder "iplat".
        trackRequest.app = if (keyword.isNullOrEmpty()) null else "ztenews"

        val customData = CustomData()
        customData.trackId = trackId
        customData.action = trackRequest
        customData.appName = if (keyword.isNullOrEmpty()) "ztenews" else "search"
        customData.dataHolder = if (keyword.isNullOrEmpty()) null else "iplat" //爱加固定值
        TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(
            BaseApp.instance,
            type.mEventId,
            type.mLabel,
            EVENT_PATH,
            "",customData.toJsonObject())
    }

    /**
     * time is the elapsed milliseconds measured by the caller. SearchRepository passes true for
     * isSearch and null for channelId.
     */
    fun trackResponse(
        type: EventType,
        channelId: String?,
        trackId: String,
        isSearch: Boolean,
        time: Long,
        resultIds: List<String>
    ) {
        val repsonse = TrackResponse()
        repsonse.time = time
        repsonse.itemIds = resultIds
        repsonse.channelId = channelId

        val customData = CustomData()
        customData.appName = if (isSearch) "search" else "ztenews"
        customData.dataHolder = if (isSearch) "iplat" else null //爱加固定值
        customData.trackId = trackId
        customData.action = repsonse
        TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(
            BaseApp.instance,
            type.mEventId,
            type.mLabel,
            EVENT_PATH,
            "",customData.toJsonObject())
    }

    fun trackClick(
        type: EventType,
        itemId: String,
        itemNo: Int,
        appSource: String,
        trackId: String,
        isSearch: Boolean,
        channelId: String? = null
    ) {
        // A null or empty channelId is left out of the click JSON by ClickRequest.
        val clickRequest = ClickRequest()
        clickRequest.appSource = appSource
        clickRequest.itemId = itemId
        clickRequest.itemNo = itemNo
        clickRequest.channelId = channelId
        val customData = CustomData()
        customData.appName = if (isSearch) "search" else "ztenews"
        customData.dataHolder = if (isSearch) "iplat" else null  //爱加固定值
        customData.trackId = trackId
        customData.action = clickRequest
        TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(
            BaseApp.instance,
            type.mEventId,
            type.mLabel,
            EVENT_PATH,
            "", customData.toJsonObject())
    }
}
