/*
 * Drives the screen for booking a new reserved conference or editing an existing one, holding
 * every edit in one AppointMeetingBean, currentBean. onCreate reads the modify flag from the
 * intent and builds the views. In modify mode it copies the bean that openModify left in a static
 * field. Otherwise it builds a fresh bean with the current user as host, then offers to restore an
 * encrypted draft. Text watchers, pickers and EventBus member events write straight into
 * currentBean, and a handler-posted task saves it as encrypted JSON every five seconds when its
 * hash has changed. Submitting hands the bean to UcspManager, and a later
 * CallConfManageNotifyEvent of type 1 or 3 reports the outcome, opening the meeting detail and
 * clearing the draft.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.PwdCheckRuleInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_ucsp.adapter.AppointmentMemberAdapter;
import com.talletia.softda.sdk_ucsp.bean.AppointMeetingBean;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.MeetingLogFile;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.dialog.AppointmentOptionsPopup;
import com.talletia.softda.sdk_ucsp.view.dialog.AppointmentQuitDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.OptionItem;
import com.talletia.softda.timepickselect.MeetingTimePickerPopWin;
import com.talletia.softda.timepickselect.TimePickerLimits;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.EncryptUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.chose.ContactSelector;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on its own views and on the quit dialog's two buttons. Both paths share
 * closeAction, which tells an exit confirmation apart from the draft-restore prompt.
 */
public class UcspAppointmentMeetingActivity extends UcsActivity implements View.OnClickListener, AppointmentQuitDialog.ButtonClickListener {

    private final static String TAG = UcspAppointmentMeetingActivity.class.getSimpleName();
    private EditText themeEdit;
    /**
     * Static, and set again in onCreate so it follows the account number current at that moment.
     */
    private static String draftKey = MainService.getAccountNumber() + "_save_appoint_meeting_bean";

    /**
     * Matches characters in the two listed surrogate-pair ranges or in the U+2600 to U+27FF block.
     * filterEmoji uses it to reject inserted theme text.
     */
    private Pattern p = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
    /**
     * Lambda wrapper so the filter can be attached to themeEdit; every call is delegated to
     * filterEmoji.
     */
    private InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> filterEmoji(source, start, end, dest, dstart, dend);

    private ImageView clearThemeIcon;
    private TextView commitText;
    private EditText passwordEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView durationText;
    private TextView remindText;
    private TextView meetingTypeText;
    private ImageView meetingTypeIcon;
    private TextView memberCountText;
    private RelativeLayout themeInputLayout;
    private RelativeLayout passwordLayout;

    private RelativeLayout memberCountLayout;

    private RelativeLayout meetingTypeLayout;
    private RelativeLayout endTimeLayout;
    private RelativeLayout startTimeLayout;
    private RelativeLayout remindLayout;
    private RelativeLayout addMemberLayout;

    private LinearLayout moreOptionsLayout;

    /**
     * These three lists are built once in initViews. Positions in them are stored as view tags and
     * in the bean, so their order must match the switch cases in onRemindSelected and
     * onEndTimeSelected.
     */
    private List<OptionItem> meetingTypeItems;
    private List<OptionItem>  endTimeOptions;
    private List<OptionItem>  remindOptions;
    /**
     * Minutes, taken from native config in onCreate; 120 when that value is zero or negative.
     */
    private int defaultDuration; //默认时长
    /**
     * Minute values searched for defaultDuration to get the starting end-time option index. A
     * duration that is not listed, such as 45, gives index -1.
     */
    private List<Integer>  durationChoices = new ArrayList<>();

    private int remindMinutes;//提前提醒多少分钟，-1是不提醒
    private int meetingType; //1：语音 2：音视频
    /**
     * Millisecond units used for all time arithmetic; for example, half an hour is hourMillis / 2
     * = 1,800,000.
     */
    private long hourMillis = 1000 * 60 * 60;
    private long minuteMillis = 1000 * 60;
    /**
     * Epoch milliseconds for the meeting window, kept in step with the bean's start and end on
     * every picker change.
     */
    private long startTime;
    private long nowTime;
    private long endTime;
    /**
     * When true, the end row shows an absolute time, and tapping it opens the date-time picker
     * instead of the duration list.
     */
    private boolean selectEndTime;   //是否选择了会议结束时间（否则按时长计算）

    private AppointmentQuitDialog quitDialog;
    private List<BookMeetingMember> members = new ArrayList<>();
    private AppointmentMemberAdapter memberAdapter;
    private HorizontialListView memberListView;
    /**
     * Filled with the member count, so three members show "(3/192)". The same cap of 192 is
     * enforced in onClick and dealEvent.
     */
    private String memberCountFormat = "(%d/192)";//最大人数

    /**
     * Runs autoSaveTask. It is created in onCreate only after currentBean exists, because the task
     * reads the bean's hash.
     */
    private MeetingHandler handler31;
    /**
     * Starts as an empty rule object. It is replaced when a type 9 notify arrives and may then
     * become null, which the commit branch treats as "no rule".
     */
    private PwdCheckRuleInfo pwdCheckRule = new PwdCheckRuleInfo();
    private boolean confPasswordEnabled;
    /**
     * currentBean receives every edit. draftBean holds a restored draft until the user chooses
     * whether to continue it.
     */
    private AppointMeetingBean currentBean;
    private AppointMeetingBean draftBean;

    /**
     * Set by openModify before the activity starts and cloned in onCreate, so it stays unchanged
     * as the baseline for markChanges.
     */
    private static AppointMeetingBean appointBeanToModify;
    private boolean membersChanged;// 记录预安排会议页面是否修改了参会人员
    private RelativeLayout moreOptionsToggle;

    /**
     * lastSavedHash is the bean's hash at the last draft save and decides whether autoSaveTask
     * writes. originalHash is the hash when editing began; cancel and back compare against it to
     * detect unsaved edits.
     */
    private int lastSavedHash;
    private int originalHash;
    private int closeAction = 0; //为1时表示点击了关闭，确认后退出
    /**
     * Delay in milliseconds between auto-save checks.
     */
    private int refreshIntervalMs = 5000;

    /**
     * Switched off in modify mode and while the draft-restore prompt is open; btnClick sets it
     * again from isModify.
     */
    private boolean autoSaveEnabled = true;

    private boolean isModify = false;

    /**
     * Follows the InputFilter contract: returning "" drops the inserted chunk and null accepts it
     * unchanged. The whole source is searched, so pasting "hi" followed by a matching emoji
     * inserts nothing at all.
     */
    private CharSequence filterEmoji(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher emoji = p.matcher(source);
        if (emoji.find()) {
            return "";
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recomputed here so the key follows the account logged in when this screen opens.
        draftKey = MainService.getAccountNumber() + "_save_appoint_meeting_bean";
        setContentView(R.layout.activity_ucsp_appointment_meeting);
        UcsLogger.logDebug(TAG, "----------onCreate----------");
        // Member and notify events arrive on the main thread through the two @Subscribe methods.
        // The registration is removed in onDestroy.
        EventBus.getDefault().register(this);

        // Sets isModify from the intent. It must run before initViews, which picks the title and
        // commit text from that flag.
        handleRequestTimeout();
        initViews();

        durationChoices.add(30);
        durationChoices.add(60);
        durationChoices.add(120);
        durationChoices.add(180);

        // A non-positive native value falls back to durationChoices index 2, which is 120 minutes.
        defaultDuration = JniNative.jniGetConfDuration();
        defaultDuration = defaultDuration <= 0 ? durationChoices.get(2) : defaultDuration;

        // Sets confPasswordEnabled, which both updateSubmitState and the commit branch read. When
        // that option is on, it also requests the password rule.
        unregisterScreenShotReceiver();

        // The modify path works on a clone, so editing never alters appointBeanToModify.
        // markChanges later compares the two, and drafts are not auto-saved in this mode.
        if (isModify) {
            if (appointBeanToModify == null) {
                UcsLogger.logDebug(TAG,  "---- modiAppointMeeting = null ---- ");
                this.finish();
                return;
            }
            currentBean = ((AppointMeetingBean) appointBeanToModify.clone());
            autoSaveEnabled = false;
            fillFromBean();
        } else {
            initNewMeeting();
        }

        handler31 = new UcspAppointmentMeetingActivity.MeetingHandler(this);

        // The first save check runs five seconds later; autoSaveTask then keeps rescheduling
        // itself.
        if (autoSaveEnabled) {
            handler31.postDelayed(autoSaveTask, refreshIntervalMs);
        }
    }

    /**
     * When the reserved-conference password option is on, shows the more-options section expanded
     * and queries the password check rule under a fresh unique id. The reply arrives later as
     * notify type 9 in dealCallConfManageNotifyEvent.
     */
    private void unregisterScreenShotReceiver() {
        confPasswordEnabled = UcspManager.isReservedConfPwdEnabled();
        if (confPasswordEnabled) {
            moreOptionsToggle.setVisibility(View.GONE);
            moreOptionsLayout.setVisibility(View.VISIBLE);
            UcspManager.queryReservedConfPwdCheckRuleInfo(StringUtils.getUniqueStrId());
        } else {
            moreOptionsToggle.setVisibility(View.VISIBLE);
            moreOptionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the brief info into a bean and stores it in the static field before starting the
     * activity with the modify flag. A null argument starts nothing.
     */
    public static void openModify(Activity activity, ConfCallBriefInfo confCallBriefInfo){
        if (null == confCallBriefInfo){
            return;
        }

        appointBeanToModify = UcspManager.getInstance().toAppointMeetingBean(confCallBriefInfo);

        Intent intent = new Intent(activity, UcspAppointmentMeetingActivity.class);
        intent.putExtra("IS_MODI_APPOINT_MEETING", true);
        activity.startActivity(intent);
    }

    private void handleRequestTimeout() {

        Intent intent = getIntent();
        // The flag defaults to false, so an intent without it opens the booking flow.
        isModify = intent.getBooleanExtra("IS_MODI_APPOINT_MEETING", false);
    }

    /**
     * Saves currentBean as a draft only when a bean exists, its hash differs from lastSavedHash,
     * and auto-save is enabled. The bean is serialized with Gson, encrypted, and appended through
     * a MeetingLogFile. The file's save path is stored under draftKey, and the hash is recorded so
     * an unchanged bean is not written again.
     */
    private void checkFlowWindowPermission() {
        if (null == currentBean || lastSavedHash == currentBean.hashCode()) {
            return;
        }

        if (!autoSaveEnabled) {
            return;
        }

        ConfLog.logInfo(TAG, "saveDraft start");
        MeetingLogFile file = new MeetingLogFile(true);
        Gson gson = new Gson();
        String draftBeanString = gson.toJson(currentBean);
        draftBeanString = EncryptUtil.getInstance(this).encrypt(draftBeanString);
        file.append(draftBeanString);
        PreferenceUtil.setString(draftKey, file.getSavePath());

        lastSavedHash = currentBean.hashCode();
    }

    /**
     * Builds a fresh booking. The current user is the only member and is marked with memberRole
     * true. The start comes from TimePickerUtils' default, and the end is defaultDuration minutes
     * later. The reminder is option 2 (15 minutes) and the type is 2. A saved draft, if one is
     * found, triggers the restore prompt.
     */
    private void initNewMeeting() {

        String deptName = LoginUtil.getDeptName();
        String deptNameEn = LoginUtil.getDeptNameEn();
        String nameCn = LoginUtil.getChineseName();
        String nameEn = LoginUtil.getEnglishName();
        BookMeetingMember bookMeetingMember = new BookMeetingMember(MainService.getAccountNumber(), nameCn, nameEn, deptName, deptNameEn);
        bookMeetingMember.memberRole = true;
        members.add(bookMeetingMember);
        memberAdapter = new AppointmentMemberAdapter(this, members);
        memberListView.setAdapter(memberAdapter);
        memberCountText.setText(String.format(memberCountFormat, memberAdapter.getCount()));

        startTime = TimePickerUtils.getDefaultMeetingTime();
        nowTime = startTime;
        startTimeText.setText(TimePickerUtils.formatConferenceTime(startTime));

        // Stores the index of defaultDuration in durationChoices, or -1 when it is not one of
        // them. fillFromBean treats -1 as "show the default duration text".
        endTimeLayout.setTag(durationChoices.indexOf(defaultDuration));
        endTimeText.setText(getDefaultDurationText());
        // For example, a defaultDuration of 120 gives endTime = startTime + 7,200,000 ms.
        endTime = startTime + defaultDuration * minuteMillis;

        // Index 2 agrees with remindMinutes = 15 below and with the tag 2 that initViews put on
        // remindLayout.
        remindText.setText(remindOptions.get(2).text);

        // Type 2 maps to list index 1, the video item; type 1 would be the voice item at index 0.
        meetingType = 2;
        meetingTypeText.setText(meetingTypeItems.get(meetingType - 1).text);
        meetingTypeIcon.setImageResource(meetingTypeItems.get(meetingType - 1).iconRes);
        remindMinutes = 15;



        // The theme and password are still empty here, so the commit button stays disabled until
        // the user types.
        currentBean = new AppointMeetingBean(themeEdit.getText().toString().trim(),
            this.meetingType,
            startTime,
            endTime,
            remindMinutes,
            passwordEdit.getText().toString().trim(),
            memberAdapter.getMembers(),
            selectEndTime,
            (int)endTimeLayout.getTag(),
            (int)remindLayout.getTag());
        currentBean.createrID = MainService.getAccountNumber();
        currentBean.createrName = nameCn;
        currentBean.createrNameEn = nameEn;
        currentBean.createrDeptName = deptName;
        currentBean.createrDeptNameEn = deptNameEn;

        // Both hashes are taken before any draft is loaded, so a draft restored later counts as a
        // change against originalHash.
        originalHash = currentBean.hashCode();
        lastSavedHash = currentBean.hashCode();

        // A non-empty path means a draft exists. It is read, decrypted and parsed back into a
        // bean.
        String filePath = PreferenceUtil.getString(draftKey, "");
        if (!TextUtils.isEmpty(filePath)) {
            MeetingLogFile file = new MeetingLogFile(false);
            String str = file.readAll();
            str = EncryptUtil.getInstance(this).decrypt(str);
            try {
                AppointMeetingBean AppointMeetingBean = new Gson().fromJson(str, AppointMeetingBean.class);
                if (AppointMeetingBean == null) {
                    UcsLogger.logDebug(TAG, "AppointMeetingBean ===== null");
                    return;
                }
                Log.d(TAG, "save AppointMeetingBean = :" + AppointMeetingBean.toString());

                draftBean = AppointMeetingBean;

                // closeAction 0 makes the dialog's buttons mean "discard" or "continue the draft"
                // instead of "exit". The dialog cannot be dismissed by back or by touching
                // outside.
                closeAction = 0;
                showQuitDialog(false, getString(R.string.conf_discard), getString(R.string.conf_continue),
                    getString(R.string.conf_continue_from_the_saved_draft));

                // Auto-save stays paused until the user answers the prompt in btnClick.
                autoSaveEnabled = false;

            } catch (Exception e) {
                UcsLogger.logDebug(TAG, "gson.fromJson Exception for saved draft");
                e.printStackTrace();
                // On a parse failure the draft file is handed to rotateLog, and the fresh bean
                // stays in use.
                file.rotateLog();
            }

            lastSavedHash = currentBean.hashCode();
        }
    }

    /**
     * Turns defaultDuration into display text. For example, 90 gives one hour and 30 minutes, 120
     * gives two hours, and 45 gives 45 minutes. A non-positive value uses the third end-time
     * option's text.
     */
    private String getDefaultDurationText() {

        String tmp;
        if (defaultDuration > 0) {
            int hours = defaultDuration/60;
            int remindmin = defaultDuration % 60;
            if (hours > 0) {
                if (remindmin > 0) {
                    tmp = getString(R.string.conf_appoint_hours_and_min, hours, remindmin);
                } else {
                    tmp = getString(R.string.conf_appoint_hours, hours);
                }
            } else {
                tmp = getString(R.string.conf_appoint_min, remindmin);
            }
        } else {
            tmp = endTimeOptions.get(2).text;
        }
        ConfLog.logInfo(TAG, "getDefaultConfDurationStr defaultConfDuration:" + defaultDuration +"str:" + tmp);
        return tmp;
    }

    /**
     * Looks up and wires every view. It sets the initial tags (type 1, reminder 2), installs the
     * theme and password watchers, and builds the three option lists. The commit button starts
     * disabled.
     */
    private void initViews() {
        TextView title = findViewById(R.id.tv_title_name);
        if (isModify){
            title.setText(R.string.conf_modify_meeting_info);
        }else {
            title.setText(R.string.conf_appointment_meeting);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        moreOptionsToggle = (RelativeLayout) findViewById(R.id.rl_more_options);
        moreOptionsToggle.setOnClickListener(this);
        moreOptionsLayout = (LinearLayout) findViewById(R.id.ll_more_option);

        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_meeting_len);
        endTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) findViewById(R.id.tv_len);
        durationText = (TextView) findViewById(R.id.tv_meeting_len);

        meetingTypeLayout = (RelativeLayout) findViewById(R.id.rl_meeting_type);
        meetingTypeLayout.setTag(1);
        meetingTypeLayout.setOnClickListener(this);
        meetingTypeText = (TextView) findViewById(R.id.tv_meeting_type);
        meetingTypeIcon = (ImageView) findViewById(R.id.iv_meeting_type);

        memberListView = (HorizontialListView) findViewById(R.id.horizontialListView);

        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_meeting_startime);
        startTimeLayout.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);

        remindLayout = (RelativeLayout)findViewById(R.id.rl_meeting_remind);
        remindLayout.setTag(2);
        remindLayout.setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.tv_remind_time);

        addMemberLayout = (RelativeLayout) findViewById(R.id.rl_add_member);
        addMemberLayout.setOnClickListener(this);

        memberCountLayout = (RelativeLayout) findViewById(R.id.rl_meeting_member_count);
        memberCountLayout.setOnClickListener(this);
        memberCountText = (TextView) findViewById(R.id.tv_meeting_member_count);

        commitText = (TextView) findViewById(R.id.tv_commit);
        if (isModify){
            commitText.setText(R.string.conf_appoint_meeting_save);
        }else {
            commitText.setText(R.string.conf_appointment_meeting);
        }
        commitText.setOnClickListener(this);
        commitText.setEnabled(false);

        clearThemeIcon = (ImageView) findViewById(R.id.iv_input_cancel);
        clearThemeIcon.setOnClickListener(this);

        themeEdit = (EditText) findViewById(R.id.et_meeting_theme);
        themeInputLayout = (RelativeLayout) findViewById(R.id.rl_input_theme);

        passwordLayout = (RelativeLayout) findViewById(R.id.rl_meeting_password);
        passwordEdit = (EditText) findViewById(R.id.et_meeting_password);
        passwordEdit.setHint(R.string.conf_appointment_meeting_psw_input_numbers);

        // Theme input is filtered for emoji before the length check below sees it.
        themeEdit.setFilters(new InputFilter[] {emojiFilter});
        themeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Caps the theme at 60 UTF-8 bytes; for example, 21 three-byte characters make 63
            // bytes, so the text is cut back. If the stored theme is already exactly 60 bytes, the
            // old text is restored instead. Either setText runs this watcher again, and that
            // second pass fits the limit. currentBean must exist before any text change fires
            // here.
            @Override
            public void afterTextChanged(Editable editable) {
                Charset utf = Charset.forName("utf-8");
                String lastMeetingTheme = currentBean.getMeetingTheme();
                int len1 = 0;
                if (!TextUtils.isEmpty(lastMeetingTheme))
                    len1 = lastMeetingTheme.getBytes(utf).length;
                String input_str = editable.toString();
                if (input_str.getBytes(utf).length > 60) {
                    if (len1 == 60) {
                        themeEdit.setText(lastMeetingTheme);
                        themeEdit.setSelection(themeEdit.getText().length());
                        return;
                    }
                    UcsLogger.logDebug(TAG, "afterTextChanged leftStr start...");
                    String s = StringUtils.leftStr(input_str, 60);
                    UcsLogger.logDebug(TAG, "afterTextChanged leftStr end...");
                    themeEdit.setText(s);
                    themeEdit.setSelection(themeEdit.getText().length());
                }
                currentBean.setMeetingTheme(themeEdit.getText().toString().trim());
                updateSubmitState();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Strips the listed symbols as they are typed and shows a toast. The setText call
            // re-enters this watcher, and the second pass finds nothing left to strip.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String input = passwordEdit.getText().toString();
                String output = filterSymbols(input);
                if (!input.equals(output)) {
                    passwordEdit.setText(output);
                    passwordEdit.setSelection(output.length());
                    ToastUtil.postShortToastRes(R.string.invaild_symbol);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                currentBean.setMeetingPassword(editable.toString().trim());
                updateSubmitState();
            }
        });

        // Each list is built only when it is missing or empty, so the positions stay stable for
        // the life of the screen.
        if (meetingTypeItems == null || meetingTypeItems.size() == 0) {
            meetingTypeItems = new ArrayList<OptionItem>();
            meetingTypeItems.add(new OptionItem(R.drawable.appointment_meeting_audio_icon, getString(R.string.conf_appointment_meeting_type_of_voice)));
            meetingTypeItems.add(new OptionItem(R.drawable.appointment_meeting_camera_icon, getString(R.string.conf_appointment_meeting_type_of_video)));
        }
        if (endTimeOptions == null || endTimeOptions.size() == 0) {
            endTimeOptions = new ArrayList<>();
            Resources resources = getResources();
            if (resources != null) {
                String[] timeOptions = resources.getStringArray(R.array.conference_select_time);
                for (String item : timeOptions) {
                    endTimeOptions.add(new OptionItem(item));
                }
            }
        }
        if (remindOptions == null || remindOptions.size() == 0) {
            remindOptions = new ArrayList<>();
            Resources resources = getResources();
            if (resources != null) {
                String[] remindTypes = resources.getStringArray(R.array.conference_select_reminder_time);
                for (String item : remindTypes) {
                    remindOptions.add(new OptionItem(item));
                }
            }
        }
    }

    /**
     * Enables commit only when the trimmed theme is non-empty and, if the conference password
     * option is on, the password is non-empty. The clear-theme icon shows and hides under the same
     * condition.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(themeEdit.getText().toString().trim()) || (confPasswordEnabled && TextUtils.isEmpty(passwordEdit.getText().toString())) ) {
            commitText.setEnabled(false);
            commitText.setBackgroundResource(R.drawable.appointment_meeting_btn_blue_disable);
            clearThemeIcon.setVisibility(View.GONE);
        } else {
            commitText.setEnabled(true);
            commitText.setBackgroundResource(R.drawable.appointment_meeting_blue_on);
            clearThemeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every ASCII and full-width punctuation character in the class, plus newline and tab.
     * For example, "12#34" becomes "1234".
     */
    private String filterSymbols(String str) {
        Pattern p = Pattern.compile("[`@#$%^&_\"+=|{}':;',\\[\\]<>/?～！@＃￥％……＆＊（）－＋｜{}【】‘；：”“’。，、？\n\t]");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Pushes currentBean into the views; it is used for modify mode and after a draft is restored.
     * The bean's member list becomes the working list. A start time already in the past is moved
     * to the default time with the same duration. In modify mode the baseline hash is taken first.
     */
    private void fillFromBean() {
        if (null == currentBean) return;

        if (isModify) {
            originalHash = currentBean.hashCode();
        }

        //初始化参与人员
        members = currentBean.getMembers();
        if (memberAdapter == null) {
            memberAdapter = new AppointmentMemberAdapter(this, members);
        }
        memberAdapter.setMembers(members);
        memberListView.setAdapter(memberAdapter);
        memberCountText.setText(String.format(memberCountFormat, members.size()));

        //初始化会议主题
        if (!TextUtils.isEmpty(currentBean.getMeetingTheme())) {
            themeEdit.setText(currentBean.getMeetingTheme());
            themeEdit.setSelection(currentBean.getMeetingTheme().length());
        }

        //初始化会议类型
        UcsLogger.logDebug("dbg", "meetingType:"+currentBean.getMeetingType());
        meetingType = currentBean.getMeetingType();
        // Type must be 1 or 2, because meetingType - 1 indexes the two-item meetingTypeItems.
        meetingTypeLayout.setTag(meetingType - 1);
        meetingTypeText.setText(meetingTypeItems.get(meetingType - 1).text);
        meetingTypeIcon.setImageResource(meetingTypeItems.get(meetingType - 1).iconRes);

        //初始化开始时间
        selectEndTime = currentBean.isSelectEndTime();
        startTime = currentBean.getMeetingStartTime();
        endTime = currentBean.getMeetingEndTime();

        // For example, a saved 10:00 to 11:30 slot that has passed moves to the default start
        // time, keeping its 90 minutes, and the bean is updated to match.
        if (currentBean.getMeetingStartTime() < System.currentTimeMillis()) {
            startTime = TimePickerUtils.getDefaultMeetingTime();
            endTime = startTime + (currentBean.getMeetingEndTime() - currentBean.getMeetingStartTime());
            currentBean.setMeetingStartTime(startTime);
            currentBean.setMeetingEndTime(endTime);
        }

        nowTime = TimePickerUtils.getDefaultMeetingTime();
        startTimeText.setText(TimePickerUtils.formatConferenceTime(startTime));

        // In duration mode the stored popup position picks the text, with -1 meaning the default
        // duration.
        if (!selectEndTime) {
            int position = currentBean.getEndTimePopPosition();
            if (position == -1)
                endTimeText.setText(getDefaultDurationText());
            else
                endTimeText.setText(endTimeOptions.get(position).text);
            endTimeLayout.setTag(position);
        } else {
            // In end-time mode, a span equal to the default duration is shown as the duration text
            // with tag -1. Any other span shows the absolute end time under the "end" label.
            if ((currentBean.getMeetingEndTime() - currentBean.getMeetingStartTime()) == defaultDuration * minuteMillis) {
                endTimeText.setText(getDefaultDurationText());
                endTimeLayout.setTag(-1);
            } else {
                durationText.setText(R.string.conf_appointment_meeting_end);
                endTimeText.setText(TimePickerUtils.formatConferenceTime(endTime));
            }
        }

        //初始化提醒时间
        remindText.setText(remindOptions.get(currentBean.getRemidTimePopPosition()).text);
        remindLayout.setTag(currentBean.getRemidTimePopPosition());

        //密码
        if (!TextUtils.isEmpty(currentBean.getMeetingPassword())) {
            passwordEdit.setText(currentBean.getMeetingPassword());
            moreOptionsToggle.setVisibility(View.GONE);
            moreOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // When the bean differs from its starting hash, modify mode asks for confirmation. New
        // mode saves the draft at once and closes. With no edits, new mode clears the draft key
        // before closing.
        if (view.getId() == R.id.btn_cancel) {
            if ((currentBean != null) && (currentBean.hashCode() != originalHash)) {
                closeAction = 1;
                if (isModify){
                    showQuitDialog(true, getString(R.string.conf_cancel_modify), getString(R.string.conf_continue_editing), getString(R.string.conf_whether_to_discard_modify_meeting));
                } else {
                    checkFlowWindowPermission();
                    this.finish();
                }
            } else {
                if (!isModify) {
                    PreferenceUtil.setString(draftKey, "");
                }
                this.finish();
            }
        } else if (view.getId() == R.id.rl_more_options) {
            TimePickerUtils.setViewClickableDelayed(moreOptionsLayout, false);
            moreOptionsToggle.setVisibility(View.GONE);
            moreOptionsLayout.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.rl_meeting_len) {
            TimePickerUtils.setViewClickableDelayed(endTimeLayout, false);
            showEndTimePicker();
        } else if (view.getId() == R.id.rl_meeting_type) {
            //会议类型不可选，仅隐藏软键盘
        } else if (view.getId() == R.id.rl_meeting_startime) {
            TimePickerUtils.setViewClickableDelayed(startTimeLayout, false);
            showStartTimePicker(true);
        } else if (view.getId() == R.id.rl_meeting_remind) {
            TimePickerUtils.setViewClickableDelayed(remindLayout, false);
            showRemindPicker();
        } else if (view.getId() == R.id.rl_add_member) {
            TimePickerUtils.setViewClickableDelayed(addMemberLayout, false);
            ArrayList<String> users = new ArrayList<>();

            // At 192 members the tap returns at once, skipping the contact selector and the
            // keyboard hiding below.
            if (members.size() >= 192) {
                return;
            }
            // 已选联系人
            for (BookMeetingMember item : members) {
                users.add(item.userId);
            }

            ContactSelector.getInstance().chooseMeetingMembers("", users);
        } else if (view.getId() == R.id.rl_meeting_member_count) {
            TimePickerUtils.setViewClickableDelayed(memberCountLayout, false);
            AppointmentMeetingArticipantsActivity.startWithCheckBox(this, members, true);
        } else if (view.getId() == R.id.tv_commit) {
            // With the password option on, checks run in this order: a password of only
            // whitespace, an empty theme, no rule to check (submit), a rule match (submit),
            // otherwise a toast. Without the option the button is enabled only for a non-empty
            // theme, so it submits directly.
            String password = passwordEdit.getText().toString();
            if (confPasswordEnabled) {
                if (password.replaceAll("\\s*", "").equals("")) {
                    ToastUtil.postShortToastRes(R.string.conf_password_edit_null);
                } else if (TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, getString(R.string.conf_theme_edit_null));
                } else if (pwdCheckRule == null || TextUtils.isEmpty(pwdCheckRule.pwdRule)) {
                    submitMeeting();
                } else if (checkPassword(password)) {
                    submitMeeting();
                } else {
                    ToastUtil.postShortToastRes(R.string.conf_appointment_meeting_psw_input_numbers);
                }
            } else {
                submitMeeting();
            }
        } else if (view.getId() == R.id.iv_input_cancel) {
            // Returns early, so clearing the theme leaves the keyboard open.
            themeEdit.setText("");
            return;
        }
        // Every other branch ends by hiding the soft keyboard; the meeting-type row does nothing
        // else.
        hideKeyboard();
    }

    /**
     * Uses matches(), so the whole password must fit the rule. For example, a rule of \d{6}
     * accepts "123456" but not "1234567".
     */
    private boolean checkPassword(String password) {
        Pattern pattern = Pattern.compile(pwdCheckRule.pwdRule);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) themeEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows a wait indicator and sends the bean, as a modification or a new booking. The result
     * comes back as a CallConfManageNotifyEvent. The draft key is cleared right away, whatever the
     * outcome.
     */
    private void submitMeeting() {
        showDealingWait();

        if (isModify) {
            // The change flags must be set on the bean before it is converted for the modify
            // request.
            markChanges();
            UcspManager.getInstance().modifyReservedConference(UcspManager.getInstance().toConferenceBook(currentBean));

            EventBus.getDefault().post(new MeetingMemberEvent(null, MeetingMemberEvent.TYPE.CLOSE_ACTION));
        } else {
            UcspManager.getInstance().bookConference(UcspManager.getInstance().toConferenceBook(currentBean));
        }

        PreferenceUtil.setString(draftKey, "");
    }

    /**
     * Flags a start-time change and a member change by comparing against the untouched original
     * bean. Member lists are compared by hashCode, with a null list counting as 0. The flags are
     * only ever set to true here, never cleared.
     */
    private void markChanges() {

        if ((null == appointBeanToModify) || (null == currentBean)) return;

        if (appointBeanToModify.getMeetingStartTime() != currentBean.getMeetingStartTime()) {
            currentBean.setStartTimeChange(true);
        }

        int originalHashCode = 0;
        int nowHashCode = 0;

        if (null == appointBeanToModify.getMembers()) {
            originalHashCode = 0;
        } else {
            originalHashCode = appointBeanToModify.getMembers().hashCode();
        }

        if (null ==  currentBean.getMembers()) {
            nowHashCode = 0;
        } else {
            nowHashCode = currentBean.getMembers().hashCode();
        }

        //参会人员改变标记
        if (originalHashCode != nowHashCode) {
            currentBean.setMemberChange(true);
        }

    }

    /**
     * 提醒时间弹框
     */
    private void showRemindPicker() {
        // The popup preselects the position stored in the reminder tag and reports the choice to
        // onRemindSelected.
        AppointmentOptionsPopup popup = new AppointmentOptionsPopup(this,
            remindOptions,
            (int) remindLayout.getTag(),
            (item, pos) -> onRemindSelected(item, pos));
        popup.showAt(remindLayout);
    }

    /**
     * Maps positions 0 to 4 to -1 (no reminder), 5, 15, 60 and 1440 minutes. Any other position
     * keeps the previous minutes but is still stored as the tag and popup position.
     */
    private void onRemindSelected(OptionItem item, int position) {
        remindText.setText(item.text);
        switch (position) {
            case 0:
                remindMinutes = -1; //不提醒
                break;

            case 1:
                remindMinutes = 5; //提前5分钟
                break;

            case 2:
                remindMinutes = 15; //提前15分钟
                break;

            case 3:
                remindMinutes = 60;//提前1小时
                break;

            case 4:
                remindMinutes = 24*60;//提前1天
                break;
        }
        remindLayout.setTag(position);
        currentBean.setRemidTimePopPosition(position);
        currentBean.setMeetingRemindTime(remindMinutes);
    }

    /**
     * 时长
     */
    private void showEndTimePicker() {
        // Once the absolute end mode is chosen, the row opens the date-time picker for the end
        // instead of the duration list.
        if (selectEndTime) {
            showStartTimePicker(false);
        } else {
            AppointmentOptionsPopup popup = new AppointmentOptionsPopup(this,
                endTimeOptions,
                (int) endTimeLayout.getTag(),
                (item, pos) -> onEndTimeSelected(item, pos));
            popup.showAt(endTimeLayout);
        }
    }

    /**
     * Positions 0 to 3 set the end 30 minutes, one, two or three hours after the start; for
     * example, a 14:00 start with position 2 ends at 16:00. Position 4 switches to absolute end
     * mode, starting from the default duration. The position, end time and mode are then copied
     * into the bean.
     */
    private void onEndTimeSelected(OptionItem item, int position) {
        switch (position) {
            case 0:
                endTimeText.setText(item.text);
                endTime = startTime + hourMillis/2;
                break;

            case 1:
                endTimeText.setText(item.text);
                endTime = startTime + hourMillis;
                break;

            case 2:
                endTimeText.setText(item.text);
                endTime = startTime + hourMillis*2;
                break;

            case 3:
                endTimeText.setText(item.text);
                endTime = startTime + hourMillis*3;
                break;

            case 4:
                selectEndTime = true;
                durationText.setText(R.string.conf_appointment_meeting_end);
                endTime = startTime + defaultDuration * minuteMillis;
                endTimeText.setText(TimePickerUtils.formatConferenceTime(endTime));
                break;
        }

        endTimeLayout.setTag(position);
        currentBean.setEndTimePopPosition(position);
        currentBean.setMeetingEndTime(endTime);
        currentBean.setSelectEndTime(selectEndTime);
    }

    /**
     * 开始/结束时间选择
     */
    public void showStartTimePicker(final boolean isStartTime) {
        // Prefills the picker with the current start or end time, bounded by TimePickerLimits. The
        // choice is forwarded to onStartTimeSelected with the same flag.
        String mTime;
        if (isStartTime) {
            mTime = TimePickerUtils.formatDateMinute(startTime);
        } else {
            mTime = TimePickerUtils.formatDateMinute(endTime);
        }

        new MeetingTimePickerPopWin.TimePickerBuilder(this, (yearStr, monthStr, dayStr, yearMonDay, hour, min) -> onStartTimeSelected(isStartTime, yearStr, monthStr, dayStr, yearMonDay, hour, min))
        .btnTextSize(16)
        .viewTextSize(18)
        .minLimit(TimePickerLimits.lowerBound(0))
        .maxLimit(TimePickerLimits.upperBound())
        .selectedTime(mTime)
        .build().showPopWin(this);
    }

    private void onStartTimeSelected(boolean isStartTime, String yearStr, String monthStr, String dayStr, String yearMonDay, String hour, String min) {

        // The time is parsed from the min argument alone.
        long selectedTime = TimePickerUtils.parseTime(min);

        // For a new start, dates more than limitDay days ahead are refused; for example, with 30
        // the bound is now plus 30 × 24 hours. A start in the past becomes the default time.
        // Duration mode keeps the old span: 10:00 to 11:00 moved to 14:00 ends at 15:00.
        if (isStartTime) {
            long interval = endTime - startTime;
            int limitDay = JniNative.jniGetConfStarttimeEarly(); //可以提前预定多少天
            ConfLog.logInfo(TAG, "openSelectTime limitStartDate:" + limitDay);
            if (selectedTime > (System.currentTimeMillis() + limitDay * 24 * hourMillis )) {
                ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, getString(R.string.conf_appoint_meeting_max_day, limitDay));
                return;
            }

            startTime = (selectedTime > System.currentTimeMillis()) ? selectedTime : TimePickerUtils.getDefaultMeetingTime();

            // End mode keeps the end but clamps the span. Under 15 minutes becomes one hour, and
            // over eight hours becomes the default duration.
            if (selectEndTime) {
                if (endTime - startTime < 15 * minuteMillis) {
                    endTime = startTime + hourMillis;
                } else if (endTime - startTime > 8 * hourMillis) {
                    endTime = startTime + defaultDuration * minuteMillis;
                }
                endTimeText.setText(TimePickerUtils.formatConferenceTime(endTime));
            } else {
                endTime = startTime + interval;
            }

            startTimeText.setText(TimePickerUtils.formatConferenceTime(startTime));
            currentBean.setMeetingStartTime(startTime);
            currentBean.setMeetingEndTime(endTime);
        } else {
            // An end closer than 15 minutes to the start is raised; for example, picking 10:05 for
            // a 10:00 start gives 10:15. A span over eight hours is refused with a toast.
            if (selectedTime < startTime + 15 * minuteMillis) {
                selectedTime = startTime + 15 * minuteMillis;
            }

            if (selectedTime - startTime > 8*hourMillis) {
                ToastUtil.postShortToastRes(R.string.conf_appoint_meeting_max_time);
                return;
            }

            endTime = selectedTime;
            endTimeText.setText(TimePickerUtils.formatConferenceTime(endTime));
            currentBean.setMeetingEndTime(endTime);
        }
    }

    // add members or delete members
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MeetingMemberEvent event) {
        UcsLogger.logDebug(TAG, "deal MeetingMemberEvent ");
        if ((event == null) || (event.members == null)) {
            return;
        }

        if (memberAdapter == null) return;

        if (event.type == MeetingMemberEvent.TYPE.ADD_MEMBER) {
            if (members.size() + event.members.size() > 192) {
                ToastUtil.postShortToastRes(R.string.conf_add_participant_error);
                return;
            }
            members.addAll(event.members);
            memberAdapter.setMembers(members);
        } else if (event.type == MeetingMemberEvent.TYPE.DEL_MEMBER) {
            membersChanged = true;
            members.removeAll(event.members);
        } else if (event.type == MeetingMemberEvent.TYPE.SELECT_MEMBER) {
            members = event.members;
            memberAdapter.setMembers(members);
        }

        int size = members.size();
        memberCountText.setText(String.format(memberCountFormat, size));
        currentBean.setMembers(members);
        updateSubmitState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealCallConfManageNotifyEvent(CallConfManageNotifyEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event);
        if (event == null) return;

        CallConfManageNotifyPara aNotify = event.callConfManageNotifyPara;
        if (aNotify.aNotifyType == 9) {
            ConfLog.logInfo(TAG, "PWD result444[" + aNotify.pwdCheckRuleInfo + "]");
            // The hint follows the app language, falling back to the numeric-input hint when no
            // rule arrives.
            pwdCheckRule = aNotify.pwdCheckRuleInfo;
            if (pwdCheckRule != null) {
                moreOptionsToggle.setVisibility(View.GONE);
                moreOptionsLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(pwdCheckRule.confPassword) && !isModify && TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    passwordEdit.setText(pwdCheckRule.confPassword);
                }
                if (!TextUtils.isEmpty(pwdCheckRule.hint)) {
                    if (PreferenceUtil.isChinese()) {
                        passwordEdit.setHint(pwdCheckRule.hint);
                    } else {
                        passwordEdit.setHint(pwdCheckRule.hintEn);
                    }
                }
            } else {
                passwordEdit.setHint(R.string.conf_appointment_meeting_psw_input_numbers);
            }
        }

        if(aNotify != null && (aNotify.aNotifyType == 1
            || aNotify.aNotifyType == 3)) {
            // Codes 428, 425 and 426 get specific time-change messages. Other failures show the
            // code in the book or modify failure text.
            dismissProgressAndTimeout();
            if (!aNotify.success) {
                if (aNotify.result == 428) {
                    ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, getString(R.string.conf_time_cannot_be_changed));
                } else if (aNotify.result == 425) {
                    ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, getString(R.string.conf_end_cannot_be_changed));
                } else if (aNotify.result == 426) {
                    ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, getString(R.string.conf_begin_cannot_be_changed));
                } else if (isModify) {
                    ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, String.format(getString(R.string.conf_modify_meeting_failed), aNotify.result));
                } else {
                    ToastUtil.showShortToast(UcspAppointmentMeetingActivity.this, String.format(getString(R.string.conf_book_meeting_failed), aNotify.result));
                }
                return;
            }

            ArrayList<ConfCallBriefInfo> confInfoList = aNotify.confInfoList;
            if (confInfoList == null || confInfoList.size() == 0) {
                UcsLogger.logDebug(TAG, "ConfCallBriefInfo list is null");
                return;
            }
            // On success, detail opens for the first returned conference. Auto-save stops and the
            // draft is cleared, but this screen closes only if the detail screen actually started.
            boolean startResult = MeetingDetailActivity.startMeetingDetail(this, confInfoList.get(0), 0, "", "");
            UcsLogger.logDebug(TAG, "MeetingDetailActivity.startMeetingDetailActivity startResult :" + startResult);

            if (handler31 != null) {
                handler31.removeCallbacks(autoSaveTask);
            }
            PreferenceUtil.setString(draftKey, "");

            if (startResult) {
                this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the adapter after a DEL_MEMBER event, so deletions made on another screen show
        // up on return.
        if (membersChanged) {
            if (memberAdapter != null) {
                membersChanged = false;
                memberAdapter.setMembers(members);
                memberListView.setAdapter(memberAdapter);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // In modify mode with edits, back shows the discard dialog and consumes the key. In
            // new mode the key falls through to default handling.
            if (currentBean != null && (currentBean.hashCode() != originalHash)){
                closeAction = 1;
                if (isModify) {
                    showQuitDialog(true, getString(R.string.conf_cancel_modify), getString(R.string.conf_continue_editing), getString(R.string.conf_whether_to_discard_modify_meeting));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves when the hash differs from the last save and auto-save is enabled. It reposts itself
     * every refreshIntervalMs while the handler exists, until onDestroy or a successful result
     * removes it. If auto-save is disabled, this run returns without reposting.
     */
    private Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            if (lastSavedHash == currentBean.hashCode()) {
                Log.d(TAG, "---------");
            } else {
                if (!autoSaveEnabled) {
                    return;
                }
                checkFlowWindowPermission();
                Log.d(TAG, "============");
            }

            if (handler31 != null)
                handler31.postDelayed(autoSaveTask, refreshIntervalMs);
        }
    };

    /**
     * Reuses one dialog instance and routes both of its buttons to btnClick. The cancelable
     * argument controls dismissal by back or by an outside touch.
     */
    private void showQuitDialog(boolean cancelable, String canceltext, String oktext, String tip) {
        if (quitDialog == null)
            quitDialog = new AppointmentQuitDialog(UcspAppointmentMeetingActivity.this);
        quitDialog.showContent(tip);
        quitDialog.showSureButton(oktext);
        quitDialog.setCancelText(canceltext);
        quitDialog.setSureClickListener(this);
        quitDialog.setCancelClickListener(this);
        quitDialog.setCanceledOnTouchOutside(cancelable);
        quitDialog.setCancelable(cancelable);
        quitDialog.show();
    }

    @Override
    public void btnClick(View view) {

        // Auto-save stays off in modify mode and comes back on in new mode once the user answers.
        if (isModify) {
            autoSaveEnabled = false;
        } else {
            autoSaveEnabled = true;
        }

        if (quitDialog.isShowing()) {
            quitDialog.dismiss();
        }

        // With closeAction 1 the cancel button closes the screen, discarding edits. With 0 it
        // drops the restored draft and restarts auto-save. Either way the draft key is cleared.
        if (view.getId() == R.id.btn_cancel) {
            if (closeAction == 1) {
                finish();
            } else {
                draftBean = null;
                handler31.postDelayed(autoSaveTask, refreshIntervalMs);
            }
            currentBean.setMembers(members);
            PreferenceUtil.setString(draftKey, "");
        } else if (view.getId() == R.id.btn_sure) {
            // With closeAction 1 the sure button just returns to editing. With 0 the restored
            // draft replaces the bean, is pushed into the views, and auto-save restarts.
            if (closeAction == 1) {
                return;
            }

            if (draftBean != null) {
                currentBean = draftBean;
            }

            fillFromBean();

            handler31.postDelayed(autoSaveTask, refreshIntervalMs);
        }
    }

    /**
     * Only posts autoSaveTask; it refers to the activity through a weak reference.
     */
    private static class MeetingHandler extends Handler {

        /**
         * Static, so every instance shares it and the most recently created activity replaces it.
         */
        private static WeakReference<UcspAppointmentMeetingActivity> activityWeakReference;

        private MeetingHandler(UcspAppointmentMeetingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final UcspAppointmentMeetingActivity activity = activityWeakReference.get();

            if (activity == null) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending auto-save so the task no longer runs after destruction, then drops the
        // EventBus registration made in onCreate.
        if (handler31 != null) {
            if (autoSaveTask != null)
                handler31.removeCallbacks(autoSaveTask);
        }

        EventBus.getDefault().unregister(this);
    }
}
