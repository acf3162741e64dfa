/*
 * Callbacks a presenter uses to push event lists to a screen and obtain its Android context.
 */
package com.talletia.app.android.event.mvp;

import android.content.Context;

import cn.com.talletia.framework.base.mvp.BaseView;

import com.talletia.app.android.event.impl.EventInfo;

import java.util.List;

public interface IEventView extends BaseView {

    void showEventList(List<EventInfo> events);

    Context getContext();

}
