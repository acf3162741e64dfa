/*
 * Two actions a work-notification screen asks of its model: loading more items and marking one as
 * read.
 */
package com.talletia.softda.work_notify.model;

import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;

public interface WorkNotifyCallback {
    void loadMore(boolean refresh);

    void markRead(WorkNotifyBean bean);
}
