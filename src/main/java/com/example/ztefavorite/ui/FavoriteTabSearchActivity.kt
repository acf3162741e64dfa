/*
 * Tab search screen. ARouter injects searchType and dataType from the intent, and both are then
 * passed to FavoriteTabSearchFragment in flFavoriteTabSeach.
 */
package com.example.ztefavorite.ui

import android.os.Bundle
import cn.com.talletia.framework.base.templates.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.ztefavorite.R
import kotlin.jvm.JvmField

@Route(path = "/zetfavorite/favoritetabsearch")
class FavoriteTabSearchActivity : BaseActivity() {

  @Autowired(name = "searchType")
  @JvmField
  var searchType: String? = null

  @Autowired(name = "dataType")
  @JvmField
  var dataType: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before the fragment is built, or both values would still be null when passed to
    // newInstance.
    ARouter.getInstance().inject(this)
    setContentView(R.layout.activity_favorite_tab_search)
    // The fragment is added only on first creation, so a recreated activity keeps its restored
    // fragment and gets no duplicate.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().add(R.id.flFavoriteTabSeach,FavoriteTabSearchFragment.newInstance(searchType, dataType))
              .commit()
    }
  }
}
