/*
 * Shows the members of a meeting being booked, optionally lets the user select and add more, and
 * reports the outcome through EventBus. The static start helpers copy the caller's member list
 * into a shared static list, and the activity, the adapter and the search view all read that list.
 * Member changes come in through dealEvent as ADD_MEMBER or SELECT_ACTION events and go out as
 * SELECT_MEMBER (OK) or DEL_MEMBER (cancel or back key). Members added during one visit are kept
 * in addedMembers so they can be reported back if the user leaves without confirming.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.sdk_ucsp.adapter.BookMeetingMemberAdapter;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.sdk_ucsp.view.customview.ArticipantsSearchView;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.chose.ContactSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointmentMeetingArticipantsActivity extends UcsActivity implements View.OnClickListener
{
    private ListView memberListView;
    private TextView okButton;
    private ImageView backButton;
    private TextView cancelButton;

    private ImageView addMemberButton;
    private ArticipantsSearchView searchView;
    private ImageView clearSearchButton;

    private BookMeetingMemberAdapter memberAdapter;

    /**
     * 进入页面时，需要复制一份，不能对原来的集合进行操作，因此定义一个静态集合来接受
     */
    private static List<BookMeetingMember> sourceMembers = new ArrayList<>();

    /**
     * 是否需要选择成员
     */
    private boolean showCheckBox;

    /**
     * 会前添加成员集合
     */
    private List<BookMeetingMember> addedMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_participants);
        // Registration happens before initView and initData, so an event can arrive while
        // memberAdapter is still null; dealEvent returns early in that case. It must also be
        // registered before initData posts its SELECT_ACTION event, or this activity would miss
        // that event.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }
    
    /**
     * sourceMembers is static, so a new launch clears and refills the same list that any
     * still-open instance is showing. The flag travels in the intent under "SHOW_CHECK_BOX" and is
     * read back in initView.
     */
    public static void startWithCheckBox(Activity activity, List<BookMeetingMember> memberList, boolean showCheckBox)
    {
        sourceMembers.clear();
        sourceMembers.addAll(memberList);
        
        Intent intent = new Intent(activity, AppointmentMeetingArticipantsActivity.class);
        intent.putExtra("SHOW_CHECK_BOX",showCheckBox);
        activity.startActivity(intent);
    }
    
    public static void start(Activity activity, List<BookMeetingMember> memberList)
    {
        startWithCheckBox(activity,memberList, false);
    }

    private void initView()
    {
        TextView titleView = findViewById(R.id.tv_title_name);
        titleView.setText(R.string.conf_appointment_meeting_participants);
        memberListView = findViewById(R.id.lv_participants);

        // This has to be read before initData runs, because the adapter is built with this flag.
        showCheckBox = getIntent().getBooleanExtra("SHOW_CHECK_BOX",false);

        okButton = findViewById(R.id.btn_ok);
        backButton = findViewById(R.id.btn_back);
        cancelButton = findViewById(R.id.btn_cancel);
        clearSearchButton = findViewById(R.id.search_celar);
        clearSearchButton.setOnClickListener(this);
        addMemberButton = findViewById(R.id.iv_add_member);
        addMemberButton.setOnClickListener(this);

        // The OK button stays disabled until dealEvent handles a SELECT_ACTION or ADD_MEMBER
        // event.
        okButton.setEnabled(false);
        // Without the check box the page is read-only: only the back button is shown, and no
        // selection or adding is possible.
        if (!showCheckBox){
            okButton.setVisibility(View.GONE);
            addMemberButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        searchView = findViewById(R.id.search);
        // Tapping anywhere on the search row expands the search view, not only the input itself.
        findViewById(R.id.rl_search_member ).setOnClickListener( view -> searchView.expandSearch() );
    }

    private void initData()
    {
        memberAdapter = new BookMeetingMemberAdapter(this,showCheckBox);
        memberListView.setAdapter(memberAdapter);
        memberAdapter.setMembers(sourceMembers, true);
        // The search view gets the same static list to filter, and it hands each filtered list and
        // keyword to onSearchResult.
        this.searchView.setMembers(sourceMembers, (list, highlightString) -> onSearchResult(list, highlightString));
        
        // The post comes from the main thread, and dealEvent uses ThreadMode.MAIN, so EventBus
        // calls dealEvent right away. The OK button is therefore enabled and labelled with the
        // selected count before initData returns.
        EventBus.getDefault().post(new MeetingMemberEvent(null, MeetingMemberEvent.TYPE.SELECT_ACTION));
    }

    /**
     * Shows the filtered list with the keyword highlighted. The clear button is visible only while
     * the keyword is non-empty.
     */
    private void onSearchResult(List list, String highlightString) {
        memberAdapter.setHighlightKeyword(highlightString);
        memberAdapter.setMembers(list, false);
        if ( TextUtils.isEmpty( highlightString)) {
            clearSearchButton.setVisibility(View.GONE);
        }else{
            clearSearchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btn_cancel){
            // Members added during this visit are reported as a DEL_MEMBER event before closing.
            // Nothing is posted when none were added.
            if (addedMembers.size() > 0) {
                EventBus.getDefault().post(new MeetingMemberEvent(addedMembers, MeetingMemberEvent.TYPE.DEL_MEMBER));
            }
            finish();
        }else if (view.getId() == R.id.btn_back){
            finish();
        }else if (view.getId() == R.id.btn_ok){
            TimePickerUtils.setViewClickableDelayed(okButton,false);
            List<BookMeetingMember> selectedMembers = memberAdapter.getSelectedMembers();
            // The members checked in the adapter are posted as SELECT_MEMBER, and then the page
            // closes.
            EventBus.getDefault().post(new MeetingMemberEvent(selectedMembers, MeetingMemberEvent.TYPE.SELECT_MEMBER));
            finish();
        } else if ( view.getId() == R.id.iv_add_member) {
            ArrayList<String> existingMembers = new ArrayList<>();
            // Adding is blocked once the list holds 192 members. This early return also skips
            // hideSoftInput.
            if (sourceMembers.size() >= 192) {
                return;
            }

            // The user ids of the members already listed are passed to the contact selector, with
            // an empty first argument.
            for (BookMeetingMember member : sourceMembers) {
                existingMembers.add(member.userId);
            }
            ContactSelector.getInstance().chooseMeetingMembers("", existingMembers);
        }else if (view.getId() == R.id.search_celar) {
            // Clearing the text is all this branch does. It returns before hideSoftInput, so the
            // keyboard stays open for further typing.
            this.searchView.inputText.setText("");
            return;
        }
        hideSoftInput();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MeetingMemberEvent event)
    {
        // Null only before initData has built the adapter.
        if (memberAdapter == null){
            return;
        }
        if (event.type == MeetingMemberEvent.TYPE.ADD_MEMBER){
            // The whole batch is dropped if it would push the list past 192. For example, with 190
            // listed and 3 incoming, 193 > 192, so none of the 3 are added.
            if ((sourceMembers.size() + event.members.size()) > 192) {
                return;
            }
            // The new members go into the shared static list, are marked as selected in the
            // adapter, and are redisplayed from the full list, which replaces any filtered search
            // view.
            sourceMembers.addAll(event.members);
            memberAdapter.addSelectedMembers(event.members);
            memberAdapter.setMembers(sourceMembers, false);

            // Recorded so that cancel or the back key can report these members back as DEL_MEMBER.
            addedMembers.addAll(event.members);
            List<BookMeetingMember> selectedMembers = memberAdapter.getSelectedMembers();
            okButton.setEnabled(true);
            okButton.setText(String.format(getString(R.string.conf_common_ok_count),selectedMembers.size()));
        }else if (event.type == MeetingMemberEvent.TYPE.SELECT_ACTION){
            List<BookMeetingMember> selectedMembers = memberAdapter.getSelectedMembers();
            okButton.setEnabled(true);
            okButton.setText(String.format(getString(R.string.conf_common_ok_count),selectedMembers.size()));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key reports added members the same way the cancel button does. The default
        // handling in super still runs afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if (addedMembers.size() > 0){
                EventBus.getDefault().post(new MeetingMemberEvent(addedMembers, MeetingMemberEvent.TYPE.DEL_MEMBER));
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void hideSoftInput()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) searchView.inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert inputMethodManager != null;
        inputMethodManager.hideSoftInputFromWindow(searchView.inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
