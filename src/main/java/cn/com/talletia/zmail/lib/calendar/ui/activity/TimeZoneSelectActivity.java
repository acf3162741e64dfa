/*
 * Lists time zones for picking, either to hand one back to the caller or to change the app's saved
 * time zone. registerEventBus builds the list from two intent flags, onBeforeFinish gives it to
 * the adapter, and a tap on a row ends in onZoneSelected. With start_for_data set the chosen zone
 * id is returned as the activity result; otherwise it is written to LocaleConfig and a
 * CalendarHintEvent carrying the server time string is posted.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.account.dao.TimeZoneDao;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.timezone.TimeZoneDataLogic;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppActivity;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.TimeZoneAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarHintEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局设置时区选择
 */

public class TimeZoneSelectActivity extends BaseAppActivity {

    private ZMailTopBar topBar;
    private ListView listView;
    private View progressView;
    /**
     * Rows shown, in adapter order; a list view position indexes straight into it.
     */
    List<T_ZM_TimeZone> timeZones;
    private TimeZoneAdapter adapter;

    /**
     * True when the pick is returned as a result rather than saved; set from the start_for_data
     * extra, which defaults to true.
     */
    boolean startForData = false;
    boolean withData;

    @Override
    protected void afterSetContentView() {
        topBar = ViewHelper.findById(this, R.id.topbar);
        listView = ViewHelper.findById(this, R.id.lv_time_zone_list);
        progressView = ViewHelper.findById(this, R.id.rl_progressBar);
        setupTopBar();
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        setupAdapter();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        Intent intent = getIntent();
        if (intent != null) {
            startForData = intent.getBooleanExtra("start_for_data", true);
            if (startForData) {
                timeZones = TimeZoneDao.getInstance().getAll();
                // A null result from the DAO becomes an empty list so the adapter and the size
                // check get a list.
                if (timeZones == null) {
                    timeZones = new ArrayList<>(1);
                }
            } else {
                timeZones = new ArrayList<>(2);
                timeZones.add(TimeZoneDataLogic.createBeijingTimeZone(this));
            }

            // When data is true the local zone is put at index 0, ahead of the stored or Beijing
            // zones. Example: 30 stored zones give 31 rows, row 0 being the local zone.
            withData = intent.getBooleanExtra("data", true);
            if (withData){
                timeZones.add(0, TimeZoneDataLogic.createLocalTimeZone(this));
            }

        }
    }

    /**
     * Always starts in return-a-result mode with request code 4229; the pick comes back under the
     * data extra with result code 285212689.
     */
    public static void launch(Activity context, boolean withData){
        Intent intent = new Intent(context, TimeZoneSelectActivity.class);
        intent.putExtra("data", withData);
        intent.putExtra("start_for_data", true);
        context.startActivityForResult(intent, 4229);
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        topBar.setClickListener(ZMailTopBar.leftLayoutId, new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onZoneSelected(position);
            }
        });

    }

    private void onZoneSelected(int position){
        // Taps on positions past the end of the list are ignored.
        if (position >= timeZones.size()) return;

        T_ZM_TimeZone tz = timeZones.get(position);
        String tzId = tz.getTzId();
        // A zone without a tz id can't be used, so the user is told and the screen stays open.
        if(TextUtils.isEmpty(tzId)){
            showToast(getString(R.string.time_zone_not_support));
            return;
        }
        if (startForData){
            Intent data = new Intent();
            data.putExtra("data", tzId);
            setResult(285212689, data);
            finish();
        }else{
            // Picking the zone already saved just closes the screen, without rewriting settings or
            // posting the hint event.
            if (LocaleConfig.getSavedTimeZone().equals(tzId)){
                finish();
                return;
            }

            // The zone id and its UTC code are both stored before the CalendarHintEvent is posted.
            LocaleConfig.setTimeZone(tzId);
            LocaleConfig.setTimeZoneUtc(tz.getCode());
            saveTimeZone(tzId, tz.getCode());
            postEvent(new CalendarHintEvent(TimeZoneUtil.getServerNowString()));
            finish();
        }

    }
    private void setupTopBar() {
        topBar.setText(ZMailTopBar.titleId, getString(R.string.fc_text_time_zone));
        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.ico_back);
    }

    private void setupAdapter() {
        adapter = new TimeZoneAdapter(appContext, timeZones, listView);
        listView.setAdapter(adapter);
    }

    private void saveTimeZone(String tzId, String tzUtc){
        GlobalConfig.isCalendarEnabled();
    }

    @Override
    protected void onDestroy() {
        resetTopBar(topBar);
        super.onDestroy();


    }
}
