/*
 * Shared base for event editing screens: it wires the time-zone row, the tag strip and the text
 * filters, opens the start and end time pickers and several list pickers, and routes their
 * results. Tags exist only as child views of tagContainer, each carrying its NoteTagInfo as the
 * view tag, and the code assumes the TagInputView is the container's last child. Time text goes
 * through presenter: a picker passes the chosen string to selectStart or selectEnd, and
 * refreshTimeViews then redraws the start, end and zone views. Every activity launched here passes
 * through the account-stamping startActivity overrides of CalendarAccountCommonActivity, and
 * results reach handleActivityResult, because onActivityResult is final.
 */
package cn.com.talletia.zmail.lib.calendar.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.ui.ChooseContactsActivity;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.EventTextFilter;
import cn.com.talletia.zmail.lib.calendar.base.enums.AHeadType;
import cn.com.talletia.zmail.lib.calendar.base.enums.RepeatType;
import cn.com.talletia.zmail.lib.calendar.timezone.display.EventTimeZoneDisplay;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;
import cn.com.talletia.zmail.lib.calendar.ui.activity.SelectAheadTimeListActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.SelectIntervalTimeListActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.SelectRepeatTimeListActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.TimeZoneSelectActivity;
import cn.com.talletia.zmail.lib.calendar.ui.controls.TagInputView;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.CalendarDateProvider;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.MultiSelectPopup;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.SimpleMenuItem;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.TimePickerPopWin;

import com.google.android.flexbox.FlexboxLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  日程相关基础Activity
 */
public abstract class BaseEventActivity extends CalendarAccountCommonActivity implements View.OnClickListener, TagInputView.TagInputAction{
    /**
     * A single EventTextFilter array shared by the title, content and place fields in
     * onAfterFinish.
     */
    InputFilter[] inputFilters = {new EventTextFilter() };
    protected EditText titleEdit;
    protected EditText contentEdit;
    protected EditText placeEdit;

    protected TextView aheadTimeView;
    protected View startTimeLayout;
    protected View startTimeIndicator;
    protected TextView startTimeView;
    protected View endTimeLayout;
    protected View endTimeIndicator;
    protected TextView endTimeView;

    protected View timeZoneLayout;
    protected TextView timeZoneValueView;
    protected TextView timeZonePairView;

    /**
     * Holds the selected zone and formats the start and end text; it must be non-null before any
     * picker, refreshTimeViews or showTimeZone call.
     */
    protected EventTimeZoneDisplay presenter;//时区名称 + 对端时间显示




    @Override
    protected void afterSetContentView() {
        timeZoneLayout = ViewHelper.findById(this, R.id.rl_calendar_time_zone);
        timeZoneValueView = (TextView) ViewHelper.findById(this, R.id.tv_calendar_time_zone_value);
        timeZonePairView = (TextView) ViewHelper.findById(this, R.id.tv_calendar_time_zone_pair);

        // The zone row starts hidden; the click listener attached in onAfterFinish only matters
        // once it is made visible.
        timeZoneLayout.setVisibility(View.GONE);

        // tagContainer and tagInput are looked up here, so every tag method requires
        // afterSetContentView to have run first.
        tagContainer = (FlexboxLayout) ViewHelper.findById(this, R.id.id_flexlayout_tags);
        tagInput = (TagInputView) ViewHelper.findById(this, R.id.id_et_tag_input);
        // Registers this activity as the input's TagInputAction, so typed tags and backspace on
        // empty input are handled by the methods below.
        tagInput.setTagInputAction(this);
        tagInput.setHintText(getString(R.string.event_tag_input_hint));
    }
    //----------------------------------------Tag标签-----------------------------------------------
    protected TagInputView tagInput;
    protected FlexboxLayout tagContainer;
    /**
     * Adds one chip per entry, passing the value of ensureId() to addTagView; a null list throws.
     */
    public void addTags(List<NoteTagInfo> tags) {
        for (NoteTagInfo tag : tags) {
            TagInputView.addTagView(tagContainer, appContext, tag.ensureId(), tagClickListener, true);
        }
    }
    @Override
    public int getTagCount() {
        // Child count minus the input view; for example three children give two tags.
        return tagContainer.getChildCount() -1;//-tagInput
    }

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views carrying a tag object open the delete menu, so a click reaching a view
            // without one does nothing.
            if (v.getTag() != null) {
                showTagDeleteMenu(v, (NoteTagInfo)v.getTag());
            }
        }
    };

    public void addTag(NoteTagInfo noteTagInfo) {
        TagInputView.addTagView(tagContainer, appContext, noteTagInfo, tagClickListener, true);
    }

    @Override
    public boolean addTag(String tag) {
        // Wraps the typed text in a new NoteTagInfo for the current account and always returns
        // true, because no duplicate or empty check is made here.
        NoteTagInfo item = new NoteTagInfo(tag, getAccount());
        addTag(item);
        return true;
    }

    @Override
    public boolean onBackspaceOnEmpty() {
        int childCount = tagContainer.getChildCount();
        // With only the input view left there is nothing to delete and false is returned; for
        // children [A, B, input] the count is 3 and index 1, tag B, is removed.
        if (childCount > 1) {
            // 最后一个子View是输入框，删除它前面的标签
            tagContainer.removeViewAt(childCount - 2);
            return true;
        }
        return false;
    }


    protected void removeTag(NoteTagInfo tag) {
        // A tag without an ID cannot be matched, so nothing is removed.
        if (tag == null || TextUtils.isEmpty(tag.ID)) {
            return;
        }
        int childCount = tagContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = tagContainer.getChildAt(i);
            if (childView == null || childView.getTag() == null) {
                continue;
            }
            // Skips the input view and any child whose tag is not a NoteTagInfo.
            if (!(childView.getTag() instanceof NoteTagInfo)) {
                continue;
            }
            NoteTagInfo tagItem = (NoteTagInfo)childView.getTag();
            if (tagItem == null || !tag.ID.equals(tagItem.ID)) {
                continue;
            }
            tagContainer.removeView(childView);
            Logger2.logDebug(logTag, "removeEventTag: %d, %s, %s", i, tag.ID, tag.getTitle());
            // Stops at the first view with a matching ID, so when IDs repeat only one view is
            // removed per call.
            break;
        }
    }


    protected void showTagDeleteMenu(View clickView, final NoteTagInfo tag) {
        // A popup with a single delete item whose action removes the clicked tag by its ID.
        MultiSelectPopup.showMenu(getContext(), clickView,
                SimpleMenuItem.builder()
                        .setText(getContext().getString(R.string.mo_text_delete))
                        .setAction(new Runnable() {
                            @Override
                            public void run() {
                                removeTag(tag);
                            }
                        }).build()
        );
    }
    protected List<NoteTagInfo> getTags() {
        int childCount = tagContainer.getChildCount();
        // The capacity leaves out one slot for the input view; the loop still checks every child
        // and keeps only those tagged with a NoteTagInfo.
        List<NoteTagInfo> tags = new ArrayList<>(childCount - 1);
        for (int i = 0; i < childCount; i++) {
            View childView = tagContainer.getChildAt(i);
            if (childView == null || childView.getTag() == null) {
                continue;
            }
            if (!(childView.getTag() instanceof NoteTagInfo)) {
                continue;
            }
            NoteTagInfo tag = (NoteTagInfo)childView.getTag();
            // Each tag goes through the NoteTagInfo copy constructor, so callers receive new
            // objects rather than the ones held by the views.
            tags.add(new NoteTagInfo(tag));
        }
        return tags;
    }


    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();

        // timeZoneLayout is set in afterSetContentView; the three edit fields may still be null
        // here and setFilters then skips them.
        timeZoneLayout.setOnClickListener(this);

        setFilters(titleEdit, inputFilters);
        setFilters(contentEdit, inputFilters);
        setFilters(placeEdit, inputFilters);
    }
    private void setFilters(EditText editText, InputFilter[] inputFilter) {
        if (editText == null) {
            return;
        }
        editText.setFilters(inputFilter);
    }
    /** 设置点击事件 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_calendar_time_zone) {
            // Disables the row for 1000 ms so a double tap cannot open the selector twice.
            ViewClickUtils.setClickableDelayed(v, false, 1000L);
            openTimeZoneSelector();
        }
    }
    //-----------------------------时间显示语---------------------------------------


    protected void refreshTimeViews() {
        // Writes presenter's current start, end, zone name and paired-time text into the four
        // views.
        presenter.bindDisplay(startTimeView, endTimeView, timeZoneValueView, timeZonePairView);
    }
    protected void hideInputsAndFinish(EditText titleEdit, EditText contentEdit, EditText placeEdt) {
        hideKeyboard(titleEdit, contentEdit, placeEdt);
        // super.finish() skips any finish() override declared in this class or a subclass; the
        // keyboard is hidden first, while the fields are still attached.
        super.finish();
    }

    protected void hideKeyboard(EditText titleEdit, EditText contentEdit, EditText placeEdt) {
        // Each field is cleared separately and then the window as a whole, since focus may sit in
        // any of them or somewhere else.
        ViewUtils.hideSoftInputFromView(titleEdit);
        ViewUtils.hideSoftInputFromView(contentEdit);
        ViewUtils.hideSoftInputFromView(placeEdt);
        ViewUtils.hideSoftInput(this);
    }

    //-----------------------------------时区修改弹出框 -----------------------------------------------

    protected void openTimeZoneSelector() {
        TimeZoneSelectActivity.launch(this, false);
    }



    //----------------------------------打开时间选择框--------------------------------------------
    private void onStartTimeSelected(String date) {
        Logger2.logDebug(logTag, "开始时间选中：" + date);
        // presenter is updated before refreshTimeViews, so the views show the new start at once.
        presenter.selectStart(date);
        refreshTimeViews();
    }
    private void onEndTimeSelected(String date) {
        presenter.selectEnd(date);
        refreshTimeViews();
    }

    /** 开始时间 */
    public void openStartTimePicker(Activity activity, View timeLayout, View index, TextView timeView) {
        // Highlights the indicator and the time text while the popup is open; the dismiss listener
        // below clears them. timeLayout is only read for logging.
        Logger2.logDebug(logTag,  "openStartTime onDismiss: " + timeLayout.isSelected());
        if (index != null) {
            index.setSelected(true);
        }
        timeView.setSelected(true);
        // The picker opens in the zone presenter displays, seeded with the text currently in
        // timeView and bounded by CalendarDateProvider's minimum and maximum dates.
        TimePickerPopWin timePickerPopWin = new TimePickerPopWin.TimePickerBuilder(activity, new TimePickerPopWin.TimePickerListener() {
            @Override
            public void onTimeSelected(String year, String month, String day, String hours, String minute, String timeString) {
                onStartTimeSelected(timeString);
            }

        })
                .setCancelTextSize(16)//取消时字号大小
                .setPickerTextSize(18)
                .setTimeZone(presenter.getDisplayZoneId())
                .setCancelColor(getFrameworkRes(R.color.pop_cancle_color))
                .setConfirmColor(getFrameworkRes(R.color.pop_confirm_color))
                .setMinDate(CalendarDateProvider.getMinDate2())
                .setMaxDate(CalendarDateProvider.getMaxDate2())
                .setInitialTime(timeView.getText().toString())
                .setCheckMinTime(false)
                .build();

        // Clears the highlight whenever the popup closes.
        timePickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger2.logDebug(logTag, "openStartTime onDismiss: " + timeLayout.isSelected());
                if (index != null) {
                    index.setSelected(false);
                }
                timeView.setSelected(false);
            }

        });

        timePickerPopWin.show(this);
    }


    /** 结束时间 */
    public void openEndTimePicker(Activity activity, View timeLayout, View index, TextView timeView) {
        // Mirrors openStartTimePicker, except that the chosen string goes to onEndTimeSelected.
        Logger2.logDebug(logTag , "openEndTime: " + timeLayout.isSelected());
        if (index != null) {
            index.setSelected(true);
        }
        timeView.setSelected(true);
        TimePickerPopWin timePickerPopWin = new TimePickerPopWin.TimePickerBuilder(activity, new TimePickerPopWin.TimePickerListener() {
            @Override
            public void onTimeSelected(String year, String month, String day, String hours, String minute, String timeString) {
                onEndTimeSelected(timeString);
            }
        })
                .setCancelTextSize(16)//取消时字号大小
                .setPickerTextSize(18)
                .setTimeZone(presenter.getDisplayZoneId())
                .setCancelColor(getFrameworkRes(R.color.pop_cancle_color))
                .setConfirmColor(getFrameworkRes(R.color.pop_confirm_color))
                .setMinDate(CalendarDateProvider.getMinDate2())
                .setMaxDate(CalendarDateProvider.getMaxDate2())
                .setInitialTime(timeView.getText().toString())
                .setCheckMinTime(false)
                .build();

        timePickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger2.logDebug(logTag, "openEndTime onDismiss: " + timeLayout.isSelected());
                if (index != null) {
                    index.setSelected(false);
                }
                timeView.setSelected(false);
            }
        });

        timePickerPopWin.show(this);
    }


    public void launchAheadTimeSelector(Context context, EventTime start) {
        Intent intent = new Intent(context, SelectAheadTimeListActivity.class);
        intent.putExtra("select_ahead_time_extra", start);
        // Request code 1 identifies the ahead-time result in handleActivityResult.
        startActivityForResult(intent, 1);
    }

    public void launchIntervalTimeSelector(Context context, EventTime end) {
        Intent intent = new Intent(context, SelectIntervalTimeListActivity.class);
        intent.putExtra("current_select_intervaltime", end);
        // Request code 2 identifies the interval result.
        startActivityForResult(intent, 2);
    }

    //---------------------------------启动ChooseContactsActivity：选择联系人--------------------------------
    public void launchContactPicker(Context context, List<T_ZM_ContactInfo> ciList, boolean inputEnable) {
        // A null list becomes an empty ArrayList; a non-null list must be Serializable, or the
        // cast below throws ClassCastException.
        if (ciList == null) {
            ciList = new ArrayList<>();
        }
        Intent intent = new Intent(context, ChooseContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ciList", (Serializable) ciList);// 已选择联系人
        intent.putExtras(bundle);
        intent.putExtra("isAddPerson", true);
        // chooseType is 4 when inputEnable is true and 6 otherwise; the result comes back with
        // request code 505.
        intent.putExtra("chooseType", inputEnable ? 4 : 6);
        startActivityForResult(intent,  505);// 选择联系人
    }


    /** 设置某个view屏蔽所有触摸事件 （注意此view所在container是否响应了onTouchEvent，否则返回true是无效的） */
    public void setTouchBlocked(View view, final boolean touchable) {
        // Returning true from onTouch consumes the event, so touchable true blocks touches on the
        // view and false lets them through.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchable;
            }
        });
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(logTag, "onActivityResult: " + requestCode + ", " + resultCode);
        // handleActivityResult runs before super.onActivityResult; since this method is final,
        // subclasses override handleActivityResult instead.
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void finishView() {
        hideInputsAndFinish(titleEdit, contentEdit, placeEdit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard on every pause keeps it from staying up over the next screen.
        hideKeyboard(titleEdit, contentEdit, placeEdit);
    }

    public void refreshView() {
        hideKeyboard( titleEdit, contentEdit, placeEdit);
        // After hiding the keyboard this opens the start time picker on the start row views.
        openStartTimePicker(this, startTimeLayout, startTimeIndicator, startTimeView);

    }

    public void showDiscardDialog() {
        hideKeyboard( titleEdit, contentEdit, placeEdit);
        // After hiding the keyboard this opens the end time picker on the end row views.
        openEndTimePicker(this, endTimeLayout, endTimeIndicator,endTimeView);
    }


    /** The repeat picked on SelectRepeatTimeListActivity (none until one is picked). */
    protected RepeatType repeatType = RepeatType.Never;

    public void showRepeatType(RepeatType repeatType) {
        // The choice is stored so pickRepeat can mark it; the view is looked up on each call and
        // skipped when the layout lacks it.
        this.repeatType = repeatType;
        TextView repeatView = findViewById(R.id.select_repeat_time_show);
        if (repeatView != null) {
            repeatType.setText(this, repeatView);
        }
    }

    public void pickRepeat() {
        // The choice comes back with result code 2455 (extra_repeat_time); the current one is marked.
        Intent intent = new Intent(this, SelectRepeatTimeListActivity.class);
        // Sends the display text of the current repeat rather than the enum; request code 3.
        intent.putExtra("current_select_repeattime", repeatType.getText(this));
        startActivityForResult(intent, 3);
    }


    public void showTitle(String title) {
    }

    public void showStartTime(EventTime start) {
        // Opens the ahead-time list for this start instead of updating a view.
        launchAheadTimeSelector(this, start);
    }

    public void showStartTimeWithAllDay(EventTime start, boolean isAllDay) {
        // The reminder type depends on the all-day flag; aheadTimeView must be assigned before
        // this call.
        AHeadType aheadType = start.getAHeadType(isAllDay);
        aheadTimeView.setText(aheadType.getText(this));
        Logger2.info(logTag, "AHeadType="+aheadType+","+aheadType.value());
    }

    public void showEndTime(EventTime end) {
        // Opens the interval list for this end time.
        launchIntervalTimeSelector(this, end);
    }

    public void showEndTimeWithAllDay(EventTime end, boolean isAllDay) {
    }

    public void showAttendeesEditable(List<T_ZM_ContactInfo> attendees, boolean canCc) {
        launchContactPicker(this, attendees, canCc);
    }

    public void onContactsSelected(List<T_ZM_ContactInfo> attendees) {
    }

    public void showSelectedRange(int start, int end) {
        // Passes start and end to showGravityToastResId unchanged.
        ToastUtils.showGravityToastResId(appContext, start, end);
    }

    public void showDeleteConfirm() {
    }

    public void onEventSaved() {
    }

    @Override
    public Context getContext() {
        // Returns appContext rather than the activity, so the tag delete popup is built with it.
        return appContext;
    }


    public boolean isActive() {
        return resumed;
    }

    public void showTimeZone(T_ZM_TimeZone zone) {
        // The new zone is stored first, then all time texts are redrawn against it.
        presenter.setSelectedZone(zone);
        refreshTimeViews();


    }
}
