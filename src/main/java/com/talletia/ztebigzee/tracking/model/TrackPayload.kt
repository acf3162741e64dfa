/*
 * Wraps one tracking event. Callers set trackId and an action object, then toJson builds a
 * JsonObject with the user number, fixed device and app fields, a timestamp and the action. The
 * timestamp is taken when toJson runs, not when the payload is created.
 */
package com.talletia.ztebigzee.tracking.model

import cn.com.talletia.account.AccountApiUtils
import com.google.gson.Gson
import com.google.gson.JsonObject

class TrackPayload {

  private var trackId: String? = ""
  private var action: Any? = null

  fun setTrackId(trackId: String?) {
    this.trackId = trackId
  }

  fun setAction(action: Any?) {
    this.action = action
  }

  fun toJson(): JsonObject {
    val gson = Gson()
    val payload = JsonObject()
    payload.addProperty("empNo", AccountApiUtils.getCurrUserNo())
    payload.addProperty("trackId", trackId)
    payload.addProperty("deviceType", "android")
    payload.addProperty("data_holder", "iplat")
    payload.addProperty("clent_timestamp", System.currentTimeMillis())
    payload.addProperty("app_name", "search")
    if (action != null) {
      // The action is nested as a JSON string, not as an object, and is left out when null.
      payload.addProperty("action", gson.toJson(action))
    }
    return payload
  }

}
