/*
 * Shows preset interval durations from the interval_time_value integer array through
 * IntervalTimeAdapter, with the row matching the caller's current interval marked.
 * registerEventBus reads the current EventTime from the current_select_intervaltime extra and
 * passes it to buildIntervalTimeList. When that value is absent, buildIntervalTimeList falls back
 * to ten minutes. The top bar's left button closes the screen, and onAfterFinish adds nothing
 * beyond the base class.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppActivity;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.information.EventTimeLabel;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.IntervalTimeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectIntervalTimeListActivity extends BaseAppActivity {

    private ZMailTopBar topBar;
    private ListView listView;
    private IntervalTimeAdapter adapter;
    /**
     * Created with the field, so buildIntervalTimeList appends to it, and each call adds a full
     * set of rows.
     */
    private List<EventTimeLabel> intervalTimeOptions = new ArrayList<>();

    @Override
    protected void afterSetContentView() {
        listView = (ListView) ViewHelper.findById(this, R.id.interval_time_listView);
    }

    @Override
    protected void onDestroy() {
        topBar.dismiss();
        // Clears the list's click listener before super.onDestroy runs.
        listView.setOnItemClickListener(null);

        super.onDestroy();
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        topBar = (ZMailTopBar) findViewById(R.id.choose_interval_list_top_bar);
        topBar.setText(ZMailTopBar.titleId, getString(R.string.cita_choose_interval_time));
        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.ico_closees);
        topBar.setClickListener(ZMailTopBar.leftLayoutId, new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        Intent intent = getIntent();
        // A missing extra gives null, which buildIntervalTimeList replaces with ten minutes.
        EventTime currentAheadTime = (EventTime) intent.getSerializableExtra("current_select_intervaltime");
        adapter = new IntervalTimeAdapter(this, buildIntervalTimeList(currentAheadTime, false));
        listView.setAdapter(adapter);
    }

    private List<EventTimeLabel> buildIntervalTimeList(EventTime curAheadTime, boolean alwaysCardSingle) {
        if(curAheadTime == null){
            curAheadTime = EventTime.ofTenMinutes();
        }
        int[] ints = getResources().getIntArray(R.array.interval_time_value);
        int length = ints.length;
        EventTimeLabel aheadTimeText;
        EventTime aheadTime;
        boolean checked = false;
        for(int i = 0; i < length; i++){
            boolean mChecked = false;
            // Unlike the reminder list, presets are compared without normalizeUnit. Only the first
            // equal preset is checked: with a 10-minute current value and presets worth 5, 10 and
            // 30 minutes, the second row is marked.
            aheadTime = new EventTime(ints[i]);
            if(!checked && aheadTime.getTotalMinutes() == curAheadTime.getTotalMinutes()){
                mChecked = true;
                checked = true;
            }

            aheadTimeText = new EventTimeLabel(mChecked);
            aheadTimeText.bindEventTime(this, aheadTime);
            intervalTimeOptions.add(aheadTimeText);
        }

        // With alwaysCardSingle true and no match, the current value is added as a checked extra
        // row. registerEventBus passes false.
        if(alwaysCardSingle && !checked){
            aheadTimeText = new EventTimeLabel(true);
            aheadTimeText.bindEventTime(this, curAheadTime);
            intervalTimeOptions.add(aheadTimeText);
        }

        return intervalTimeOptions;
    }

}
