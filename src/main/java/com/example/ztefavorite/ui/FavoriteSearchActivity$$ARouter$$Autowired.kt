/*
 * Copies the searchType and dataType intent extras into a FavoriteSearchActivity when ARouter
 * injects it.
 */
package com.example.ztefavorite.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter loads this class by its name
class `FavoriteSearchActivity$$ARouter$$Autowired`  : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The field keeps its current value if the intent has no extras or lacks the searchType key,
    // since the current value is the getString default.
    val substitute = target as FavoriteSearchActivity?
    substitute!!.searchType = if (substitute.intent.extras == null) substitute.searchType else substitute.intent.extras.getString("searchType", substitute.searchType)
    // Follows the same rule as searchType and reads from the same extras bundle.
    substitute.dataType = if (substitute.intent.extras == null) substitute.dataType else substitute.intent.extras.getString("dataType", substitute.dataType)

  }
}
