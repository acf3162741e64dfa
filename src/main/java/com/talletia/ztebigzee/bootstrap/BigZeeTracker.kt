/*
 * Records analytics events through TrackAgentManager, looking up its instance on every call and
 * skipping the call when that instance is null. Five methods log fixed entries, each with a name,
 * a localized description and a path. The three knowledge methods choose knowledge_search or
 * knowledge_view_page from isSearch and wrap an event model in a TrackPayload carrying the
 * trackId. They send the payload's JSON as custom context under /iCenter/Knowledge. Every call
 * reads context and strings from BaseApp.instance, so that instance must be ready before any
 * method runs.
 */
package com.talletia.ztebigzee.bootstrap

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.tracking.model.DurationEvent
import com.talletia.ztebigzee.tracking.model.ItemEvent
import com.talletia.ztebigzee.tracking.model.SearchEvent2
import com.talletia.ztebigzee.tracking.model.TrackPayload

object BigZeeTracker {

  fun trackRecommend() {
    TrackAgentManager.getInstance()?.addWithEmployTrackAgent(BaseApp.instance,
      "Apps_Recommend", BaseApp.instance.getString(R.string.str_trackagent_rc_service), "/iCenter/RC")
  }

  fun trackKnowledge() {
    TrackAgentManager.getInstance()?.addWithEmployTrackAgent(BaseApp.instance,
      "knowledge_homepage", BaseApp.instance.getString(R.string.str_trackagent_discover_enter), "/iCenter/Knowledge")
  }

  fun trackWikiBrowser() {
    TrackAgentManager.getInstance()?.addWithEmployTrackAgent(BaseApp.instance,
      "Wiki_browser",
      BaseApp.instance.getString(R.string.str_trackagent_wiki_browser),
      "/iCenter/Wiki/")
  }

  /**
   * Uses the same path as trackKnowledge but logs the config name and string.
   */
  fun trackKnowledgeConfig() {
    TrackAgentManager.getInstance()?.addWithEmployTrackAgent(BaseApp.instance,
      "knowledge_config", BaseApp.instance.getString(R.string.str_trackagent_discover_config), "/iCenter/Knowledge")
  }

  fun trackRecommendClick() {
    TrackAgentManager.getInstance()?.addWithEmployTrackAgent(BaseApp.instance, "Apps_Area",
      BaseApp.instance.getString(R.string.str_trackagent_rc_click), "/iCenter/RC")
  }

  /**
   * Sends the keyword inside a SearchEvent2. For example, isSearch true gives knowledge_search
   * with the in-discover string, and false gives knowledge_view_page with the visit string.
   */
  fun trackSearchEvent(trackId: String?, keyword: String?, isSearch: Boolean) {
    val eventName = if (isSearch) "knowledge_search" else "knowledge_view_page"
    val scanType: String
    if (isSearch) {
      scanType = BaseApp.instance.getString(R.string.str_trackagent_search_in_discover)
    } else {
      scanType = BaseApp.instance.getString(R.string.str_trackagent_search_discover_visit)
    }
    val action = SearchEvent2()
    action.setKeyword(keyword)

    val payload = TrackPayload()
    payload.setAction(action)
    payload.setTrackId(trackId)

    TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(BaseApp.instance,
      eventName, scanType, "/iCenter/Knowledge", "", payload.toJson())
  }

  /**
   * The elapsed time is measured here from startTime, so call this when the view ends. For
   * example, startTime 1000 and a current time of 4000 give 3000 ms.
   */
  fun trackPageView(trackId: String?, startTime: Long, isSearch: Boolean) {
    val eventName = if (isSearch) "knowledge_search" else "knowledge_view_page"
    val scanType: String
    if (isSearch) {
      scanType = BaseApp.instance.getString(R.string.str_trackagent_search_in_discover)
    } else {
      scanType = BaseApp.instance.getString(R.string.str_trackagent_search_discover_visit)
    }

    val duration = System.currentTimeMillis() - startTime
    val durationEvent = DurationEvent()
    durationEvent.setDurationMs(duration)

    val payload = TrackPayload()
    payload.setTrackId(trackId)
    payload.setAction(durationEvent)

    TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(BaseApp.instance,
      eventName, scanType, "/iCenter/Knowledge", "", payload.toJson())
  }

  /**
   * Both identifiers may be null, and they are stored in the ItemEvent as given.
   */
  fun trackItemClick(trackId: String?, docNo: String?, docId: String?, isSearch: Boolean) {
    val eventName = if (isSearch) "knowledge_search" else "knowledge_view_page"
    val scanType: String
    if (isSearch) {
      scanType = BaseApp.instance.getString(R.string.str_trackagent_search_in_discover)
    } else {
      scanType = BaseApp.instance.getString(R.string.str_trackagent_search_discover_visit)
    }

    val action = ItemEvent()
    action.setItemId(docId)
    action.setItemNo(docNo)

    val payload = TrackPayload()
    payload.setTrackId(trackId)
    payload.setAction(action)

    TrackAgentManager.getInstance()?.addCustomTrackAgentWithContext(BaseApp.instance,
      eventName, scanType, "/iCenter/Knowledge", "", payload.toJson())
  }


}
