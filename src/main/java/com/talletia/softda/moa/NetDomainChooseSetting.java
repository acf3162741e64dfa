/*
 * Shows every AP server from APServerManager as a list and lets the user either keep automatic
 * server selection (checkbox checked, shared MainService.startupFlag true) or pick one server by
 * hand. onCreate binds the widgets, builds one ApSpeedItem per server and starts a background
 * speed check for each server. Results come back as ApCheckResult events on the main thread and
 * replace the matching list entry. Checkbox and item clicks change startupFlag, currentAp and the
 * selected marks on serverItems. On destroy, execute2 compares the flag and server id with the
 * snapshot taken at creation and logs in again only when one differs, then an ApInfoHolder event
 * tells the settings page which server is current.
 */
package com.talletia.softda.moa;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.login.APServerManager;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.login.bean.ApCheckResult;
import com.talletia.softda.login.model.ApSpeedItem;
import com.talletia.softda.moa.adapter.ServerListAdapter;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.sdk.login.bean.LoginParam;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Server Choice Page
 *
 */

public class NetDomainChooseSetting extends UcsActivity {

    private static final String LOG_TAG = "NetDomainChooseSetting";

    CheckBox selectServerBox;
    ListViewForScrollView serverListView;
    ImageView backButton;
    /**
     * Position of the last manual pick; -1 means none, and switching to automatic mode resets it
     * to -1.
     */
    int selectedPosition = -1;
    private List<APInfo> apInfos = new ArrayList<>();
    ServerListAdapter serverAdapter;
    List<ApSpeedItem> serverItems = new ArrayList<>();
    /**
     * Server that is marked selected and used for re-login; starts as APServerManager's current AP
     * and changes on item clicks or when automatic mode is turned back on.
     */
    private APInfo currentAp = null;
    /**
     * Id of APServerManager's current AP at creation, or null when that AP is not in the list;
     * execute2 compares it with currentAp on destroy.
     */
    private String currentServerId;
    /**
     * Value of MainService.startupFlag when the page was built, so execute2 can tell whether the
     * checkbox toggled the mode.
     */
    private boolean wasAutoGetServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_network_server);
        // Registered before the speed checks start, so ApCheckResult events posted once those
        // checks run can reach dealApCheckResult.
        EventBus.getDefault().register(this);
        unregisterScreenShotReceiver();
        // Must follow the widget binding above, because it clears the checkbox listener and sets
        // the list adapter on those views.
        handleRequestTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug(LOG_TAG, "---------------NetDomainSetting onDestroy---------------");
        // Runs before the ApInfoHolder post and before unregistering, while currentAp still holds
        // the final choice.
        execute2();

        //notify the settings page of the selected server
        if (currentAp != null) {
            EventBus.getDefault().post(new ApInfoHolder(currentAp));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * to tell whether the user changed the server if the is the same with original server ,doesn't do anything
     * or it do re-login
     */
    private void execute2() {
        String currentApId = currentAp == null ? null : currentAp.serverID;
        // Skips re-login when the mode and the server id both match the creation snapshot; the ids
        // are compared null-safely. Example: opened in automatic mode on server "3", the user
        // unchecks the box and taps server "5": the flag now differs, so login runs with "5".
        // Toggling back to automatic restores currentAp to the manager's AP, so the ids match
        // again and nothing happens.
        if (wasAutoGetServer == MainService.startupFlag
            && (currentServerId == null ? currentApId == null : currentServerId.equals(currentApId))) {
            // 条件相等，即 服务器未发生改变，不需要重新登录
            UcsLogger.logInfo(LOG_TAG, "reLogin :nothing change, return");
            return;
        }
        LoginParam loginParam = new LoginParam();
        // Server id "0" is sent whenever automatic mode is on or no server is known; only manual
        // mode with a chosen server sends its own id.
        if (!MainService.startupFlag && currentAp != null) {
            //if gotten server selectable,then use the selected server replace original server
            loginParam.serverID = currentAp.serverID;
        } else {
            //if got server is unselected,then use geted server do login
            loginParam.serverID = "0";
        }
        UcsLogger.logInfo(LOG_TAG, "reLogin serverID =" + loginParam.serverID + ",isAutoGetServer=" + MainService.startupFlag);
        try {
            String sipUri = LoginUtil.getSipUri();
            String token = LoginUtil.getToken();
            loginParam.password = token;
            loginParam.account = sipUri;
            loginParam.mode = 0;
            // Version name of this app read from PackageManager; a lookup failure lands in the
            // catch below and skips both the login and the toast.
            loginParam.appVersion = GlobalVarManager.getAppContext().getPackageManager()
                .getPackageInfo(GlobalVarManager.getAppContext().getPackageName(), 0).versionName;
            MonitorManager.getInstance().loginTrace(1);
            LoginManager.getInstance().login(loginParam);
            // Shown as soon as login() returns without throwing; failures later in the login are
            // not reflected here.
            ToastUtil.postShortToastRes(R.string.str_domain_save_success);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init widgets and listeners
     */
    private void unregisterScreenShotReceiver() {
        // Binds the views and wires listeners; list taps are enabled only in manual mode, so in
        // automatic mode the list is display only.
        selectServerBox = (CheckBox) findViewById(R.id.btn_system_selectserver);
        serverListView = (ListViewForScrollView) findViewById(R.id.lv_server_list);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ChooseClickListener());
        UcsLogger.logDebug(LOG_TAG, "initWidge MainService.isAutoGetServer=" + MainService.startupFlag);
        wasAutoGetServer = MainService.startupFlag;
        if (MainService.startupFlag) {
            selectServerBox.setChecked(true);
            serverListView.setOnItemClickListener(null);
        } else {
            selectServerBox.setChecked(false);
            serverListView.setOnItemClickListener(new ServerItemClickListener());
        }
        selectServerBox.setOnClickListener(new ChooseClickListener());
    }


    private void handleRequestTimeout() {
        //initial apinfos list
        apInfos = APServerManager.getInstance().getApInfoList();
        // With no servers the list stays empty, no adapter is set and no speed checks start.
        if (apInfos == null || apInfos.size() == 0) {
            return;
        }
        // With one server the checkbox can't be toggled; ChooseClickListener also ignores clicks
        // when there are one or fewer servers.
        if (apInfos.size() == 1) {
            //If Server has only one item, unSelectable
            selectServerBox.setOnClickListener(null);
        }
        // build an item for every server
        for (int i = 0; i < apInfos.size(); i++) {
            ApSpeedItem apItem = new ApSpeedItem();
            apItem.apInfo = apInfos.get(i);
            // Speed fields start at zero until dealApCheckResult swaps in the checked item.
            apItem.domainEnable = false;
            apItem.httpSpeed = 0;
            apItem.sipSpeed = 0;
            // Re-read on each pass; after the loop currentAp is the manager's current AP even when
            // it matches no listed server.
            currentAp = APServerManager.getInstance().getCurrentAp();
            if (currentAp != null && apItem.apInfo.serverID.equals(currentAp.serverID)) {
                apItem.selected = true;
                // Set only when a listed server matches, so it stays null if the current AP is
                // missing from the list.
                currentServerId = apItem.apInfo.serverID;
            } else {
                apItem.selected = false;
            }
            serverItems.add(apItem);
        }
        if (null != serverListView) {
            serverAdapter = new ServerListAdapter(this, serverItems);
            serverListView.setAdapter(serverAdapter);
            serverAdapter.notifyDataSetChanged();
        }
        // check speed for every server
        for (APInfo apInfo : apInfos) {
            //doing check work in child thread
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    APServerManager.getInstance().checkApServerSpeed(apInfo);
                }
            });
        }

    }

    /**
     * update the server list with the check result of a server
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealApCheckResult(ApCheckResult apCheckResult) {
        // Results for servers reported as unusable, or without an item, leave the list as it is.
        if (!apCheckResult.getEnable()) {
            return;
        }
        if (apCheckResult.getApItem() == null) {
            return;
        }

        UcsLogger.logDebug(LOG_TAG, "dealApCheckResult success" + apCheckResult.getEnable() + ",APServerResult=" + apCheckResult.getApItem());
        if (null != serverAdapter) {
            ApSpeedItem apItem = apCheckResult.getApItem();
            // The incoming item carries its own selected flag; it is reset against currentAp so a
            // late speed result can't undo the user's choice.
            if (currentAp != null && apItem.apInfo.serverID.equals(currentAp.serverID)) {
                apItem.selected = true;
            } else {
                apItem.selected = false;
            }
            // Recomputes every selected mark and replaces the entry whose serverID matches the
            // result at the same index, keeping list order and size; a result matching no entry
            // changes only the marks.
            for (int i = 0; i < serverItems.size(); i++) {
                ApSpeedItem item = serverItems.get(i);
                if (currentAp != null && item.apInfo.serverID.equals(currentAp.serverID)) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
                if (item.apInfo.serverID.equals(apItem.apInfo.serverID)) {
                    serverItems.remove(item);
                    serverItems.add(i, apItem);
                }
            }
            serverAdapter.setServerList(serverItems);
            serverAdapter.notifyDataSetChanged();
        }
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
     * activity back button handler
     */
    @Override
    public void onBackPressed() {
        UcsLogger.logInfo(LOG_TAG, "---onBackPressed begin---");
        super.onBackPressed();
        finish();
    }

    /**
     * click handler of Server Choice Page
     */
    private class ChooseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            if (viewID == R.id.btn_back) {
                onBackPressed();
            } else if (viewID == R.id.btn_system_selectserver) {
                // Toggling needs at least two servers, matching the listener removal done for a
                // single server.
                if (serverItems.size() <= 1) {
                    return;
                }
                // Flips the shared static flag that execute2 later compares with wasAutoGetServer.
                MainService.startupFlag = !MainService.startupFlag;
                if (!MainService.startupFlag) {
                    selectServerBox.setChecked(false);
                    serverListView.setOnItemClickListener(new ServerItemClickListener());
                } else {
                    selectServerBox.setChecked(true);
                    serverListView.setOnItemClickListener(null);
                    // Returning to automatic mode drops any manual pick: the marks and currentAp
                    // go back to APServerManager's current AP.
                    selectedPosition = -1;
                    currentAp = APServerManager.getInstance().getCurrentAp();
                    for (int i = 0; i < serverItems.size(); i++) {
                        if (currentAp != null && currentAp.serverID.equals(serverItems.get(i).apInfo.serverID)) {
                            serverItems.get(i).selected = true;
                        } else {
                            serverItems.get(i).selected = false;
                        }
                    }
                }

                if (null != serverAdapter) {
                    serverAdapter.setServerList(serverItems);
                    serverAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Choose the server domain when the user click item
     */
    private class ServerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UcsLogger.logInfo(LOG_TAG, "networkServerList setOnItemClickListener");
            // 如果选列表数量大于1 而且没有自动获取服务器 才需要执行选择服务动作
            if (serverItems.size() > 1 && !MainService.startupFlag) {

                // Marks exactly the tapped row as selected and makes its server the one execute2
                // will log in with on destroy.
                for (int i = 0; i < serverItems.size(); i++) {
                    if (i == position) {
                        serverItems.get(i).selected = true;
                        currentAp = serverItems.get(i).apInfo;
                    } else {
                        serverItems.get(i).selected = false;
                    }
                }
                if (null != serverAdapter) {
                    serverAdapter.setServerList(serverItems);
                    serverAdapter.notifyDataSetChanged();
                }

                if (MainService.startupFlag) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
            }
        }
    }
}
