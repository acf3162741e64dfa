/*
 * Relays between a WorkNotifyView and a WorkNotifyModel that it builds from the given imsi,
 * passing itself so the model can report back. refresh and reload make the same call,
 * loadMore(false), while loadMore calls loadMore(true). markRead goes straight to the model.
 * showList and showItem forward results to the view's onUpdateView and onNotifyReaded.
 */
package com.talletia.softda.work_notify.presenter;

import com.talletia.softda.work_notify.model.WorkNotifyCallback;
import com.talletia.softda.work_notify.model.WorkNotifyModel;
import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;
import com.talletia.softda.work_notify.view.WorkNotifyView;

import java.util.ArrayList;

public class WorkNotifyPresenterImpl implements WorkNotifyPresenter {
    private WorkNotifyView view;
    private WorkNotifyCallback model;

    public WorkNotifyPresenterImpl(WorkNotifyView view, String imsi) {
        this.view = view;
        this.model = new WorkNotifyModel(this, imsi);
    }

    @Override
    public void refresh() {
        model.loadMore(false);
    }

    @Override
    public void reload() {
        model.loadMore(false);
    }

    @Override
    public void showList(ArrayList<WorkNotifyBean> list) {
        view.onUpdateView(list);
    }

    @Override
    public void markRead(WorkNotifyBean item) {
        model.markRead(item);
    }

    @Override
    public void loadMore() {
        model.loadMore(true);
    }

    @Override
    public void showItem(WorkNotifyBean item) {
        view.onNotifyReaded(item);
    }
}
