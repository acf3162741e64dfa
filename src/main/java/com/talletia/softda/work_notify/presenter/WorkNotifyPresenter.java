/*
 * Presenter contract for the work-notification list: actions that ask for loading or marking read,
 * plus showList and showItem, which pass results on to the view.
 */
package com.talletia.softda.work_notify.presenter;

import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;

import java.util.ArrayList;

public interface WorkNotifyPresenter {
    void refresh();
    void markRead(WorkNotifyBean item);
    void loadMore();
    void reload(); // 刷新页面

    void showList(ArrayList<WorkNotifyBean> list);
    void showItem(WorkNotifyBean item);
}
