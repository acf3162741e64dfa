package com.talletia.app.android.event

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppMainInterface
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.impl.EventInfo
import com.talletia.app.android.event.impl.EventManagerImpl
import com.talletia.app.android.event.mvp.EventPresenter
import com.talletia.app.android.event.ui.DefaultEventDelegate
import com.talletia.app.android.event.ui.EventLifecycleFragment
import com.talletia.app.android.event.util.EventCache
import org.robolectric.Robolectric

/**
 * The app module's `/appMain/appMainService` (AppMainService) is not compiled yet: this stands in for the one
 * members the events read, the app's version id, and whether a module is shown.
 */
class AppMainStandIn : AppMainInterface {
    override fun init(context: Context?) {}
    override fun onDestroy() {}
    override fun getAppConfig(refresh: Boolean): AppConfig? = null
    override fun isModuleAvailable(appModuleCode: String) = appModuleCode in modules
    override fun launchApp(context: Context, test: String?) {}
    override fun getAppCode() = "icenter"
    override fun setOfflineMode(offline: Boolean) {}
    override fun setLoginRequired(isLoginRequired: Boolean) {}
    override fun getVersionId(): String? = versionId

    companion object {
        var versionId: String? = "v-2031"

        /** The modules the tenant's app config shows (none unless a test names them, e.g. "schedule", the calendar). */
        var modules: Set<String> = emptySet()

        fun register(versionId: String?) {
            this.versionId = versionId
            ARouter.getInstance().addRouteGroup { atlas ->
                atlas["/appMain/appMainService"] = RouteMeta.build(RouteType.PROVIDER, AppMainStandIn::class.java,
                    "/appMain/appMainService", "appMain", -1, Int.MIN_VALUE)
            }
        }
    }
}

/** The event singletons keep the first test's context and folders: each test starts them afresh. */
fun freshEventSingletons() {
    listOf(EventManagerImpl::class.java, EventCache::class.java).forEach { cls ->
        cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}

/** A screen holding the event view as EventRouterService builds it, with its lifecycle fragment added. */
class EventScreen {
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val delegate = DefaultEventDelegate()
    val view = EventView(activity)
    val fragment = EventLifecycleFragment(EventPresenter(delegate), delegate)

    init {
        view.setDelegate(delegate)
        activity.findViewById<FrameLayout>(android.R.id.content)
            .addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200))
        activity.supportFragmentManager.beginTransaction().add(fragment, "event_lifecycle").commitNow()
        idle()
    }

    /** What the list shows: each item's event id, whether its icon shows and whether its red point does. */
    fun shown(): List<Triple<String, Boolean, Boolean>> {
        idle()
        val list = view.getChildAt(0) as RecyclerView
        return (0 until list.childCount).map { i ->
            val item = list.getChildAt(i) as FrameLayout
            val icon = item.getChildAt(0) as EventIconView
            Triple((item.tag as EventInfo).id, icon.visibility == View.VISIBLE, icon.redPointView.visibility == View.VISIBLE)
        }
    }
}
