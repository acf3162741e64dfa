/*
 * Search request event whose fields Gson writes under their own names, where only keyword varies.
 */
package com.talletia.ztebigzee.tracking.model

class SearchEvent2 {

  private val eventType = "request"

  private var keyword: String? = ""

  private val itemType = "kl"

  fun setKeyword(newKeyword: String?) {
    keyword = newKeyword
  }
}
