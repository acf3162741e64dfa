/*
 * Common contract that lets CustomData nest any tracking action payload as JSON.
 */
package com.talletia.ztetoutiao.track

import com.google.gson.JsonObject

interface ToJsonObject {

    fun toJsonObject(): JsonObject

}
