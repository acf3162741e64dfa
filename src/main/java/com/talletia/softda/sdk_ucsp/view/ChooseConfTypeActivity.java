/*
 * Acts as a dialog-style chooser between an audio and a video call for a chat room or contact,
 * both passed in the intent. Each option is shown only if the current user's roster grants that
 * kind of call. Tapping an option checks permissions and then starts a group call member selection
 * or a single call, depending on whether the URI is a group URI.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.MainService;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.util.UcspManager;

public class ChooseConfTypeActivity extends PermissionDialogActivity {

    private LinearLayout mainBgLayout;
    private LinearLayout audioLayout;
    private LinearLayout videoLayout;
    private String chatRoomUri;
    private int chatType;
    private TextView audioTextView;
    private TextView videoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_conf_type);

        mainBgLayout = findViewById(R.id.layout_main_bg);
        videoLayout = findViewById(R.id.llv_conf_video);
        audioLayout = findViewById(R.id.llv_conf_audio);
        audioTextView =  findViewById(R.id.tv_conf_audio);
        videoTextView =  findViewById(R.id.tv_conf_video);

        mainBgLayout.setBackground(new ColorDrawable(Color.parseColor("#9c000000")));

        if (getIntent() != null) {
            chatRoomUri = getIntent().getStringExtra("key_chat_room_uri");
            chatType = getIntent().getIntExtra("key_chat_type", 0);
        }

        // The roster is looked up for the URI from MainService.getUserUri(). The layouts are only
        // ever made visible here, so if the roster is null or grants nothing, they keep the
        // visibility set in the layout.
        Roster roster = PsDataCache.getRoster2(MainService.getUserUri());
        if (roster != null) {
            if (roster.isHasMobileCall()) {
                videoLayout.setVisibility(View.VISIBLE);
            }
            if (roster.isHasAudioCall()){
                audioLayout.setVisibility(View.VISIBLE);
            }
        }

        // A chat type of 1 switches the labels to group conference wording. Any other value,
        // including the default 0, uses the one-to-one call wording.
        if (chatType == 1){
            audioTextView.setText(R.string.ucsp_group_conf);
            videoTextView.setText(R.string.ucsp_group_conf_video);
        }else {
            audioTextView.setText(R.string.start_audio_call);
            videoTextView.setText(R.string.start_video_call);
        }
    }

    public void confOnClick(View v) {

        // An option is acted on only if it is one of the two call layouts and a chat room URI was
        // supplied. Any other tap just closes through onBackPressed.
        boolean validGroupuri = (v.getId() == R.id.llv_conf_video || v.getId() == R.id.llv_conf_audio) && !TextUtils.isEmpty(chatRoomUri);

        if (validGroupuri) {
            // 1: audio, 2: video
            int confType = 1;
            if (v.getId() == R.id.llv_conf_video) {
                confType = 2;
            }

            // If the permission check fails, the method returns without closing the chooser.
            if (!checkRequiredPermissions(confType)) return;

            if (GroupNameUtil.isGroupUri(chatRoomUri)){
                UcspManager.getInstance().chooseGroupCallMember(this,confType,chatRoomUri);
            }else {
                UcspManager.getInstance().createSingleCall(confType,chatRoomUri);
            }

            finish();
        }
        // This is reached both after a call has started and for invalid taps, so the fade-out
        // transition in onBackPressed applies either way.
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
