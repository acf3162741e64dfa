/*
 * Screen that edits an existing memo, or creates one when launched without a memo extra; in create
 * mode it hides the tag area. Save and delete each run in the background through
 * CalendarDataModule and report to the shared saveCallback. On success the callback shows a toast,
 * posts a ResultMessage and, in create mode, closes the page. The meeting and schedule buttons
 * pass the memo to MemoListBuilder to start event creation. The page also closes when a
 * CalendarMessageEvent carries this memo's id.
 */
package cn.com.talletia.zmail.lib.calendar.ui.memo.add;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.EventTextFilter;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarMessageEvent;
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.LengthLimitWatcher;
import cn.com.talletia.zmail.lib.calendar.ui.memo.MemoListBuilder;
import cn.com.talletia.zmail.lib.calendar.ui.memo.ResultMessage;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Memo详情页
 */
public class MemoDetailActivity extends CalendarAccountCommonActivity {
    CalendarTopBar topBar;
    EditText titleEdit;
    EditText contentEdit;
    View meetingButton;
    View scheduleButton;
    View deleteButton;

    /**
     * True only when the intent had no "extra_memo"; it picks the create title and makes a
     * successful save close the page.
     */
    boolean isNew;
    /**
     * The memo being edited, null in create mode; collectMemoInput writes the form text straight
     * into this object.
     */
    CalMemoInfo memo;
    TextWatcher titleWatcher;
    TextWatcher contentWatcher;

    /**
     * Passing a null memo leaves the extra out, which opens the page in create mode.
     */
    public static void launch(Context context, CalMemoInfo memo) {
        Intent intent = new Intent(context, MemoDetailActivity.class);
        if (memo != null) {
            intent.putExtra("extra_memo", memo);
        }
        context.startActivity(intent);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        titleEdit = (EditText) ViewHelper.findById(this, R.id.id_tv_title);
        contentEdit = (EditText) ViewHelper.findById(this, R.id.id_tv_content);
        meetingButton = ViewHelper.findById(this, R.id.id_memo_data_to_meeting);
        scheduleButton = ViewHelper.findById(this, R.id.id_memo_data_to_schedule);
        deleteButton = ViewHelper.findById(this, R.id.id_memo_delete);
        topBar = (CalendarTopBar) ViewHelper.findById(this, R.id.id_topbar);
        showLoadingDialog();
        // If the extra exists but reads back as null, memo stays null and isNew stays false: the
        // page shows the detail title with an empty form, and a save builds a new memo without
        // closing the page.
        if (getIntent() != null && getIntent().hasExtra("extra_memo")) {
            memo = (CalMemoInfo) getIntent().getSerializableExtra("extra_memo");
            if (memo != null) {
                fillForm(memo);
            }
            topBar.setTitleText(getString(R.string.memo_detail_title));
        } else {
            isNew = true;
            findViewById(R.id.id_flexlayout_tags).setVisibility(View.GONE);
            topBar.setTitleText(getString(R.string.memo_create_title));
        }
    }

    private void fillForm(CalMemoInfo memo) {
        contentEdit.setText(memo.getContent());
        titleEdit.setText(memo.getTitle());
        // Focuses the title and puts the cursor after its last character.
        titleEdit.requestFocus();
        titleEdit.setSelection(titleEdit.length());
    }

    /**
     * Listeners are wired here, after the views were looked up in afterSetContentView. The
     * watchers are kept in fields so onDestroy can detach them.
     */
    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        topBar.setLeftImageClickListener(createFinishClickListener(this));
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMemo();
            }
        });
        scheduleButton.setOnClickListener(optionClickListener);
        meetingButton.setOnClickListener(optionClickListener);
        deleteButton.setOnClickListener(optionClickListener);

        // Emoji filters go in before the LengthLimitWatchers, which are configured with 100 for
        // the title and 500 for the content.
        EventTextFilter.installEmojiFilter(titleEdit);
        EventTextFilter.installEmojiFilter(contentEdit);
        titleEdit.addTextChangedListener(titleWatcher = new LengthLimitWatcher(
                100,
                100,
                titleEdit
        ));
        contentEdit.addTextChangedListener(contentWatcher = new LengthLimitWatcher(
                500,
                500,
                contentEdit
        ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleWatcher != null) {
            titleEdit.removeTextChangedListener(titleWatcher);
            titleWatcher = null;
        }
        if (contentWatcher != null) {
            contentEdit.removeTextChangedListener(contentWatcher);
            contentWatcher = null;
        }
        optionClickListener = null;
    }

    /**
     * The meeting button maps to EventType.MEETING and the schedule button to EventType.REMINED.
     * Delete acts only when a memo exists, so in create mode it does nothing.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.id_memo_data_to_meeting) {
                MemoListBuilder.createEventFromMemo(getContext(), getAccountStatus(), EventType.MEETING, memo);
            } else if (view.getId() == R.id.id_memo_data_to_schedule) {
                MemoListBuilder.createEventFromMemo(getContext(), getAccountStatus(), EventType.REMINED, memo);
            } else if (view.getId() == R.id.id_memo_delete && memo != null) {
                deleteMemo(memo.getId());
            }
        }
    };

    /**
     * Wraps the id in a one-element list and hands it to CalendarDataModule.queryEventIds on a
     * background thread. The response goes to saveCallback, so the same toast, ResultMessage and
     * close logic apply.
     */
    private void deleteMemo(final String id) {
        setAllDay(false);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                list.add(id);

                final CalendarDataModule module = AccountModuleManager.getModule(getAccount(), CalendarDataModule.class);

                module.queryEventIds(list, saveCallback);
            }
        });
    }

    /**
     * Lets only one save run at a time; it is released when the title is empty and on every
     * callback path.
     */
    AtomicBoolean saving = new AtomicBoolean();

    private void saveMemo() {
        if (!saving.compareAndSet(false, true)) {
            return;
        }

        // In edit mode this changes the shown memo in place, so the typed text stays in memo even
        // if the request fails.
        final CalMemoInfo memo = collectMemoInput();
        if (TextUtils.isEmpty(memo.getTitle())) {
            showMessageRes(R.string.memo_data_title_hint);
            saving.getAndSet(false);
            return;
        }
        setAllDay(false);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The summary is set to the JSON of the current account's contact, converted to
                // CALContact, just before sending.
                memo.setSummary(JsonUtil.toJson(CALContact.fromContactInfo(getAccountStatus().getContact())));
                ArrayList<CalMemoInfo> list = new ArrayList<>();
                list.add(memo);

                final CalendarDataModule module = AccountModuleManager.getModule(getAccount(), CalendarDataModule.class);

                module.saveMemos(list, saveCallback);
            }
        });
    }

    private CalMemoInfo collectMemoInput() {
        CalMemoInfo memo = this.memo;
        if (memo == null) {
            memo = new CalMemoInfo();

            memo.setState("1");
        }

        memo.setTitle(titleEdit.getText().toString());
        memo.setContent(contentEdit.getText().toString());

        return memo;
    }

    /**
     * Shared by save and delete. On failure, permission errors show no connection toast, and the
     * saving flag is released before returning. On success it shows the success toast, posts
     * ResultMessage("Success") and calls onResumeHook.
     */
    ResponseCallback saveCallback = new ResponseCallback() {
        @Override
        public void onResponse(ResponseInfo responseInfo) {
            Logger2.info(logTag, "callback: " + responseInfo);
            // showSaveError only hides the loading dialog, so it runs on every response.
            showSaveError();
            if (!responseInfo.isSuccess()) {
                if (!CalendarPermissionUtil.isPermissionError(responseInfo)) {
                    showMessageRes(R.string.connect_server_fail);
                }
                saving.getAndSet(false);
                return;
            }
            showMessageRes(R.string.info_common_opr_success);
            postEvent(new ResultMessage("Success"));
            onResumeHook();
            saving.getAndSet(false);
            // A newly created memo has no id here, so the page closes to avoid a second create.
            if (isNew) {
                finish();
            }
        }
    };

    /**
     * 事件携带的id与当前备忘录一致时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarMessageEvent event) {
        Logger2.info(logTag, "createSuccessCallbackStr: " + event.getValue());
        // An empty value, or a null memo in create mode, never closes the page; the id check runs
        // only after both pass.
        if (!TextUtils.isEmpty(event.getValue()) && memo != null && event.getValue().equals(memo.getId())) {
            finish();
        }
    }
}
