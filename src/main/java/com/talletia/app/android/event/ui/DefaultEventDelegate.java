/*
 * Hosts the event list inside an EventView and doubles as the IEventView a presenter pushes lists
 * into. attachView builds a horizontal RecyclerView and its adapter, and must run first because
 * the adapter field and the view context come from it. showEventList hands each list to an
 * EventCheckTask on one lazily created EventTimer, whose checked result re-enters showEventList,
 * and also updates the adapter after arming a one-shot layout listener. That listener builds a
 * guide overlay over the visible rows tagged with an EventInfo. A row click records a trace point
 * and, when the event carries an action, navigates with it.
 */
package com.talletia.app.android.event.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.framework.base.mvp.Lifecycle;

import com.talletia.app.android.event.EventListAdapter;
import com.talletia.app.android.event.EventView;
import com.talletia.app.android.event.guide.GuideHelper;
import com.talletia.app.android.event.guide.GuideStep;
import com.talletia.app.android.event.impl.EventInfo;
import com.talletia.app.android.event.mvp.IEventView;
import com.talletia.app.android.event.navigator.NavigatorRegistry;
import com.talletia.app.android.event.timer.EventCheckTask;
import com.talletia.app.android.event.timer.EventTimer;
import com.talletia.app.android.event.util.EventLog;
import com.talletia.app.android.event.util.EventTrace;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class DefaultEventDelegate implements EventView.EventViewDelegate, IEventView {

    private EventView eventView;

    private EventListAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Created on first use by createHelper and reused for every scheduled check.
     */
    private EventTimer dataStore;

    /**
     * Lifecycle objects registered through addDestroyable, kept in registration order.
     */
    protected final List<Lifecycle> callbacks = new ArrayList<>();


    @Override
    public void attachView(final EventView eventView) {
        this.eventView = eventView;

        recyclerView = new RecyclerView(eventView.getContext());
        // Width wraps the horizontal row of items while height fills the EventView.
        eventView.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(eventView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // createAdapter also stores the adapter in its field, which showEventList checks before
        // updating rows.
        recyclerView.setAdapter(createAdapter());

    }

    /**
     * 布局完成后为列表中的事件项绑定引导信息
     */
    private void bindGuideInfo(EventView eventView, RecyclerView recycler) {
        EventLog.info("DefaultEventDelegate", "bindGuideInfo");
        // Registered before new data is set, so it fires on the layout pass that places the new
        // rows; only rows attached at that moment get a guide.
        recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                EventLog.info("DefaultEventDelegate", "recyclerView onGlobalLayout");
                int childCount = recycler.getChildCount();
                // The view's context must be an Activity, otherwise this cast throws.
                GuideHelper guideHelper = GuideHelper.create((Activity) eventView.getContext())
                        .setTopOffset(20)
                        .setClickDisabled(false);
                EventLog.info("DefaultEventDelegate", "recyclerView childCount = " + childCount);
                for (int i = 0; i < childCount; i++) {
                    View child = recycler.getChildAt(i);
                    Object tag = child.getTag();
                    // Rows whose tag is not an EventInfo are skipped; the guide still shows even
                    // when no row matched.
                    if (tag instanceof EventInfo) {
                        EventInfo eventInfo = (EventInfo) tag;
                        EventLog.info("DefaultEventDelegate", "recyclerView child[" + i + "] tag is eventInfo = " + eventInfo.getCnDesc());
                        // 设置引导图标签&内容
                        GuideStep.GuideDesc desc = new GuideStep.GuideDesc(eventInfo.getDisplayDesc(), eventInfo.getDescSignature());
                        guideHelper.addGuide(child, eventInfo.getId(), desc);
                    }
                }

                guideHelper.show();
                // 解除了这个监听之后，我们就不能再继续从这个监听中获取视图树的信息了
                recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public EventListAdapter createAdapter() {
        // Starts empty; rows arrive only through setEvents.
        adapter = new EventListAdapter(new ArrayList<>(0));
        adapter.setClickListener((view, data) -> onEventClick(view, data));

        return adapter;
    }

    /**
     * A null event is ignored; the trace point is recorded whether or not the event has an action
     * to navigate to.
     */
    private void onEventClick(View view, EventInfo info) {
        if (null != info) {
            // 事件分析埋点
            EventTrace.tracePoint(info.getTraceEventId(), info.getTraceEventTag());

            JSONObject jsonObject = info.getAction();
            if (null != jsonObject) {
                // 事件跳转
                NavigatorRegistry.getInstance().navigate((Activity) eventView.getContext(), jsonObject);
            }
        }
    }

    @Override
    public void showEventList(List<EventInfo> list) {
        // When the task reports its checked list, that list comes back through this method, which
        // schedules another check and refreshes the rows.
        createHelper().schedule( new EventCheckTask(list) {
                    @Override
                    public void onEventsChecked(List<EventInfo> list) {
                        DefaultEventDelegate.this.showEventList(list);
                    }
                }
        );

        // 展示列表
        if (null != adapter) {
            bindGuideInfo(eventView, recyclerView);
            adapter.setEvents(list);
        }
    }


    @Override
    public EventTimer createHelper() {
        // Lazy creation keeps one EventTimer for the life of this delegate.
        if (null == dataStore) {
            dataStore = new EventTimer();
        }

        return dataStore;
    }

    @Override
    public Context getContext() {
        // eventView is set in attachView; calling this earlier throws a NullPointerException.
        return eventView.getContext();
    }

    @Override
    public void addDestroyable(@NotNull Lifecycle callback) {
        callbacks.add(callback);
    }

    /**
     * This view shows no progress indicator or toast, so these methods do nothing.
     */
    @Override
    public void showToast(int id) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

}
