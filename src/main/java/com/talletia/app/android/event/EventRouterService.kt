/*
 * Implements the event-interface service that ARouter resolves by path, meant to let a host add an
 * event action view to a SearchTopBar and attach a lifecycle fragment under a host fragment. As
 * written, attachView and bindFragment each log a warning and return at their first check, and
 * init and onDestroy do nothing. So no view is added and no fragment is committed.
 */
package com.talletia.app.android.event

import android.content.Context
import android.view.ViewGroup
import cn.com.talletia.router.event.IEventInterface
import cn.com.talletia.zui.widgets.view.SearchTopBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.app.android.event.mvp.EventPresenter
import com.talletia.app.android.event.ui.DefaultEventDelegate
import com.talletia.app.android.event.ui.EventLifecycleFragment
import com.talletia.app.android.event.util.EventLog
import me.yokeyword.fragmentation.SupportFragment

/**
 * Registers this class with ARouter under this path, so callers look it up by path instead of
 * constructing it.
 */
@Route(path = "/event/router_service")
class EventRouterService : IEventInterface {

    companion object {
        private const val TAG = "EventRouterService"
    }

    /**
     * Holds the lifecycle fragment built in attachView for bindFragment to add later. It stays
     * null until attachView creates it.
     */
    private var eventFragment: SupportFragment? = null

    override fun init(context: Context?) {
    }

    override fun attachView(view: ViewGroup, index: Int) {
        // 天翼云没有活动功能，此处条件恒为真
        if ("ctyun" == "ctyun") {
            EventLog.warn(TAG, "attachView() 天翼云没有活动功能")
            return
        }

        if (view is SearchTopBar) {
            val eventView = EventView(view.context)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            eventView.layoutParams = params
            val eventDelegate = DefaultEventDelegate()
            val eventPresenter = EventPresenter(eventDelegate)
            eventView.setDelegate(eventDelegate)
            view.addActionView(eventView, index)

            eventFragment = EventLifecycleFragment(eventPresenter, eventDelegate)
        }
    }

    override fun bindFragment(fragment: SupportFragment) {
        // 天翼云没有活动功能，此处条件恒为真
        if ("ctyun" == "ctyun") {
            EventLog.warn(TAG, "bindFragment() 天翼云没有活动功能")
            return
        }

        if (null == eventFragment) {
            EventLog.warn(TAG, "attachView() must be called first.")
        } else {
            fragment.childFragmentManager
                .beginTransaction()
                .add(eventFragment!!, "event_lifecycle")
                .commit()
        }
    }

    override fun onDestroy() {
    }
}
