/*
 * Answers device and network queries with static methods: free storage, connectivity as 1 or 0,
 * host-to-IPv4 lookup, the local address used toward a destination, terminal type, audio duration,
 * current thread id and a constant app id. Most methods delegate to SystemUtil or SocketUtil. The
 * only state is the fallback address map, filled once in the static initializer and only read
 * afterwards.
 */
package com.talletia.softda.sdk.jni;

import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.SocketUtil;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class JniCommon
{
    private static final String TAG = "JniCommon";

    // Fallback addresses used when DNS resolution fails
    private static Map<String, String> ipCachePool = new HashMap<String, String>();

    /**
     * The map is filled once, when the class loads. After that, getIpByName only reads it, so
     * lookups never write to the HashMap.
     */
    static
    {
        ipCachePool.put("portal.example", "203.0.113.10");
        ipCachePool.put("region-a.portal.example", "203.0.113.11");
        ipCachePool.put("region-b.portal.example", "203.0.113.12");
        ipCachePool.put("region-c.portal.example", "203.0.113.13");
        ipCachePool.put("region-d.portal.example", "203.0.113.14");
        ipCachePool.put("region-e.portal.example", "203.0.113.15");
    }

    /**
     * This method is package-private, so it is reachable only from this package.
     */
    static long getSDCardFreeSize()
    {
        return SystemUtil.getSDFreeSize();
    }

    public static int checkCurrentNetStatus()
    {
        // The boolean is mapped to an int: 1 when SystemUtil reports a connection, 0 otherwise.
        return SystemUtil.isNetworkConnected() ? 1 : 0;
    }

    public static String getIpByName(String strDNSName)
    {
        SdkLog.i(TAG, "getIpByName:" + strDNSName + " --> start");
        // A null or empty name returns null at once, before any lookup or fallback.
        if (StringUtils.isEmpty(strDNSName))
        {
            return null;
        }
        String strIp = "";
        try
        {
            // If the lookup throws, the exception is printed and strIp stays empty, which sends
            // the method to the fallback below.
            strIp = SocketUtil.getIpByDomain(strDNSName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // An empty or non-IPv4 answer, such as an IPv6 string, is replaced by the map entry for
        // that exact name. A name missing from the map makes the method return null.
        if (StringUtils.isEmpty(strIp) || !StringUtils.isIpV4(strIp))
        {
            SdkLog.e(TAG, "getIpByName fail strIp[" + strIp + "]");
            strIp = ipCachePool.get(strDNSName);
        }
        SdkLog.i(TAG, "getIpByName:" + strIp + " --> end");
        return strIp;
    }

    public static void playRingSound(int iAlertSoundType)
    {
    }

    public static String getLocalIPAddress(String strDestIp, int nDestPort)
    {
        SdkLog.i(TAG, "Enter into getLocalIPAddress(strDestIp=" + strDestIp + ", nDestPort=" + nDestPort + ")");
        String localIpAddress = SocketUtil.getLocalIp(strDestIp, nDestPort);
        return localIpAddress;
    }

    public static String getTerminalType()
    {
        return SystemUtil.getTerminalType();
    }

    public static String getAudioDuration(String strFilePath)
    {
        return SystemUtil.getAudioDuration(strFilePath);
    }

    public static long getCurrentThreadId()
    {
        Thread thread = Thread.currentThread();
        long id = thread.getId();
        // Each call logs both the thread id and the thread name, then returns only the id.
        SdkLog.i(TAG, "getCurrentThreadId id[" + id + "] name[" + thread.getName() + "]");
        return id;
    }

    public static String getAppID()
    {
        return "ID1002";
    }
}
