/*
 * Detail screen reached by its route. ARouter fills favoriteContent from the intent, and the value
 * is then handed to FavoriteDetailFragment.
 */
package com.example.ztefavorite.ui

import android.os.Bundle
import cn.com.talletia.framework.base.templates.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.ztefavorite.R
import kotlin.jvm.JvmField

@Route(path = "/zetfavorite/favoritedetail")
class FavoriteDetailActivity : BaseActivity() {
    @Autowired(name = "favoriteContent")
    @JvmField
    var favoriteContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment is created, or favoriteContent would still be null when it
        // is passed to newInstance.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_favorite_detail)
        // On recreation the restored fragment is reused instead of adding a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flFavoriteDetail, FavoriteDetailFragment.newInstance(favoriteContent))
                    .commit()
        }
    }
}
