/*
 * Copies the favoriteContent intent extra into a FavoriteDetailActivity when ARouter injects it.
 */
package com.example.ztefavorite.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter loads this class by its name
class `FavoriteDetailActivity$$ARouter$$Autowired`  : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast fails for any other target type. The field keeps its current value when there are
    // no extras or no favoriteContent key, because that value is the getString default.
    val substitute = target as FavoriteDetailActivity?
    substitute!!.favoriteContent = if (substitute.getIntent().getExtras() == null) substitute!!.favoriteContent else substitute.getIntent().getExtras().getString("favoriteContent", substitute!!.favoriteContent)

  }
}
