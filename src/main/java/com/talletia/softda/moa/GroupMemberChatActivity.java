/*
 * Opens the chat records of one sender inside a group. Intent extras for the group and sender are
 * passed to the GroupMemberChatFragment declared in the layout before its check is scheduled. The
 * page closes when it receives a FinishedActivityEvent.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.moa.fragment.GroupMemberChatFragment;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组下某一个成员的聊天记录
 */
public class GroupMemberChatActivity extends UcsActivity implements View.OnClickListener {

    private final String TAG = "GroupMemberChatActivity";

    /*界面显示*/

    // 标题
    private TextView tvTitle;
    // 聊天记录
    private GroupMemberChatFragment memberChatFragment;

    /*初始化数据*/
    // 群组uri
    private String groupUri;
    // 发言人uri
    private String senderUri;
    // 群组名称
    private String groupName;
    // 发言人名称
    private String senderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "--------------- onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_chat);

        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        UcsLogger.logInfo(TAG, "onResume");
        super.onResume();
        UcsLogger.logInfo(TAG, "onResume end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 界面实例化
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        // The fragment comes from the layout, so it must exist before initData uses it.
        tvTitle.setText(R.string.str_search_by_member);
        // 聊天记录展示界面
        memberChatFragment = (GroupMemberChatFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_member_chat_record);
    }

    /**
     * 初始化聊天内容
     */
    private void initData() {
        Intent intent = getIntent();

        // Without an intent, all four values stay null and are still passed on.
        if (intent != null) {
            groupUri = intent.getStringExtra("groupUri");
            senderUri = intent.getStringExtra("senderUri");
            groupName = intent.getStringExtra("groupName");
            senderName = intent.getStringExtra("senderName");
        }
        UcsLogger.logDebug(TAG, "initData groupUri:" + groupUri + " senderUri:" + senderUri);

        // 将数据传入fragment
        memberChatFragment.setSessionUri(groupUri);
        memberChatFragment.setKeyword(senderUri);
        memberChatFragment.setMemberUri(groupName);
        memberChatFragment.setMemberName(senderName);

        // Runs after all setters so the fragment starts with its values in place.
        memberChatFragment.scheduleFlowWindowCheck();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * 收到结束页面事件时关闭当前页面
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealFinishedActivityEvent(FinishedActivityEvent event) {
        UcsLogger.logDebug(TAG, "dealFinishedActivityEvent event:" + event);
        // Any non-null event closes the page whatever it contains.
        if (event == null) {
            return;
        }
        finish();
    }
}
