/*
 * Routed search entry page that injects its hint text, records entry from home and hosts
 * GlobalSearchAllFragment with the service entry source. On destroy it clears the
 * HandlerDispatcher handlers and the HttpImageUtils retrofit.
 */
package cn.com.talletia.app.ztesearch.view.global

import android.os.Bundle
import cn.com.talletia.app.ztesearch.GlobalSearchAllFragment
import cn.com.talletia.app.ztesearch.HandlerDispatcher
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.router.search.From
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/appservice/spaceSearch")
class GlobalServiceSearchActivity : CategorySearchBaseActivity() {

    @Autowired(name = "extra_placeHolder")
    @JvmField
    var placeHolder: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_service_search)

        // Injection must run before placeHolder is read when the root fragment is built.
        ARouter.getInstance().inject(this)
        // This replaces the layout set above. fragment_container must exist in this second layout.
        setContentView(R.layout.activity_global_search)

        SearchTrackManager.enterSearchFromHome()

        loadRootFragment(R.id.fragment_container, GlobalSearchAllFragment.newInstance(From.ENTER_FROM_SERVICE.from, placeHolder))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the handlers held by HandlerDispatcher and sets the HttpImageUtils retrofit to
        // null.
        HandlerDispatcher.clearHandlers()
        HttpImageUtils.setRetrofit(null)
    }
}
