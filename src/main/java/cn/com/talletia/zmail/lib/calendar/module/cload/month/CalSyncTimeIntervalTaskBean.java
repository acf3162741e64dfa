/*
 * Sync task for one keyed date-time window. It trims its own start against the value from
 * SyncTimeCache, builds the first page request from the window, and keeps the items that loaders
 * add until a caller clears them.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.month;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.sync.cache.SyncTimeCache;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncCallback;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTask;

import java.util.ArrayList;
import java.util.List;

public class CalSyncTimeIntervalTaskBean extends AppJsonEntity  implements SyncTask<ListItem> {
	public String taskKey;
	public String startDateTime;
	public String endDateTime;
	SyncCallback mCallback;
	boolean isSyncNew = false;

	/**
	 * Live list shared with callers through getDatas; MonthSyncTask clears it before a run and
	 * after the results are handled.
	 */
	ArrayList<ListItem> datas = new ArrayList<>();

	public CalSyncTimeIntervalTaskBean(String taskKey, String startDateTime, String endDateTime) {
		this.taskKey = taskKey;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	@Override
	public String toString() {
		return "CalSyncTimeIntervalTaskBean{" +
				"taskKey='" + taskKey + '\'' +
				", startDateTime='" + startDateTime + '\'' +
				", endDateTime='" + endDateTime + '\'' +
				'}';
	}


	@Override
	public boolean isTaskNeedRun(EMailAccountInfo accountInfo) {
		String ki = SyncTimeCache.getAccountId(accountInfo);
		Logger2.logDebug("CalTaskBean","CalSyncTask isTaskNeedRun: %s， time( %s, %s)",ki ,startDateTime ,endDateTime);
		// If the window ends at or before the cached value, there is nothing to load. Otherwise a
		// start at or before that value is moved up to it, so with value T the window S..E (S ≤ T
		// < E) becomes T..E. The change persists, so later calls to createPageInput and
		// getStartDateTime see the new start.
		if(DateFormatUtil.isBeforeOrEqualDefault(endDateTime, ki)){
			return false;
		}else {
			if(DateFormatUtil.isBeforeOrEqualDefault(startDateTime,ki)){
				startDateTime = ki;
			}
			return true;
		}
	}

	@Override
	public String getTaskKey() {
		return taskKey;
	}


	@Override
	public PageInput createPageInput(int pageSize) {
		PageInput pageInput = new PageInput();
		pageInput.setStartTime(startDateTime);
		pageInput.setEndTime(endDateTime);
		// The page number starts at 0 because loaders increment it before each request, so the
		// first request asks for page 1.
		pageInput.setPageNo(String.valueOf(0));
		pageInput.setPageSize(String.valueOf(pageSize));
		return pageInput;
	}


	public CalSyncTimeIntervalTaskBean setCallback(SyncCallback callback) {
		this.mCallback = callback;
		return this;
	}

	public CalSyncTimeIntervalTaskBean setSyncNew(boolean isSyncNew) {
		this.isSyncNew = isSyncNew;
		return this;
	}


	@Override
	public SyncCallback getCallback() {
		return mCallback;
	}

	@Override
	public boolean isSyncNew() {
		return isSyncNew;
	}

	@Override
	public String getStartDateTime() {
		return startDateTime;
	}

	@Override
	public String getEndDateTime() {
		return endDateTime;
	}

	@Override
	public void addData(List<ListItem> datas) {
		this.datas.addAll(datas);
	}

	@Override
	public List<ListItem> getDatas() {
		return this.datas;
	}
}
