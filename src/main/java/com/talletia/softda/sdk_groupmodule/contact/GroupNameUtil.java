/*
 * Resolves display names for users and groups. saveName stores user names in GroupDataCache's
 * shared nameMap, and getCachedName and getDisplayName read them back, with resolveName falling
 * back to a name taken from the uri. When MainService.isSdCardReady() is false, names are
 * converted to pinyin through PSManager, partly on a worker thread whose Handler is created by
 * init(), so init() must run before saveName or getDisplayName reach that path. getPinyin runs
 * PSManager calls one at a time under a single lock, and group uris, recognised by
 * SipDeviceUtil.GM_DOMAIN, go to GroupDataCache.getGroupDisplayName.
 */
package com.talletia.softda.sdk_groupmodule.contact;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitKotlinUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 名称工具类
 * 封装群组名称转换
 */
public class GroupNameUtil {

    private static Handler workHandler;
    /**
     * Uris of groups that arrived with their own name, added by GroupDataCache.batchPut.
     */
    private static Set<String> pendingUris = new HashSet<>();
    /**
     * Names stored through putCachedName, which getDisplayName reads first when
     * MainService.isSdCardReady() is false.
     */
    private static ConcurrentHashMap<String, String> nameCache = new ConcurrentHashMap<>();
    /**
     * Makes getPinyin calls into PSManager run one at a time.
     */
    private static Lock lock = new ReentrantLock();
    private static boolean enabled = false;

    public static void init() {
        UcsLogger.logInfo("GroupModuleNameUtil", "GroupModuleNameUtil init!");
        // workHandler stays null until this runs, and each later call replaces it with a handler
        // on a new thread.
        HandlerThread workerThread = new HandlerThread("nameUtilThread");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
    }

    public static String getSelfUri() {
        return MainService.getUserUri();
    }

    public static String getDisplayName(String memberUri) {
        if (TextUtils.isEmpty(memberUri))
            return "";

        String userUri = memberUri;
        // A bare id is retried in sip form; if neither form has a user part between ':' and '@',
        // the input is returned unchanged.
        if(!hasNamedUri(memberUri)) {
            userUri = SipDeviceUtil.buildSipUri(memberUri);
            if(!hasNamedUri(userUri)) {
                return  memberUri;
            }
        }

        if (isGroupUri(userUri))
            return GroupDataCache.getGroupDisplayName(userUri);

        String userName = "";
        Map<String, String> nameMap = GroupDataCache.getNameMap();
        // In this mode the raw name is used, and a missing name triggers a forced account-detail
        // refresh for that uri.
        if (MainService.isSdCardReady()) {
            userName = nameMap.get(userUri);
            if (TextUtils.isEmpty(userName)) {
                PortraitKotlinUtil.INSTANCE.forceUpdateAccountDetail(userUri);
            }
        } else {
            userName = nameCache.get(userUri);
            // Otherwise a nameCache entry is used first; failing that, the nameMap entry is
            // converted to pinyin right away and the conversion is also queued on the worker
            // thread.
            if (TextUtils.isEmpty(userName) && hasNamedUri(userUri)) {
                final String pureName = userName = nameMap.get(userUri);
                if (!TextUtils.isEmpty(pureName)) {
                    userName = resolvePinyin(userUri, pureName);
                    final String uri = userUri;
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resolvePinyin(uri, pureName);
                        }
                    });
                }
            }
        }
        return resolveName(userUri, userName);
    }

    public static void saveName(String userUri, String userName) {

        // Group uris never enter nameMap.
        if (isGroupUri(userUri))
            return;

        Map<String, String> nameMap = GroupDataCache.getNameMap();
        if (nameMap == null)
            return;
        if (userName == null || userUri == null || TextUtils.isEmpty(userName)) {
            return;
        }

        // Names made only of digits are kept out of nameMap.
        if (!isGroupUri(userUri) && !TextUtils.isDigitsOnly(userName)) {
            nameMap.put(userUri, userName);
        }

        // Pinyin work goes to the front of the worker queue, ahead of conversions posted by
        // getDisplayName.
        if (TextUtils.isEmpty(nameCache.get(userUri)) && !MainService.isSdCardReady()) {
            workHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    resolvePinyin(userUri, userName);
                }
            });
        }

    }

    public static String getSortName(String userUri) {
        if (userUri == null)
            return "";
        String chineseName = getCachedName(userUri);
        // The sort key is the pinyin of the cached name, and resolveName supplies a uri-based key
        // if the conversion gives nothing.
        String namePinyin = getPinyin(chineseName);
        return resolveName(userUri, namePinyin);
    }

    public static String getSelfCachedName() {
        return getCachedName(MainService.getUserUri());
    }

    public static String getCachedName(String userUri) {
        if (userUri == null)
            return "";
        String userName = GroupDataCache.getNameMap().get(userUri);
        userName = resolveName(userUri, userName);
        return userName;
    }

    public static void addPendingUri(String uri) {
        pendingUris.add(uri);
    }

    public static boolean isPendingUri(String contactUri) {

        return contactUri != null && pendingUris.contains(contactUri);
    }

    public static boolean hasNamedUri(String uri) {
        return !TextUtils.isEmpty(uri)
                && uri.contains(":") && uri.contains("@")
                && uri.indexOf("@") > uri.indexOf(":")
                && !TextUtils.isEmpty(uri.substring(uri.indexOf(":") + 1, uri.indexOf("@")));
    }

    public static String extractName(String uri) {
        if (TextUtils.isEmpty(uri))
            return uri;
        return hasNamedUri(uri) ? uri.substring(uri.indexOf(":") + 1, uri.indexOf("@")) : uri;
    }


    public static boolean isGroupUri(String uri) {
        // Matches GM_DOMAIN anywhere in the trimmed uri.
        if (null == uri || uri.length() <= 0 || !uri.trim().contains(SipDeviceUtil.GM_DOMAIN)) {
            return false;
        }

        return true;
    }

    private static String getPinyin(String chName) {
        try {
            // An SdkException from PSManager is logged, and the method then gives an empty string.
            lock.lock();
            return PSManager.getInstance().getPinyinByNameWithBlank(chName);
        } catch (SdkException e) {
            UcsLogger.logError("GroupModuleNameUtil", " PSManager.getInstance().getPinyinByName(chName) error  chName=" + chName);
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return "";
    }


    private static String resolvePinyin(String userUri, String userName) {
        // Group uris and empty inputs give an empty string without calling PSManager.
        if (TextUtils.isEmpty(userUri) || TextUtils.isEmpty(userName) || isGroupUri(userUri))
            return "";

        return getPinyin(userName);
    }

    public static void putCachedName(String userUri, String userName) {
        // Empty names and names made only of digits are not cached; userUri must be non-null
        // because ConcurrentHashMap rejects null keys.
        if (TextUtils.isEmpty(userName) || TextUtils.isDigitsOnly(userName)) {
            return;
        }
        nameCache.put(userUri, userName);
    }

    /**
     * userUri must be non-null. An empty name falls back to "" for group uris, to the user part
     * for sip uris in COMPANY_DOMAIN, and to the uri itself otherwise.
     */
    private static String resolveName(String userUri, String userName) {
        if (TextUtils.isEmpty(userName)) {
            if (userUri.contains(SipDeviceUtil.GM_DOMAIN)) {
                userName = "";
            } else if (userUri.contains("sip:") && userUri.contains(SipDeviceUtil.COMPANY_DOMAIN)) {
                userName = SipDeviceUtil.getUserFromSipUri(userUri);
            } else {
                userName = userUri;
            }
        }

        // A name made only of digits triggers an account-detail request for the uri without its
        // sip domain, except for group uris; the name itself is still returned.
        if (TextUtils.isDigitsOnly(userName)) {
            if (!isGroupUri(userUri)) {
                AppServices.getAccountService().getAccountDetails(SipDeviceUtil.stripSipDomain(userUri), true);
            }
        }
        return userName;
    }
}
