/*
 * A time-span sync task that also carries a last-update time and adds it to each page input it
 * builds. CalSyncEventTask reads the same value as its starting point when it looks for the newest
 * change in a page.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.zmail.lib.calendar.module.cload.month.CalSyncTimeIntervalTaskBean;

public class CalSyncNewTaskBean extends CalSyncTimeIntervalTaskBean {

    public interface TaskCallback{

    }

    /**
     * 最大修改时间
     */
    public String mLastUpdateTime;

    /**
     * 任务回调
     */
    public TaskCallback callback;

    public CalSyncNewTaskBean(String from,String startTime,String endTime,String lastUpdateTime) {
        super(from,startTime,endTime);
        mLastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "CalSyncNewTaskBean{" +
                "lastUpdateTime='" + mLastUpdateTime + '\'' +
                ", taskKey='" + taskKey + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                '}';
    }

    @Override
    public PageInput createPageInput(int pageSize) {
        // The span's base input is built first, and the last-update time is then set on it.
        PageInput input = super.createPageInput(pageSize);
        input.setLastUpdateTime(mLastUpdateTime);
        return input;
    }
}
