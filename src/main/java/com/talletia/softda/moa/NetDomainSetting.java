/*
 * Network settings page that shows the current server's name and a single-choice list of SIP
 * transport types (1 for TCP, 2 for TEA, 50 for UDP, with the UDP row hidden). onCreate binds the
 * views and loads icons, then reads the stored type from APServerManager and draws the check mark
 * and server name. Tapping a type row stores it at once and redraws the mark; tapping the server
 * row opens NetDomainChooseSetting, whose ApInfoHolder event updates the name here. On destroy, if
 * any type row was tapped, the type is stored again and LoginUtil.checkLoginStatus2(8) runs.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.login.APServerManager;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Network Settings Page
 *
 */

public class NetDomainSetting extends UcsActivity implements View.OnClickListener {

    private static final String LOG_TAG = "NetDomainSetting";

    private TextView currServerView;
    private TextView networkServerView;
    private TextView tcpView;
    private TextView teaView;
    private TextView udpView;
    private TextView titleView;
    /**
     * Current transport type; the initial 1 is replaced by the stored value during onCreate.
     */
    private int encryptType = 1;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private Drawable singleSelectedIcon;
    /**
     * Set on any type tap, even when the already chosen type is tapped again, and read in
     * checkLogin on destroy.
     */
    private boolean encryptChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_net_domain_setting);
        EventBus.getDefault().register(this);
        // Views and icons must exist before handleRequestTimeout draws the mark and sets the name.
        execute2();
        handleRequestTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug(LOG_TAG, "---------------NetDomainSetting onDestroy---------------");
        MainService.hideNotifications = false;
        EventBus.getDefault().unregister(this);
        // Runs last so the re-login check sees the final encryptType.
        checkLogin();
    }

    /**
     * init views and listeners
     */
    private void execute2() {
        currServerView = (TextView) findViewById(R.id.tv_curr_server);
        titleView = findViewById(R.id.tv_title_name);
        titleView.setText(R.string.str_msg_model_net_setting);
        networkServerView = findViewById(R.id.btn_network_server);
        tcpView = findViewById(R.id.tv_sip_on_tcp);
        teaView = findViewById(R.id.tv_sip_on_tea);
        udpView = findViewById(R.id.tv_sip_on_udp);
        // The UDP row is hidden but keeps its click listener, so type 50 can be picked only if the
        // row is shown again.
        udpView.setVisibility(View.GONE);
        tcpView.setOnClickListener(this);
        teaView.setOnClickListener(this);
        udpView.setOnClickListener(this);
        checkedIcon = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_enable);
        uncheckedIcon = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_disable);
        singleSelectedIcon = ContextCompat.getDrawable(this, R.drawable.icon_single_selected);
        // setCompoundDrawables draws with the drawable's own bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so each icon is given its intrinsic size here;
        // without it the mark would have empty bounds and not show.
        if(uncheckedIcon!=null){
            uncheckedIcon.setBounds(0, 0, uncheckedIcon.getIntrinsicWidth(), uncheckedIcon.getIntrinsicHeight());
        }
        if(checkedIcon!=null){
            checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(), checkedIcon.getIntrinsicHeight());
        }
        if(singleSelectedIcon!=null){
            singleSelectedIcon.setBounds(0, 0, singleSelectedIcon.getIntrinsicWidth(), singleSelectedIcon.getIntrinsicHeight());
        }

        networkServerView.setOnClickListener(this);
    }

    private void unregisterScreenShotReceiver() {

        // Puts singleSelectedIcon at the right end of the row matching encryptType and clears the
        // others; a type other than 1, 2 or 50 leaves the icons as they were.
        switch (encryptType) {
            case 1: // SIP on TCP
                tcpView.setCompoundDrawables(null, null, singleSelectedIcon, null);
                teaView.setCompoundDrawables(null, null, null, null);
                udpView.setCompoundDrawables(null, null, null, null);
                break;
            case 2: // SIP on TEA
                tcpView.setCompoundDrawables(null, null, null, null);
                teaView.setCompoundDrawables(null, null, singleSelectedIcon, null);
                udpView.setCompoundDrawables(null, null, null, null);
                break;
            case 50: // SIP on UDP
                tcpView.setCompoundDrawables(null, null, null, null);
                teaView.setCompoundDrawables(null, null, null, null);
                udpView.setCompoundDrawables(null, null, singleSelectedIcon, null);
                break;
            default:
                break;
        }
    }


    private void handleRequestTimeout() {
        //read encrypt type
        encryptType = APServerManager.getInstance().getServerAlgorithm();
        unregisterScreenShotReceiver();
        checkFlowWindowPermission();

    }

    /**
     * activity onResume Handler
     */
    @Override
    protected void onResume() {
        UcsLogger.logInfo(LOG_TAG, "---onResume begin---");
        super.onResume();
    }

    /**
     * init Server Name
     */
    private void checkFlowWindowPermission() {
        APInfo apInfo = APServerManager.getInstance().getCurrentAp();
        if (apInfo != null) {
            String serverName;
            // The name language follows PreferenceUtil.isChinese; with no current AP the text view
            // keeps its layout text.
            if (PreferenceUtil.isChinese()) {
                serverName = apInfo.nameCn;
            } else {
                serverName = apInfo.nameEn;
            }
            currServerView.setText(serverName);
            UcsLogger.logDebug(LOG_TAG, "[setCurrServerName] serverName=" + serverName);
        } else {
            UcsLogger.logDebug(LOG_TAG, "[setCurrServerName] currentAp is null");
        }
    }

    /**
     * click handler of Settings Page
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_network_server) {
            UcsLogger.logDebug(LOG_TAG, "Enter into checkNetStatus2 isCheckingNetStatus=" + MainService.hideNotifications);
            Intent intent = new Intent(this, NetDomainChooseSetting.class);
            startActivity(intent);
        } else if (id == R.id.tv_sip_on_tcp) {
            encryptChanged = true;
            encryptType = 1;
            // Stored right away with true; checkLogin stores the same type again with false when
            // the page closes.
            APServerManager.getInstance().setServerAlgorithm(1, true);
            unregisterScreenShotReceiver();
        } else if (id == R.id.tv_sip_on_tea) {
            encryptChanged = true;
            encryptType = 2;
            APServerManager.getInstance().setServerAlgorithm(2, true);
            unregisterScreenShotReceiver();
        } else if (id == R.id.tv_sip_on_udp) {
            encryptChanged = true;
            encryptType = 50;
            APServerManager.getInstance().setServerAlgorithm(50, true);
            unregisterScreenShotReceiver();
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through SipDeviceUtil.fixFontScale.
        return SipDeviceUtil.fixFontScale(super.getResources(), this);
    }

    /**
     * after choose the server,do handler
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNetChooseResult(ApInfoHolder apInfoHolder) {
        UcsLogger.logDebug(LOG_TAG, "dealNetChooseResult... ");
        if (apInfoHolder == null) {
            return;
        }
        APInfo apInfo = apInfoHolder.getApInfo();
        if (apInfo == null) {
            UcsLogger.logDebug(LOG_TAG, "dealNetChooseResult...apInfo is null ");
            return;
        }
        UcsLogger.logDebug(LOG_TAG, "dealNetChooseResult... apInfo=" + apInfo);
        // The name shown here is nameCn when MainService.isSdCardReady() returns true and nameEn
        // otherwise.
        if (MainService.isSdCardReady()) {
            currServerView.setText(apInfo.nameCn);
        } else {
            currServerView.setText(apInfo.nameEn);
        }
    }

    /**
     * after change the encrypt way,the user need to do re-login
     */
    private void checkLogin() {
        UcsLogger.logDebug(LOG_TAG, "checkLogin isChanged =" + encryptChanged + "encryptType=" + encryptType);
        // Nothing happens when no type row was tapped; otherwise the type is stored and the login
        // status check runs with argument 8.
        if (encryptChanged) {
            APServerManager.getInstance().setServerAlgorithm(encryptType, false);
            LoginUtil.checkLoginStatus2(8);
        }
    }
}
