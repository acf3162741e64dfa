/*
 * Turns connectivity broadcasts into SDK updates and EventBus events, filtering out repeats.
 * Broadcasts arrive through the manifest path (onReceive, then onStaticReceive) or through
 * onDynamicReceive, and both entry points check MoaInitializer first. Both paths end in one of two
 * near-identical handlers that share the static last-IP, last-status and last-time fields under
 * the class lock. A broadcast counts as a change when the connected state or the local IP differs
 * from the stored values, or when more than three seconds have passed since the last counted one.
 * Only then are the SDK and listeners told.
 */
package com.talletia.softda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talletia.softda.MainService;
import com.talletia.softda.MoaInitializer;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.event.LoginStatusEvent;
import com.talletia.softda.modules.message.event.NetWorkChangeEvent;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class NetWorkReceiver extends BroadcastReceiver
{
    private static final String TAG = "NetWorkReceiver";
    /**
     * Set true by the first broadcast on the static path, and nothing here clears it. From then
     * on, dynamic broadcasts take the lighter handler.
     */
    private static boolean isStaticRegOk;
    
    private static boolean isNetChange;
    /**
     * Starts at -1, so the first broadcast that repeats the stored state is far enough from it to
     * count as a change.
     */
    private static long lastDealTime = -1;
    /**
     * Holds the IP from the last connected change. A disconnect does not update it, so the next
     * connect is compared against the pre-disconnect address, and that address is sent as lastIp
     * in NetWorkChangeEvent.
     */
    private static String lastNetIp = "0.0.0.0";
    private static boolean lastNetConnectStatus;
    /**
     * Lets UcspManager.onNetworkChangedNotify fire for the first counted change only; no code here
     * clears it.
     */
    private static boolean netChangedNotified;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!MoaInitializer.isInitFinished())
        {
            return;
        }
        // onStaticReceive does not check init itself, so this guard is the only one on the
        // manifest path.
        this.onStaticReceive(context, intent);
    }
    
    public void onStaticReceive(Context context, Intent intent)
    {
        isStaticRegOk = true;
        // Handling moves to a cached executor, so the broadcast thread is not held up by the SDK
        // and login calls.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                dealOnReceive2(context, intent, "staticReg");
            }
        });
    }
    
    /**
     * 动态注册方式收到广播
     */
    public void onDynamicReceive(Context context, Intent intent)
    {
        if (!MoaInitializer.isInitFinished())
        {
            return;
        }
        
        UcsLogger.logDebug(TAG, "onReceiveFromDynamicReg isStaticRegOk=" + isStaticRegOk);
        // Once the static path has worked, dynamic broadcasts run inline on the caller's thread
        // and skip the LoginUtil checks. Before that, the full handler runs on the executor, as
        // for a static broadcast.
        if (isStaticRegOk)
        {
            this.dealOnReceiveNetChange2(context, intent);
        }
        else
        {
            ExecutorUtil.executeCached(new Runnable()
            {
                @Override
                public void run()
                {
                    dealOnReceive2(context, intent, "dynamicReg");
                }
            });
        }
    }
    
    /**
     * Holds the class lock, because the state it updates is static.
     */
    public synchronized void dealOnReceive2(Context context, Intent intent, String regType)
    {
        synchronized (NetWorkReceiver.class) {
        UcsLogger.logDebug(TAG, "NetWorkReceiver Enter into onReceive(...)... ");
        boolean isConnected = GlobalVarManager.checkNetworkConnected(true);
        
        UcsLogger.logInfo(TAG, "NetWorkReceiver dealOnReceive(context=" + context + ", intent=" + intent
            + ", regType=" + regType + ", isConnected=" + isConnected);
        
        String localIpAddress = SipDeviceUtil.getLocalIpAddress();
        UcsLogger.logDebug(TAG, "localIpAddress = " + localIpAddress
            + ",lastNetIp = " + lastNetIp + ",lastNetConnectStatus = " + lastNetConnectStatus
            + ",isConnected = " + isConnected + ",lastDealTime = " + lastDealTime + ",currentTime = " + System.currentTimeMillis());
        
        // Captured before the fields below change, so the connected event can carry the previous
        // IP.
        String oldNetIp = lastNetIp;

        // Example: the stored status is false, and a broadcast finds the device connected with a
        // new IP. The status differs, so the broadcast counts as a change, and both the IP and the
        // time are stored. A disconnect stores only the status and leaves lastNetIp and
        // lastDealTime as they were.
        if (lastNetConnectStatus != isConnected || null == lastNetIp
                || !lastNetIp.equals(localIpAddress))
        {
            isNetChange = true;
            lastNetConnectStatus = isConnected;
            if (isConnected)
            {
                lastNetIp = localIpAddress;
                lastDealTime = System.currentTimeMillis();
            }
        }
        else
        {
            long dealTime = System.currentTimeMillis();
            // Time-based repeat filter. With lastDealTime at 10000 ms, a same-state broadcast at
            // 12000 is not counted (2000 is not above 3000). One at 13500 counts (3500 > 3000) and
            // moves lastDealTime to 13500.
            if ((dealTime - lastDealTime) > 3 * 1000)
            {
                isNetChange = true;
                lastDealTime = dealTime;
            }
            else
            {
                isNetChange = false;
            }
        }
        UcsLogger.logInfo(TAG, "isNetChange:" + isNetChange);
        if (isNetChange)
        {
            // Called for every counted change, before the one-time notify and the events.
            SdkManager.getInstance().setNetInfo();

            if (!netChangedNotified)
            {
                netChangedNotified = true;
                UcsLogger.logDebug(TAG, "dealOnReceive onNetworkChangedNotify");
                UcspManager.getInstance().onNetworkChangedNotify("", isConnected, localIpAddress);
            }
            
            if (isConnected)
            {
                UcsLogger.logInfo(TAG,
                    "receive system broadcast, network become avaible. local ip: "
                        + SipDeviceUtil.getLocalIpAddress());
                // The login check is called before the events are posted. Both events here carry
                // 200201; the disconnected branch uses 200202.
                LoginUtil.checkLoginStatus2(1);
                LoginStatusEvent onlineStatusEvent = new LoginStatusEvent(200201);
                EventBus.getDefault().post(onlineStatusEvent);

                NetWorkChangeEvent event = new NetWorkChangeEvent(200201);
                event.setLastIp(oldNetIp);
                event.setCurrentIp(localIpAddress);
                EventBus.getDefault().post(event);
            }
            else
            {
                UcsLogger.logInfo(TAG, "receive system broadcast, network become not avaible.");

                LoginStatusEvent onlineStatusEvent = new LoginStatusEvent(200202);
                EventBus.getDefault().post(onlineStatusEvent);
                // The disconnected NetWorkChangeEvent carries no IPs.
                NetWorkChangeEvent event = new NetWorkChangeEvent(200202);
                EventBus.getDefault().post(event);
            }
        }
        // 检查网络
        LoginUtil.checkNetWorkAvailable2(isConnected);
        UcsLogger.logDebug(TAG, "NetWorkReceiver Method onReceive(...) end.");
        }
    }

    /**
     * Same change test, fields and events as dealOnReceive2, but without the LoginUtil login and
     * network checks. The test is duplicated, so an edit to it must go into both handlers to keep
     * the two paths in agreement.
     */
    public synchronized void dealOnReceiveNetChange2(Context context, Intent intent) {
        synchronized (NetWorkReceiver.class) {

        UcsLogger.logDebug(TAG, "NetWorkReceiver"+ "dealOnReceiveNetChange Enter into onReceive(...)... ");
        boolean isConnected = GlobalVarManager.checkNetworkConnected(true);

        UcsLogger.logInfo(TAG, "NetWorkReceiver dealOnReceiveNetChange(context=" + context + ", intent=" + intent

                + ", isConnected=" + isConnected);

        String localIpAddress = SipDeviceUtil.getLocalIpAddress();
        UcsLogger.logDebug(TAG, "dealOnReceiveNetChange localIpAddress = " + localIpAddress

                + ",lastNetIp = " + lastNetIp + ",lastNetConnectStatus = " + lastNetConnectStatus

                + ",isConnected = " + isConnected + ",lastDealTime = " + lastDealTime + ",currentTime = " + System.currentTimeMillis());


        String oldNetIp = lastNetIp;


        if (lastNetConnectStatus != isConnected || null == lastNetIp

                || !lastNetIp.equals(localIpAddress))
        {

            isNetChange = true;

            lastNetConnectStatus = isConnected;

            if (isConnected)
            {

                lastNetIp = localIpAddress;

                lastDealTime = System.currentTimeMillis();

            }

        }
        else
        {

            long dealTime = System.currentTimeMillis();

            // The same three-second window as dealOnReceive2, measured against the shared
            // lastDealTime.
            if ((dealTime - lastDealTime) > 3 * 1000)
            {

                isNetChange = true;

                lastDealTime = dealTime;

            }
            else
            {

                isNetChange = false;

            }

        }



        UcsLogger.logInfo(TAG, "dealOnReceiveNetChange isNetChange:" + isNetChange);

        if (isNetChange)
        {

            SdkManager.getInstance().setNetInfo();



            if (!netChangedNotified)
            {

                netChangedNotified = true;

                UcsLogger.logDebug(TAG, "dealOnReceiveNetChange onNetworkChangedNotify");

                UcspManager.getInstance().onNetworkChangedNotify("", isConnected, localIpAddress);

            }



            if (isConnected)
            {

                UcsLogger.logInfo(TAG,

                        "dealOnReceiveNetChange receive system broadcast, network become avaible. local ip: "

                        + SipDeviceUtil.getLocalIpAddress());



                // Unlike dealOnReceive2, no checkLoginStatus2 call comes before these events.
                LoginStatusEvent onlineStatusEvent = new LoginStatusEvent(200201);

                EventBus.getDefault().post(onlineStatusEvent);



                NetWorkChangeEvent event = new NetWorkChangeEvent(200201);

                event.setLastIp(oldNetIp);

                event.setCurrentIp(localIpAddress);


                EventBus.getDefault().post(event);


            }
            else
            {

                UcsLogger.logInfo(TAG, "dealOnReceiveNetChange receive system broadcast, network become not avaible.");



                LoginStatusEvent onlineStatusEvent = new LoginStatusEvent(200202);

                EventBus.getDefault().post(onlineStatusEvent);

                NetWorkChangeEvent event = new NetWorkChangeEvent(200202);

                EventBus.getDefault().post(event);

            }




        }


        UcsLogger.logDebug(TAG, "NetWorkReceiver dealOnReceiveNetChange Method onReceive(...) end.");
        }
    }

    /**
     * Both overloads return GlobalVarManager.isNetworkConnected().
     */
    public static boolean isNetworkAvailable()
    {
        return isNetworkAvailable(MainService.appContext);
    }

    public static boolean isNetworkAvailable(Context context)
    {
        return GlobalVarManager.isNetworkConnected();
    }

    /**
     * Maps the active network to a code: 0 when there is none or it is unrecognised, 1 for type 1
     * (ConnectivityManager.TYPE_WIFI). For type 0 (TYPE_MOBILE), extra info ending in "cmnet"
     * (case-insensitive) gives 3, other non-blank extra info gives 2, and blank extra info leaves
     * 0.
     */
    public static int getNetworkType2()
    {
        UcsLogger.logDebug(TAG, "NetWorkReceiver Enter into getNetworkType()... ");
        int netType = 0;

        ConnectivityManager connManager =
                (ConnectivityManager) MainService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connManager)
        {
            return netType;
        }

        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

        if (null == activeNetInfo)
        {
            return netType;
        }

        int nType = activeNetInfo.getType();
        if (0 == nType)
        {
            String netString = activeNetInfo.getExtraInfo();
            if (!SipDeviceUtil.isWhitespaceOnly(netString))
            {
                if (netString.toLowerCase().endsWith("cmnet"))
                {
                    netType = 3;
                }
                else
                {
                    netType = 2;
                }
            }
        }
        else if (1 == nType)
        {
            netType = 1;
        }

        UcsLogger.logDebug(TAG, "NetWorkReceiver Method getNetworkType() finish. netType=" + netType);

        return netType;
    }
}
