/*
 * Lets the user pick how a repeating event ends. A tap on the first row of the repeat_end_time
 * strings returns that row's text at once. Any other row opens a DateTimePickerDialog, and the
 * value confirmed there is returned instead. registerEventBus reads the current end date and the
 * selected index from the intent and builds repeatEndOptions. onItemClick marks the tapped row and
 * then either calls returnResult itself or leaves that call to onConfirm. returnResult sends
 * result code 2454 with selectedEndTime under extra_repeat_endt_time and finishes.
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
import cn.com.talletia.zmail.lib.calendar.entity.information.EventTimeText;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.RepeatEndTimeAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.DateTimePickerDialog;
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectRepeatEndTimeActivity extends BaseAppActivity implements AdapterView.OnItemClickListener, DateTimePickerDialog.OnDateConfirmListener {

    private ZMailTopBar topBar;
    private ListView listView;
    private List<EventTimeText> repeatEndOptions;
    /**
     * End date string from the caller. It is handed to the adapter and seeds the picker.
     */
    private String currentRepeatEndTime;
    private RepeatEndTimeAdapter adapter;
    /**
     * Row to mark on entry. It is 0, the first row, when the caller sends no index.
     */
    private int selectedIndex;
    /**
     * Value sent back to the caller. onItemClick sets it for the first row, and onConfirm sets it
     * after the picker.
     */
    private String selectedEndTime;
    @Override
    protected void afterSetContentView() {
        listView = (ListView) ViewHelper.findById(this, R.id.repeat_end_time_listview);
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        topBar = (ZMailTopBar) findViewById(R.id.choose_reminder_list_top_bar);
        topBar.setText(ZMailTopBar.titleId, getString(R.string.crpta_choose_repeat_end_time));
        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.ico_closees);
        topBar.setClickListener(ZMailTopBar.leftLayoutId, new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        Intent intent = getIntent();
        currentRepeatEndTime = intent.getStringExtra("current_select_repeatendttime");
        selectedIndex = intent.getIntExtra("current_selected_time", 0);

        repeatEndOptions = new ArrayList<>();
        String[] strs =  getResources().getStringArray(R.array.repeat_end_time);
        EventTimeText timeText;
        for(int i = 0; i < strs.length; i++){
            // One row starts selected when selectedIndex lies inside the array. An index outside
            // it leaves every row unselected.
            boolean selected = (i == selectedIndex);
            timeText = new EventTimeText(selected);
            timeText.setText(strs[i]);
            repeatEndOptions.add(timeText);
        }

        adapter = new RepeatEndTimeAdapter(this, repeatEndOptions, currentRepeatEndTime);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Walks every row and passes true to setAllDay only for the tapped position, so after the
        // refresh just that row is marked. Rows the adapter returns as null are skipped.
        for( int i = 0; i < repeatEndOptions.size(); i++){
            EventTimeText eventTimeText = (EventTimeText) adapter.getItem(i);
            if(eventTimeText != null){
                eventTimeText.setAllDay(i == position);
            }
        }
        adapter.notifyDataSetChanged();
        if(position == 0) {
            EventTimeText eventTimeText = (EventTimeText) adapter.getItem(position);
            if(eventTimeText != null){
                selectedEndTime = eventTimeText.getText();
            }
            returnResult();
        }else{
            // selectedEndTime is preset to the current value. In this branch returnResult runs
            // only from onConfirm.
            selectedEndTime = currentRepeatEndTime;
            // The picker receives the stored date followed by a midnight time part, so a stored
            // value D is passed as "D 00:00:00".
            DateTimePickerDialog dateTimePickerDialog =new DateTimePickerDialog(this, currentRepeatEndTime+" 00:00:00");
            dateTimePickerDialog.createDialog();
            dateTimePickerDialog.setListener(this);
        }
    }

    @Override
    public void onConfirm(String data) {
        // The confirmed string is returned exactly as the dialog supplied it.
        selectedEndTime = data;
        returnResult();
    }

    private void returnResult(){
        Intent i = new Intent();
        // setResult delivers this intent to the activity that started this one for a result.
        i.setClass(SelectRepeatEndTimeActivity.this, EventCreateActivity.class);
        i.putExtra("extra_repeat_endt_time", selectedEndTime);
        SelectRepeatEndTimeActivity.this.setResult(2454, i);
        finish();
    }

    @Override
    protected void onDestroy() {
        topBar.dismiss();
        super.onDestroy();
    }
}
