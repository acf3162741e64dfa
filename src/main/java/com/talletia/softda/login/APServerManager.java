/*
 * Holds the list of access-point servers in one shared instance and works out which one is
 * current. Each getCurrentAp call re-resolves the current entry: the only entry when the list has
 * exactly one, otherwise the entry whose serverID matches the id reported by native code, with "1"
 * as the default. checkApServerSpeed resolves a server's SIP domain, measures HTTP and SIP
 * responses through native calls with a 10 s limit, and posts an ApCheckResult on EventBus.
 * Getting and setting the server selection algorithm pass straight through to native code.
 */
package com.talletia.softda.login;

import android.text.TextUtils;

import com.talletia.softda.login.model.ApSpeedItem;
import com.talletia.softda.login.bean.ApCheckResult;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.sdk.util.SocketUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 管理ap的单例类
 */
public class APServerManager {
    private static volatile APServerManager instance;

    private APServerManager() {
    }

    private List<APInfo> apInfoList = new ArrayList<>();
    private APInfo currentAp;
    /**
     * The probe limit in milliseconds, 10000. The label is built from it once, giving ">10s".
     */
    private int timeoutMillis = 10 * 1000;
    private String timeoutLabel = ">" + timeoutMillis / 1000 + "s";

    public static APServerManager getInstance() {
        if (instance == null) {
            synchronized (APServerManager.class) {
                if (instance == null) {
                    instance = new APServerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the caller's list reference. It must not be null, because the log line calls toString
     * on it.
     */
    public void setApInfoList(List<APInfo> apInfoList) {
        this.apInfoList = apInfoList;
        UcsLogger.logDebug("APServerManager", "initApInfo apinfoMap" + this.apInfoList.toString());
    }

    /**
     * When no entry matches, the previously cached currentAp is returned unchanged, and that value
     * is null before any match has been made.
     */
    public APInfo getCurrentAp() {
        if (apInfoList != null && apInfoList.size() == 1) {
            currentAp = apInfoList.get(0);
        } else {
            //直接从jni获取serverId
            String serverId = JniNative.jniGetCurrentAP();
            if (TextUtils.isEmpty(serverId)) {
                serverId = "1";
            }
            UcsLogger.logInfo("APServerManager", "[getCurrentAp] id=" + serverId);
            if (apInfoList != null) {
                for (int i = 0; i < apInfoList.size(); i++) {
                    // Every entry needs a non-null serverID, since equals is called on it.
                    if (apInfoList.get(i).serverID.equals(serverId)) {
                        currentAp = apInfoList.get(i);
                        break;
                    }
                }
            }
        }
        return currentAp;
    }

    public List<APInfo> getApInfoList() {
        return apInfoList;
    }

    public void checkApServerSpeed(APInfo apInfo) {
        ApSpeedItem apSpeedItem = new ApSpeedItem();

        //将域名解析为ip
        String ip = SocketUtil.getIpByDomain(apInfo.sipDomain);
        UcsLogger.logDebug("APServerManager", "[checkApServerSpeed] domain=" + apInfo.sipDomain + ",ip=" + ip);
        // If the domain does not resolve, both speeds are set to timeoutMillis (10000). The server
        // then ranks like one whose probes timed out, and selected keeps its default value.
        if (!SipDeviceUtil.isBlank(ip)) {
            //域名可解析
            apSpeedItem.apInfo = apInfo;
            apSpeedItem.domainEnable = true;
            //获取http srv速度
            apSpeedItem.httpSpeed = JniNative.jniCheckHttpServer(ip, apInfo.xcapPort, timeoutMillis);
            //获取sip速度
            apSpeedItem.sipSpeed = JniNative.jniCheckSipServer(ip, apInfo.sipPort, apInfo.sipUDPPort, apInfo.sipTcpTeaPort, timeoutMillis);
            // Marks the item as selected when it is the AP that getCurrentAp resolves right now.
            APInfo current = APServerManager.getInstance().getCurrentAp();
            apSpeedItem.selected = current != null && apSpeedItem.apInfo.serverID.equals(current.serverID);
        } else {
            //域名无法解析
            apSpeedItem.apInfo = apInfo;
            apSpeedItem.domainEnable = false;
            apSpeedItem.sipSpeed = timeoutMillis;
            apSpeedItem.httpSpeed = timeoutMillis;
        }
        UcsLogger.logDebug("APServerManager", "[checkApServerSpeed] result=" + apSpeedItem);

        // The first argument repeats domainEnable, so listeners can check whether resolution
        // worked without opening the item.
        EventBus.getDefault().post(new ApCheckResult(apSpeedItem.domainEnable, apSpeedItem));
    }

    public int getServerAlgorithm() {
        return JniNative.jniGetServerAlgorithm();
    }

    public void setServerAlgorithm(int serverSelMode, boolean isForce) {
        JniNative.jniSetServerAlgorithm(serverSelMode, isForce);
    }
}
