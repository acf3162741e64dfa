/*
 * Click event for a knowledge item, serialized by Gson. SerializedName renames item_no, item_id
 * and item_type, while action keeps its field name.
 */
package com.talletia.ztebigzee.tracking.model

import com.google.gson.annotations.SerializedName

class ItemEvent {

  @SerializedName("item_no")
  private var itemNo: String? = ""

  @SerializedName("item_id")
  private var itemId: String? = ""

  @SerializedName("item_type")
  private val itemType = "kl"

  private val action = "click"

  fun setItemId(docId: String?) {
    this.itemId = docId
  }

  fun setItemNo(docNo: String?) {
    this.itemNo = docNo
  }
}
