/*
 * Provides a full-screen overlay view that shows meeting details: initiator, number, password and
 * start and end time. Its setters write both the visible text and a stored copy. The copy button
 * joins the stored values into one clipboard entry. Tapping the overlay or the close button hides
 * the view, tells the hosting UcspConferenceActivity to update its arrow and resume, and posts a
 * MeetingTitleEvent on EventBus.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.event.MeetingTitleEvent;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

public class MeetingDetailsMenu extends FrameLayout implements View.OnTouchListener {

    private Context context;
    // 会议详情菜单区域
    private RelativeLayout detailMenu;
    private ImageView copyButton;
    private ImageView closeButton;
    private TextView meetingInitiatorText;                  //会议发起者
    private TextView conferenceNumberText;                  //会议号码
    private TextView conferencePasswordText;                //会议密码
    private TextView startEndTimeText;                      //开始结束时间
    private String meetingInitiator;                        //会议发起者
    private String conferenceNumber;                        //会议号码
    private String conferencePassword;                      //会议密码
    private String startAndEndTime;                         //开始结束时间

    public MeetingDetailsMenu(Context context) {
        this(context, null);
    }

    public MeetingDetailsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetingDetailsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The overlay fills its parent, so a tap anywhere outside the details panel reaches
        // onTouch.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setOnTouchListener(this);
        View view = createView();
        addView(view);
        bindListeners();
    }

    private View createView() {
        // Inflating against this view without attaching gives the root view its layout params, and
        // addView in the constructor attaches it afterwards.
        View view = LayoutInflater.from(this.context).inflate(R.layout.video_meeting_details, this, false);
        view.setVisibility(View.VISIBLE);
        detailMenu = view.findViewById(R.id.detail_menu);
        // The cast to FrameLayout.LayoutParams requires detail_menu's parent in the layout to be a
        // FrameLayout. The 46 dp top margin is converted to pixels for the current screen.
        LayoutParams params = (LayoutParams) detailMenu.getLayoutParams();
        params.setMargins(0, ScreenUtil.dipToPx(46.0F), 0, 0);
        detailMenu.setLayoutParams(params);
        // Making the panel clickable lets it consume its own touches, so taps inside the panel do
        // not reach the overlay's onTouch and do not close it.
        detailMenu.setClickable(true);

        meetingInitiatorText = view.findViewById(R.id.meeting_initiator);
        conferenceNumberText = view.findViewById(R.id.conference_number_text);
        conferencePasswordText = view.findViewById(R.id.conference_password_text);
        copyButton = view.findViewById(R.id.copy_details_btn);
        closeButton = view.findViewById(R.id.close_details_btn);
        startEndTimeText = view.findViewById(R.id.conference_start_end_time);
        return view;
    }

    private void bindListeners() {
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyDetailsToClipboard();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button follows the same three steps as a tap on the overlay, so the
                // two paths must be kept in step.
                setVisibility(GONE);
                onMenuDismissed();
                EventBus.getDefault().post(new MeetingTitleEvent(1));
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // This reacts only on ACTION_UP, so the overlay closes when the finger lifts, not when it
        // lands.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(GONE);
            onMenuDismissed();
            EventBus.getDefault().post(new MeetingTitleEvent(1));
        }

        // Returning false leaves the event unconsumed, so the view's normal clickable handling
        // still runs after this.
        return false;
    }

    public void copyDetailsToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing is copied and no toast is shown unless the number, initiator and time are all
        // non-empty. The password is optional.
        if (clipboard != null && !TextUtils.isEmpty(conferenceNumber) && !TextUtils.isEmpty(meetingInitiator) & !TextUtils.isEmpty(startAndEndTime)) {
            if (!TextUtils.isEmpty(conferencePassword)) {
                // Example: with initiator A, number 123, password 9 and time T, the clip is the
                // subject label plus "A\n123*9\nT". Without a password the "*9" part is left out.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, this.context.getString(R.string.conf_meeting_detail_meeting_subject) + meetingInitiator + "\n" + conferenceNumber + "*" + conferencePassword + "\n" + startAndEndTime));
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, this.context.getString(R.string.conf_meeting_detail_meeting_subject) + meetingInitiator + "\n" + conferenceNumber + "\n" + startAndEndTime));
            }
            ToastUtil.showShortToastRes(this.context, R.string.chat_text_copied);
        }
    }

    /**
     * 设置会议发起者
     *
     * @param content 要显示的会议发起者
     */
    public void setMeetingInitiatorContent(String content) {
        meetingInitiatorText.setText(content);
        this.meetingInitiator = content;
    }

    public void setConferenceNumberTextViewContent(String conferenceNumber) {
        conferenceNumberText.setText(conferenceNumber);
        this.conferenceNumber = conferenceNumber;
    }

    public void setConferencePasswordTextViewContent(String conferencePassword) {
        // The view shows a label string before the password, but only the raw password is stored
        // for copying.
        conferencePasswordText.setText(this.context.getString(R.string.str_meeting_uscp_details_password) + conferencePassword);
        this.conferencePassword = conferencePassword;
    }

    /**
     * 设置会议的开始结束时间
     *
     * @param timeContent 要显示的时间内容
     */
    public void setStartAndEndTimeContent(String timeContent) {
        startEndTimeText.setText(timeContent);
        this.startAndEndTime = timeContent;
    }

    /**
     * This runs whenever the overlay closes. It does nothing unless the constructor context is
     * directly a UcspConferenceActivity.
     */
    public void onMenuDismissed() {
        if (this.context != null && this.context instanceof UcspConferenceActivity) {
            ((UcspConferenceActivity) this.context).updateDetailsArrow();
            ((UcspConferenceActivity) this.context).resumeMeeting();
        }
    }
}
