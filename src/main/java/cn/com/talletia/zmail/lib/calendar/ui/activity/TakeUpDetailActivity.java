/*
 * Shows the start and end of one occupied time slot and lets a user with write access cancel it.
 * registerEventBus reads the id, start and end extras, turns both times into local display text,
 * and closes the screen if an extra is empty or a time can't be parsed. afterSetContentView finds
 * the views, onBeforeFinish fills the two date labels and onAfterFinish wires the back and delete
 * buttons, so the labels rely on both earlier hooks having run. Cancelling sends a request in the
 * background, and its reply returns as a CalendarResponseEvent that onEventMainThread handles on
 * the main thread.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.view.View;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResultListener;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarCodeEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarEventChangeCode;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarResponseEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 占用时段详情，可取消占用
 */

public class TakeUpDetailActivity extends CalendarAccountCommonActivity {

    private CalendarTopBar topBar;
    private TextView startDateView;
    private TextView endDateView;
    private String startTimeText;
    private String endTimeText;
    /**
     * Id of the occupied slot from the extra_id extra; used as the key of the cancel request and
     * as the id removed from the event cache.
     */
    private String eventId;
    private TextView deleteView;

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        String id = getIntent().getStringExtra("extra_id");
        String start = getIntent().getStringExtra("extra_start");
        String end = getIntent().getStringExtra("extra_endt");
        // All three extras are required; the end time is read from the key extra_endt, and any
        // empty one closes the screen before eventId or either text is set.
        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(start) || StringUtil.isEmpty(end)) {
            Logger2.error(logTag, "data is empty!");
            finish();
            return;
        }
        eventId = id;
        try{
            // Times arrive as yyyy-MM-dd HH:mm:ss; each is shifted to local time first and then
            // rewritten with slashes in the date and the seconds dropped.
            start = CalendarUtil.toLocalTime(start);
            end = CalendarUtil.toLocalTime(end);

            startTimeText = DateFormatUtil.reformatDate(start, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm");
            endTimeText = DateFormatUtil.reformatDate(end, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm");
        }catch (Exception e){
            e.printStackTrace();
            Logger2.error(logTag, "参数不合法，时间格式转换异常");
            finish();
        }


    }

    @Override
    protected void afterSetContentView() {
        topBar = ViewHelper.findById(this, R.id.topbar);
        startDateView = ViewHelper.findById(this, R.id.start_date);
        endDateView = ViewHelper.findById(this, R.id.end_date);
        deleteView = ViewHelper.findById(this, R.id.del);

    }

    @Override
    protected void onBeforeFinish() {
        // Texts come from registerEventBus and views from afterSetContentView, so both must have
        // run before this.
        startDateView.setText(startTimeText);
        endDateView.setText(endTimeText);
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read-only accounts lose the delete button entirely, so cancelTakeUp is only reachable
        // for writable accounts.
        if (getAccountStatus().isReadOnly()){
            deleteView.setVisibility(View.GONE);
        }else{
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTakeUp();
                }
            });
        }
    }


    private void cancelTakeUp(){
        // Connectivity is checked up front so no background work starts while offline; the user
        // sees the connect-failure message instead.
        if (!NetworkUtils.isNetworkAvailable(appContext)){
            showMessageRes(R.string.connect_server_fail);
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The reply is not handled here: it is wrapped in a CalendarResponseEvent for this
                // account and posted, so all UI work happens in onEventMainThread.
                ResultListener listener = new ResultListener() {
                    @Override
                    public void onResponse(ResponseInfo resp) {
                        postEvent(new CalendarResponseEvent(getAccountAddress(), false, resp));
                    }
                };
                // The request goes through this account's CalendarDataModule, keyed by eventId.
                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class)
                        .loadMemos(eventId, listener);

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarResponseEvent event) {
        if (event == null) {
            return;
        }
        // Events whose isSuccess() is true are skipped; below, only the wrapped ResponseInfo
        // decides the outcome.
        if (event.isSuccess()) return;
        ResponseInfo resp = event.getResponse();

        // On success the slot is removed from the local cache first, then a code 542 event and a
        // delete-by-id change are posted before a toast and closing the screen.
        if (resp.isSuccess()) {
            //移除该日程
            EventCacheManager.removeEventsByIds(CalendarUtils.getInfoKey(((EMailAccountInfo) getAccount())), Arrays.asList(eventId));
            postEvent(new CalendarCodeEvent(getAccountAddress(), 542));
            postEvent(CalendarEventChangeCode.deleteEventById(getAccountAddress(), eventId));
            ToastUtils.showShortToastResId(appContext, R.string.calendar_takeup_cancel_success);
            finish();
        }else{
            // Permission errors get no message here; any other failure shows the connect-failure
            // message and the screen stays open.
            if (!CalendarPermissionUtil.isPermissionError(resp)) {
                showMessageRes(R.string.connect_server_fail);
            }
        }
    }
}
