/*
 * Shows and saves one contact's calendar notice settings as four switches, loading them from the
 * server once and then submitting every change. The contact comes from the intent that start
 * builds. registerEventBus labels the switches and starts the load, and queryCallback fills
 * originalSetting and pushes it to the switches through refreshSwitches. A toggle then builds
 * pendingSetting, and saveSettings sends it while the querying flag lets only one request run at a
 * time. updateCallback adopts the sent flags on success and sends any newer pending change, or
 * puts the switches back to originalSetting on failure.
 */
package cn.com.talletia.zmail.lib.calendar.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.util.ContactInfoConverter;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindFlags;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactLabel;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.ui.controls.SetSwitchItemView;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 联系人日历通知设置界面
 */
public class NoticeSetActivity extends CalendarAccountCommonActivity {

    private CalendarTopBar topBar;

    SetSwitchItemView syncSwitch;
    TextView syncDescText;
    SetSwitchItemView receiveAuthSwitch;
    TextView receiveAuthDescText;
    SetSwitchItemView receiveInviteSwitch;
    TextView receiveInviteDescText;
    SetSwitchItemView receiveCollectSwitch;
    TextView receiveCollectDescText;

    T_ZM_ContactInfo contactInfo;
    String accountAddress;

    /** 当前通知设置 **/
    RemindFlags originalSetting;
    /** 保存时的缓存 **/
    RemindFlags pendingSetting;
    /** 正在提交的设置 **/
    RemindFlags submittedSetting;

    /** 用于防止频繁提交事件 **/
    AtomicBoolean querying = new AtomicBoolean(false);

    /**
     * Checks the network before opening the screen, so a missing connection gives only a toast.
     * The contact travels as a Serializable extra under "extra_auth", the key registerEventBus
     * reads back.
     */
    public static void start(Context context, T_ZM_ContactInfo info){
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtils.showShortToastResId(context,R.string.no_network_prompt_str);
            return;
        }
        Intent intent = new Intent(context, NoticeSetActivity.class);
        intent.putExtra("extra_auth", info);
        context.startActivity(intent);
    }

    @Override
    protected void afterSetContentView() {

        // Every view is looked up here because the top bar and the switch views are used later by
        // onBeforeFinish and registerEventBus.
        this.topBar = ViewHelper.findById(this, R.id.id_topbar);
        this.syncSwitch = ViewHelper.findById(this, R.id.id_sw_synchronize);
        this.syncDescText = ViewHelper.findById(this, R.id.id_sw_synchronize_desc);
        this.receiveAuthSwitch = ViewHelper.findById(this, R.id.id_sw_receive_other_auth);
        this.receiveAuthDescText = ViewHelper.findById(this, R.id.id_sw_receive_other_auth_desc);
        this.receiveInviteSwitch = ViewHelper.findById(this, R.id.id_sw_receive_other_invite);
        this.receiveInviteDescText = ViewHelper.findById(this, R.id.id_sw_receive_other_invite_desc);
        this.receiveCollectSwitch = ViewHelper.findById(this, R.id.id_sw_receive_other_collect);
        this.receiveCollectDescText = ViewHelper.findById(this, R.id.id_sw_receive_other_collect_desc);
    }
    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        // Besides the back listener, this shows the loading dialog and, only when a network is
        // available, the loading state.
        this.topBar.setLeftImageClickListener(createFinishClickListener(this));
        showLoadingDialog();
        if(NetworkUtils.isNetworkAvailable(getContext()))
            showLoading();
    }


	/**
     * 数据加载完成，更新控件
     */
    void refreshSwitches() {
        // The switches are set inside a posted Runnable, so this method can be called from the
        // background callbacks. While originalSetting is still null, that Runnable leaves the
        // switches as they are.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                showSaveError();
                if (originalSetting == null)
                    return;

                // The sync switch reads flagFour, while auth, invite and collect read flagOne,
                // flagTwo and flagThree.
                syncSwitch.setSwitch(originalSetting.flagFour);

                receiveAuthSwitch.setSwitch(originalSetting.flagOne);
                receiveInviteSwitch.setSwitch(originalSetting.flagTwo);
                receiveCollectSwitch.setSwitch(originalSetting.flagThree);
            }
        });
    }

    private void onSwitchChanged() {
        // Toggles are ignored until the load has succeeded, because there is nothing to compare
        // them with before that.
        if (originalSetting == null)
            return;
        // Arguments go auth, invite, collect, sync. Keep this order in step with
        // RemindFlags.create and with the flags that refreshSwitches reads.
        pendingSetting = RemindFlags.create(receiveAuthSwitch.getSwitch(),
                receiveInviteSwitch.getSwitch(),
                receiveCollectSwitch.getSwitch(),
                syncSwitch.getSwitch());
        // If a switch is turned back to its loaded state, the flags equal originalSetting again
        // and no request is sent.
        if (pendingSetting.equals(originalSetting))
            return;

        saveSettings(pendingSetting);
    }

    private void saveSettings(final RemindFlags settings) {
        // Without a network, the switches are reset to originalSetting so they do not show a value
        // that was never saved.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showMessageRes(R.string.no_network_prompt_str);
            showSaveError();
            refreshSwitches();
            return;
        }
        // Only the caller that flips querying from false to true submits. A toggle made while a
        // request is in flight stays in pendingSetting and is sent by updateCallback after a
        // success. Example: turn on A, which sends {A}, then turn on B before the reply.
        // pendingSetting becomes {A,B}, and on success originalSetting becomes {A}, which differs,
        // so {A,B} is sent next.
        if (querying.compareAndSet(false, true)) {
            // The flags sent are kept apart from pendingSetting so a success records exactly what
            // the server accepted.
            submittedSetting = settings;
            showLoading();
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Runs in the background. It converts the contact and turns the flags into the
                    // contact group entries that are saved.
                    List<ContactGroup> list = settings.toContactEntries(ContactInfoConverter.toContactInfo(contactInfo));
                    AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).saveContactGroups(list, updateCallback);
                }
            });
        }
    }

    /**
     * 保存设置回调
     */
    ResponseCallback updateCallback = new ResponseCallback() {
        @Override
        public void onResponse(ResponseInfo info) {
            // The flag is cleared first so that the follow-up saveSettings call below can take it
            // again.
            querying.getAndSet(false);
            Logger2.info(logTag, "callback: " + info);
            if (!info.isSuccess()) {
                // Permission errors get no connect-failure message here. Either way, the switches
                // are restored to the last loaded or saved flags.
                if (!CalendarPermissionUtil.isPermissionError(info))
                    showMessageRes(R.string.connect_server_fail);
                showSaveError();
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        refreshSwitches();
                    }
                });
            }else{
                // The sent flags become the new baseline that later toggles are compared with.
                originalSetting = submittedSetting;
                showSaveError();
                if (pendingSetting != null && !pendingSetting.equals(originalSetting))
                    saveSettings(pendingSetting);
            }
        }
    };

    /**
     * 加载通知设置
     */
    private void showLoadError() {
        // Without a network there is nothing to show, so the screen closes.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showMessageRes(R.string.no_network_prompt_str);
            showSaveError();
            finish();
            return;
        }
        showLoading();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The module is called with the contact's address, and queryCallback receives the
                // result.
                AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).deleteEvent(accountAddress, queryCallback);
            }
        });
    }
    /**
     * 加载通知设置回调
     */
    ResponseCallback queryCallback = new ResponseCallback() {
        @Override
        public void onResponse(ResponseInfo info) {
            Logger2.info(logTag, "callback: " + info);
            // If this fails, originalSetting stays null, so onSwitchChanged ignores every toggle
            // on this screen.
            if (!info.isSuccess()) {
                if (!CalendarPermissionUtil.isPermissionError(info))
                    showMessageRes(R.string.connect_server_fail);
                showSaveError();
            } else {
                // Fresh flags are built from the entries returned. A null or empty list leaves a
                // default RemindFlags as the baseline.
                originalSetting = new RemindFlags();
                // The cast to List<ContactLabel> is unchecked and relies on what the module puts
                // into the response object.
                List<ContactLabel> list = (List<ContactLabel>) info.getObject();
                if (list != null && !list.isEmpty()) {
                    for (ContactLabel label : list) {
                        originalSetting.applyEntry(label);
                        Logger2.info(logTag, "notifyQuery: " + label.getEmail() + " = " + label.getName());
                    }
                }
                refreshSwitches();
            }
        }
    };

    @Override
    protected void registerEventBus() {

        super.registerEventBus();

        // A missing extra ends setup here. No load is started, no labels are set and no listener
        // is attached.
        contactInfo = (T_ZM_ContactInfo)getIntent().getSerializableExtra("extra_auth");
        if(contactInfo == null)
            return;
        // The contact's user id is compared with the signed-in account to decide whether the
        // screen is about the user's own settings.
        accountAddress = contactInfo.getUserId();
        // Starts the settings load before the listeners exist, so the presets and label changes
        // below cannot set off a save.
        showLoadError();
        boolean isMyAccount = getAccountAddress().equals(accountAddress);
        if (!isMyAccount){
            topBar.setTitleText(getString(R.string.more_set_mail_and_notice_format, contactInfo.getName2()));
        }else {
            // For the user's own account, the three receive switches start on until the loaded
            // flags replace them.
            topBar.setTitleText(getString(R.string.more_set_mail_and_notice));
            receiveAuthSwitch.setSwitch(true);
            receiveCollectSwitch.setSwitch(true);
            receiveInviteSwitch.setSwitch(true);
        }

        if (isMyAccount) {
            receiveCollectDescText.setText(getString(R.string.notice_set_receive_other_collect_desc_for_me, getString(R.string.app_name)));
            receiveCollectSwitch.setText(getString(R.string.notice_set_receive_other_collect_for_me));
            receiveAuthDescText.setText(R.string.notice_set_receive_other_auth_desc_for_me);
            receiveAuthSwitch.setText(getString(R.string.notice_set_receive_other_auth_for_me));
            receiveInviteDescText.setText(R.string.notice_set_receive_other_invite_desc_for_me);
            receiveInviteSwitch.setText(getString(R.string.notice_set_receive_other_invite_for_me));
        } else {
            receiveCollectDescText.setText(getString(R.string.notice_set_receive_other_collect_desc, getString(R.string.app_name)));
            receiveCollectSwitch.setText(getString(R.string.notice_set_receive_other_collect));
            receiveAuthDescText.setText(R.string.notice_set_receive_other_auth_desc);
            receiveAuthSwitch.setText(getString(R.string.notice_set_receive_other_auth));
            receiveInviteDescText.setText(R.string.notice_set_receive_other_invite_desc);
            receiveInviteSwitch.setText(getString(R.string.notice_set_receive_other_invite));
        }

        //为所有开关添加统一的事件监听处理器
        syncSwitch.setOnTriggerListener(switchListener);
        // The listeners are attached last. If a later setSwitch from refreshSwitches fires one,
        // the built flags equal originalSetting and nothing is sent.
        receiveAuthSwitch.setOnTriggerListener(switchListener);
        receiveCollectSwitch.setOnTriggerListener(switchListener);
        receiveInviteSwitch.setOnTriggerListener(switchListener);
    }



    /**
     * 开关状态变化处理器
     */
    SetSwitchItemView.OnTriggerListener switchListener = new SetSwitchItemView.SimpleTriggerListener() {
        @Override
        public void onSwitchChanged(boolean state) {
            // All four switches share this handler, which rebuilds the full flag set from the
            // current switch states.
            NoticeSetActivity.this.onSwitchChanged();
        }
    };

}
