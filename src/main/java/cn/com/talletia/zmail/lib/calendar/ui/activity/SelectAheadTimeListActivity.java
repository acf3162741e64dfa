/*
 * Shows preset reminder lead times, marks the one matching the caller's current value, and returns
 * the tapped option. registerEventBus reads the current EventTime from the intent, builds
 * aheadTimeOptions from the ahead_time_value integer array and gives that same list to
 * AheadTimeAdapter. The click listener installed in onAfterFinish indexes into that list, so row
 * order and list order must stay the same. A row tap sets result code 2457 with the chosen
 * EventTime under extra_before_time. The top bar's left button closes the screen without a result.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppActivity;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.information.EventTimeText;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.AheadTimeAdapter;

import java.util.ArrayList;
import java.util.List;


public class SelectAheadTimeListActivity extends BaseAppActivity {

    private ZMailTopBar topBar;
    private ListView listView;
    private AheadTimeAdapter adapter;

    /**
     * Shared by the adapter and the click handler and filled once by buildAheadTimeList, so row N
     * is element N.
     */
    private List<EventTimeText> aheadTimeOptions;

    @Override
    protected void afterSetContentView() {
        listView = (ListView) ViewHelper.findById(this, R.id.reminder_time_listView);
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        topBar = (ZMailTopBar) findViewById(R.id.choose_reminder_list_top_bar);
        topBar.setText(ZMailTopBar.titleId, getString(R.string.crta_choose_reminder_time));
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The bounds check keeps a position outside the list from throwing. Such a tap
                // does nothing and leaves the screen open.
                if(position >= 0 && position < aheadTimeOptions.size()){
                    Intent intent = new Intent();
                    EventTimeText eventTimeText = aheadTimeOptions.get(position);
                    intent.putExtra("extra_before_time", eventTimeText.getEventTime());
                    setResult(2457, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // The list must exist before buildAheadTimeList appends to it. This method also needs
        // listView, which afterSetContentView assigns.
        aheadTimeOptions = new ArrayList<>();
        Intent intent = getIntent();
        EventTime currentAheadTime = null;
        // With no intent the value defaults to fifteen minutes. With an intent but no extra, the
        // cast yields null and buildAheadTimeList applies the same default.
        if(intent != null){
            currentAheadTime = (EventTime) intent.getSerializableExtra("select_ahead_time_extra");
        }else{
            currentAheadTime = EventTime.ofFifteenMinutes();
        }
        adapter = new AheadTimeAdapter(this, buildAheadTimeList(currentAheadTime, false));
        listView.setAdapter(adapter);
    }

    private List<EventTimeText> buildAheadTimeList(EventTime curAheadTime, boolean alwaysCardSingle) {
        if(curAheadTime == null){
            curAheadTime = EventTime.ofFifteenMinutes();
        }
        int[] ints = getResources().getIntArray(R.array.ahead_time_value);
        int length = ints.length;
        int t_curAheadtime = curAheadTime.getTotalMinutes();
        EventTimeText aheadTimeText ;
        EventTime aheadTime;
        boolean checked = false;
        for(int i = 0; i < length; i++){
            boolean mChecked = false;
            // Each preset is normalized before the comparison, and the match is made on
            // getTotalMinutes.
            aheadTime = new EventTime(ints[i]);
            aheadTime.normalizeUnit();
            // Only the first preset equal to the current value is checked. For example, if two
            // presets both total 60 minutes and the current value is 60, only the earlier row is
            // marked.
            if(!checked && aheadTime.getTotalMinutes() == t_curAheadtime){
                mChecked = true;
                checked = true;
            }

            aheadTimeText = new EventTimeText(mChecked);
            aheadTimeText.bindEventTime(this, aheadTime);
            aheadTimeOptions.add(aheadTimeText);
        }

        // When alwaysCardSingle is true and no preset matched, the current value is added as an
        // extra checked row. With the false passed from registerEventBus, the list holds only the
        // presets.
        if(alwaysCardSingle && !checked){
            aheadTimeText = new EventTimeText(true);
            aheadTimeText.bindEventTime(this, curAheadTime);
            aheadTimeOptions.add(aheadTimeText);
        }

        return aheadTimeOptions;
    }


    @Override
    protected void onDestroy() {
        // topBar is assigned in onBeforeFinish, so that hook must have run before the activity is
        // destroyed.
        topBar.dismiss();
        super.onDestroy();
    }
}
