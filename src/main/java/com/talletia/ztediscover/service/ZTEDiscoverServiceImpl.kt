/*
 * Exposes the discover screen to other modules through a router service that hands out a new
 * DiscoverMainFragment for a given index.
 */
package com.talletia.ztediscover.service

import android.content.Context
import cn.com.talletia.router.discover.ZTEDiscoverInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.ztediscover.DiscoverMainFragment
import me.yokeyword.fragmentation.ISupportFragment

/**
 * ARouter registers this class under the path, so callers look it up through the router.
 */
@Route(path = "/cn_com_talletia_app_zteDiscover/discoverService")
public class ZTEDiscoverServiceImpl : ZTEDiscoverInterface {
    override fun getDiscoverMainFragment(index: Int): ISupportFragment {
        return DiscoverMainFragment.newInstance(index)
    }

    override fun init(context: Context?) {
    }

    override fun onDestroy() {

    }
}
