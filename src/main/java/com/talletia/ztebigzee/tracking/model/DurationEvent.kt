/*
 * Gson-serialized response event whose durationMs holds a timestamp until setDurationMs replaces
 * it.
 */
package com.talletia.ztebigzee.tracking.model

class DurationEvent {

  private var eventType = "response"

  private var durationMs = System.currentTimeMillis()

  fun setDurationMs(duration: Long) {
    durationMs = duration
  }
}
