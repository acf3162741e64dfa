/*
 * Screen at the route FavoriteServices opens; it shows FavoriteFragment inside flFavoriteList.
 */
package com.example.ztefavorite.ui

import android.os.Bundle
import cn.com.talletia.framework.base.templates.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.ztefavorite.R

@Route(path = "/zetfavorite/favoritelist")
class FavoriteActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so a second add would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flFavoriteList, FavoriteFragment.create())
                    .commit()
        }
    }
}
