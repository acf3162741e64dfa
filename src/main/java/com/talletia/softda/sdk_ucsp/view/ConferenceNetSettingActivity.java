/*
 * Lets the user pick the conference call server and the SIP transport mode, and saves every change
 * through UcspManager. initData builds the shown list from the server list, or from the default
 * config when there is none, and works out which entry is selected. localConfig holds the current
 * choice. Clicks on the TCP/UDP labels change its SIP mode, and row clicks replace it through
 * selectConfig. Each change is saved with saveConfig and then redrawn through refreshSipModeView
 * or the adapter's selected address.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.sdk_ucsp.adapter.ConfNetSettingAdapter;
import com.talletia.softda.sdk_ucsp.bean.ConfConfig;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

public class ConferenceNetSettingActivity extends UcsActivity implements View.OnClickListener
{
    private RecyclerView netSettingList;

    private List<ConfConfig> configList = new ArrayList<>();

    private TextView titleView;
    private TextView tcpTextView;
    private TextView udpTextView;

    private ConfNetSettingAdapter netSettingAdapter;

    private ConfConfig localConfig;
    private static final String TAG = "ConferenceNetSettingActivity";
    private Drawable selectedIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_conference_net_setting);
        initView();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logDebug(TAG,"--------------- onDestroy---------------");
    }

    private void initView()
    {
        titleView = findViewById(R.id.tv_title_name);
        netSettingList = findViewById(R.id.rv_conf_net_setting);
        titleView.setText(R.string.str_conf_model_net_setting);
        tcpTextView = findViewById(R.id.tv_sip_on_tcp);
        udpTextView = findViewById(R.id.tv_sip_on_udp);
        udpTextView.setVisibility(View.GONE);
        tcpTextView.setOnClickListener(this);
        udpTextView.setOnClickListener(this);

        // Bounds are set here because setCompoundDrawables draws a drawable using its current
        // bounds, and without them the check icon would not appear.
        selectedIcon = ContextCompat.getDrawable(this,R.drawable.icon_single_selected);
        if (selectedIcon != null){
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
        }

        // The adapter gets this activity as its third argument, and row clicks come back to
        // onClick with the id rl_net.
        netSettingAdapter = new ConfNetSettingAdapter(this, netSettingList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        netSettingList.setLayoutManager(layoutManager);
        netSettingList.setAdapter(netSettingAdapter);
    }

    /**
     * Puts the check icon on the label for the current mode: 1 marks TCP and 0 marks UDP. Any
     * other value leaves both labels as they are.
     */
    private void refreshSipModeView()
    {
        switch (localConfig.getSipMode()){
            case 0:{
                tcpTextView.setCompoundDrawables(null,null,null,null);
                udpTextView.setCompoundDrawables(null,null,selectedIcon,null);
            }break;
            case 1:{
                tcpTextView.setCompoundDrawables(null,null,selectedIcon,null);
                udpTextView.setCompoundDrawables(null,null,null,null);
            }break;
            default:
                break;
        }
    }

    /**
     * Every change to localConfig is saved here and followed by callServerListChanged, in that
     * order.
     */
    private void saveConfig()
    {
        UcspManager.getInstance().saveConfConfig(localConfig);
        UcspManager.getInstance().callServerListChanged();
    }

    private void initData()
    {
            List<ConfConfig> serverList = UcspManager.getInstance().getCallServerList();
            localConfig = UcspManager.getInstance().getLocalConfConfig();
            ConfLog.logInfo(TAG,"init Data localConfig:"+localConfig);

            ConfConfig defaultConfConfig = UcspManager.getInstance().getDefaultConfConfig();

            boolean isExistLocalConfig = false;
            if (serverList != null && !serverList.isEmpty()){
                configList.addAll(serverList);

                // null entries are skipped. Matching is by address only, and an empty server
                // address never matches.
                for (ConfConfig config : serverList) {
                    if (config == null){
                        continue;
                    }
                    String serverAddress = config.getAddress();
                    if (!TextUtils.isEmpty(serverAddress) && serverAddress.equals(localConfig.getAddress())){
                        isExistLocalConfig = true;
                        break;
                    }
                }

                ConfLog.logInfo(TAG,"init Data isExistLocalConfig:"+isExistLocalConfig);
                if (isExistLocalConfig){
                    netSettingAdapter.setSelectedAddress(localConfig.getAddress());
                }else {
                    // 如果服务器列表不为空，则默认选中第一个服务器
                    netSettingAdapter.setSelectedAddress(serverList.get(0).getAddress());
                    localConfig = serverList.get(0);
                    saveConfig();
                }
            }else {
                // With a null or empty server list, only the default config is listed and
                // selected. localConfig is neither replaced nor saved in this case.
                configList.add(defaultConfConfig);
                netSettingAdapter.setSelectedAddress(defaultConfConfig.getAddress());
            }

            refreshSipModeView();
            netSettingAdapter.setItems(configList);
            netSettingAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        UcsLogger.logInfo(TAG,"---onResume ---");
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        if (v == null){
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_back){
            finish();
        }else if (viewId == R.id.tv_sip_on_tcp){
            localConfig.setSipMode(1);
            saveConfig();
            refreshSipModeView();
        }else if (viewId == R.id.tv_sip_on_udp){
            localConfig.setSipMode(0);
            saveConfig();
            refreshSipModeView();
        }else if (viewId == R.id.rl_net){
            // The config for the row comes from the clicked view's tag, stored under the key
            // R.id.rl_net.
            ConfConfig config = (ConfConfig) v.getTag(R.id.rl_net);
            selectConfig(config);
        }
    }

    /**
     * Switches to another server while keeping the current SIP mode. For example, if TCP (1) is
     * set and the user taps another server, that server gets mode 1 before it becomes localConfig
     * and is saved. A null config is ignored.
     */
    public void selectConfig(ConfConfig config)
    {
        if (config == null){
            return;
        }
        config.setSipMode(localConfig.getSipMode());
        localConfig = config;
        saveConfig();

        netSettingAdapter.setSelectedAddress(config.getAddress());
        netSettingAdapter.notifyDataSetChanged();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup by this activity, including strings and dimensions, goes through
        // SipDeviceUtil.fixFontScale.
        return SipDeviceUtil.fixFontScale(super.getResources(), this);
    }
}
