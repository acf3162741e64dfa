/*
 * Shows the repeat options from the repeat_time string array and returns the tapped row's position
 * to the caller. registerEventBus wires the top bar and reads the current repeat string. It then
 * builds repeatTimeOptions with every item unselected and passes the current string to
 * RepeatTimeAdapter as a separate argument. The click listener installed in onAfterFinish sets
 * result code 2455 and finishes. The top bar's left button finishes without a result.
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
import cn.com.talletia.zmail.lib.calendar.entity.information.ListItemState;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.RepeatTimeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectRepeatTimeListActivity extends BaseAppActivity {

    private ZMailTopBar topBar;
    private ListView listView;
    private List<ListItemState> repeatTimeOptions = new ArrayList<>();
    private RepeatTimeAdapter adapter;
    private String currentRepeatType;

    @Override
    protected void afterSetContentView() {
        listView = (ListView) ViewHelper.findById(this, R.id.repeat_time_listView);
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is the RepeatType's ordinal, as the callers read extra_repeat_time.
                setResult(2455, new Intent().putExtra("extra_repeat_time", position));
                finish();
            }
        });
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Unlike the other selection screens, the top bar is wired here rather than in
        // onBeforeFinish. onDestroy dismisses it, so this method must have run first.
        topBar = (ZMailTopBar) findViewById(R.id.choose_repeat_list_top_bar);
        topBar.setText(ZMailTopBar.titleId, getString(R.string.crpta_choose_repeat_time));
        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.ico_closees);
        topBar.setClickListener(ZMailTopBar.leftLayoutId, new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String[] strs =  getResources().getStringArray(R.array.repeat_time);
        // the caller's current repeat, else the first (never)
        currentRepeatType = getIntent().getStringExtra("current_select_repeattime");
        if (currentRepeatType == null) currentRepeatType = strs[0];

        ListItemState timeText;
        // Each item's own selected flag is false. The current repeat text reaches the adapter only
        // through its separate constructor argument.
        for(String str :strs){
            timeText = new ListItemState();
            timeText.setText(str);
            timeText.setSelected(false);
            repeatTimeOptions.add(timeText);
        }


        adapter = new RepeatTimeAdapter(this, repeatTimeOptions, currentRepeatType);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        topBar.dismiss();
        super.onDestroy();
    }
}
