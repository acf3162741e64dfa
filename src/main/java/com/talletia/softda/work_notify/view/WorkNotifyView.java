package com.talletia.softda.work_notify.view;

import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;

import java.util.ArrayList;

/**
 * Callbacks through which the list screen receives a new notification list or one notification
 * just marked read.
 */
public interface WorkNotifyView {
        void onUpdateView(ArrayList<WorkNotifyBean> notifies);

        void onNotifyReaded(WorkNotifyBean notify);
}
