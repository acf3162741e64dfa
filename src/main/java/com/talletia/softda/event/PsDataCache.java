/*
 * Process-wide static cache of contact, public-account, group and auto-translation data, read by
 * display-name, photo and translation helpers that fall back to defaults when an entry is missing.
 * Other code fills the shared collections, for example through putRoster, putPubAccount and
 * parseTranslateList. Results therefore depend on what has been loaded before a call. Roster and
 * account maps are concurrent and translation sessions are read through a snapshot copy, while the
 * plain HashSet and ArrayList fields have no locking of their own. A few values are loaded lazily
 * from JniNative and kept for later calls.
 */
package com.talletia.softda.event;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.PubAccountMenuItem;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.DesUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PsDataCache {
    /**
     * whiteList and specialUris back inWhiteList and isSpecialUri. These HashSets are not
     * synchronized.
     */
    public static Set<String> whiteList = new HashSet<>();
    public static Set<String> blackList = new HashSet<>();
    public static Set<String> specialUris = new HashSet<>();
    /**
     * Maps a URI to a number string. getUriNumber accepts only values made of digits.
     */
    public static Map<String, String> uriToNumber = new HashMap<>();
    /**
     * Per-chat translation settings. Readers copy this list before scanning it and take the first
     * entry whose chatUri matches.
     */
    public static List<AutoTransSession> autoTransSessions = new ArrayList<>();
    public static boolean enabled;
    public static Map<String, String> translationMap = new HashMap<>();
    /**
     * Parallel lists filled together by parseTranslateList, so index i in nameList and index i in
     * keyList describe the same language.
     */
    public static ArrayList<String> nameList = new ArrayList<>();
    public static ArrayList<String> keyList = new ArrayList<>();

    public static ConcurrentHashMap<String, Integer> unreadCounts = new ConcurrentHashMap<>();

    /**
     * Friend and group URIs. Copy-on-write lists let callers iterate them while other threads add
     * or remove entries.
     */
    public static CopyOnWriteArrayList<String> friendUris = new CopyOnWriteArrayList<>();
    public static CopyOnWriteArrayList<String> groupUris = new CopyOnWriteArrayList<>();
    public static ConcurrentHashMap<String, PubAccount> pubAccounts = new ConcurrentHashMap<>();
    /**
     * Roster per URI. ConcurrentHashMap rejects null keys and values, so putRoster needs a
     * non-null roster.uri.
     */
    public static ConcurrentHashMap<String, Roster> rosters = new ConcurrentHashMap<>();
    /**
     * Zero means not loaded yet; see getMergeNum.
     */
    private static int mergeNum = 0;
    /**
     * Filled from JniNative by getInternalUsers.
     */
    private static Set<String> internalUserSet = new HashSet<>();

    public static boolean inWhiteList(String uri) {
        return !TextUtils.isEmpty(uri) && null != whiteList && whiteList.contains(uri);
    }

    /**
     * Returns null when no mapping exists or the stored text is not purely digits. For example
     * "12345" gives 12345L, while "12a" gives null. A digit string longer than a long can hold
     * makes Long.valueOf throw NumberFormatException.
     */
    public static Long getUriNumber(String uri) {
        if (uriToNumber == null) {
            return null;
        }

        String number = uriToNumber.get(uri);
        if (number != null && !TextUtils.isEmpty(number) && number.matches("^[0-9]*$")) {
            return Long.valueOf(number);
        }
        return null;
    }

    /**
     * Scans a snapshot, so later changes to autoTransSessions do not disturb the loop. The first
     * session with an equal chatUri decides: autoTrans 0 means off and any other value means on.
     * No match, or an empty uri, yields false.
     */
    public static boolean isAutoTransOn(String uri) {
        boolean isAutoTransOn = false;
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        ArrayList<AutoTransSession> autoTransSessionsCopy = new ArrayList<>(autoTransSessions);
        for (AutoTransSession session : autoTransSessionsCopy) {
            if (session.chatUri.equals(uri)) {
                if (0 == session.autoTrans) {
                    isAutoTransOn = false;
                } else {
                    isAutoTransOn = true;
                }
                break;
            }
        }
        return isAutoTransOn;
    }

    /**
     * A chat with no stored session follows the system setting. Only a followSystem value of 0
     * opts out.
     */
    public static boolean isFollowSystem(String uri) {
        AutoTransSession session = getAutoTransSession(uri);
        if (session == null) return true;
        if (0 == session.followSystem) return false;
        return true;
    }

    // 每项以 "#" 分隔, 格式为 key|name
    public static void parseTranslateList(String content) {
        // Both lists are cleared and refilled together to keep their indexes aligned, and content
        // must not be null. For example "zh|Chinese#en|English" yields keyList [zh, en] and
        // nameList [Chinese, English]. An item without "|" is skipped, and text after a second "|"
        // is dropped.
        nameList.clear();
        keyList.clear();
        String[] items = content.split("#");
        for (String item: items) {
            String[] nameAndKey = item.split("\\|");
            if (nameAndKey.length > 1) {
                nameList.add(nameAndKey[1]);
                keyList.add(nameAndKey[0]);
            }
        }
    }

    /**
     * Returns the live keyList for a Chinese UI and nameList otherwise, not copies, so a caller
     * that changes the result changes the cache.
     */
    public static ArrayList<String> getLanguageList() {
        if (PreferenceUtil.isChinese()) {
            return keyList;
        }
        return nameList;

    }

    /**
     * With a Chinese UI, a display name is mapped to the key at the same index in keyList. An
     * unknown name, or any name under a non-Chinese UI, comes back unchanged.
     */
    public static String getLanguageKey(String name) {
        if (PreferenceUtil.isChinese()) {
            for (int i = 0; i < nameList.size(); i++) {
                if (nameList.get(i).equals(name)) {
                    return keyList.get(i);
                }
            }
            return name;

        }
        return name;
    }



    /**
     * Unlike isAutoTransOn, this skips entries with an empty chatUri. It returns the first match
     * from a snapshot, or null.
     */
    public static AutoTransSession getAutoTransSession(String uri) {
        UcsLogger.logDebug("PsModuleDatacache", "getAutoTranslateValue uri:" + uri);
        ArrayList<AutoTransSession> autoTransSessionsCopy = new ArrayList<>(autoTransSessions);
        for(AutoTransSession session: autoTransSessionsCopy){
            if (!TextUtils.isEmpty(session.chatUri) && session.chatUri.equals(uri)) {
                return session;
            }
        }
        return null;
    }

    public static boolean isEnabled(){
        return PsDataCache.enabled;
    }

    /**
     * A session's own target is used only when its followSystem is 0. Otherwise the default for
     * the UI language applies.
     */
    public static String getTranslateTarget(String uri){
        String defaultLanguage = getDefaultLanguage();
        AutoTransSession session = getAutoTransSession(uri);
        if (session != null && session.followSystem == 0) {
            return session.target;
        }
        return defaultLanguage;
    }

    /**
     * A stored session's target wins whatever its followSystem value. The chosen name is then
     * passed through getLanguageKey for display.
     */
    public static String getDefaultTranslateLanShow(String uri) {
        String language = PreferenceUtil.isChinese() ? "Simplified Chinese" : "English";
        AutoTransSession session = getAutoTransSession(uri);
        if (session != null) {
            language = session.target;
        }
        UcsLogger.logDebug("PsModuleDatacache", "getDefaultTranslateLanShow session = " + session + " language:" + language);
        return getLanguageKey(language);
    }

    public static String getDefaultLanguage() {
        return PreferenceUtil.isChinese() ? "Simplified Chinese" : "English";
    }


    /**
     * Returns the cached roster or null and queries nothing else.
     */
    public static Roster getRoster2(String uri) {
        return (rosters.containsKey(uri) && null != rosters.get(uri)) ? rosters.get(uri) : null;
    }

    /**
     * Only URIs already in the cache are touched. The existing roster keeps its other fields and
     * takes the new photoIndex.
     */
    public static void updateRosterPhoto(Roster roster) {
        if (rosters.containsKey(roster.uri)) {
            Roster tempRoster = rosters.get(roster.uri);
            if (null != tempRoster) {
                tempRoster.photoIndex = roster.photoIndex;
            } else {
                rosters.put(roster.uri, roster);
            }
        }
    }

    /**
     * Returns an empty string for an unknown URI, for a roster without photoIndex, or when
     * PSManager throws SdkException. Otherwise it returns the logo path PSManager builds from this
     * URI and photoIndex.
     */
    public static String getRosterPhotoPath(String uri) {
        if (rosters.containsKey(uri)) {
            try {
                Roster roster = rosters.get(uri);
                if (null == roster) {
                    return "";
                }
                if (TextUtils.isEmpty(roster.photoIndex)){
                    return "";
                }

                return PSManager.getInstance().getLogoPath(uri, 6, roster.photoIndex);
            } catch (SdkException e) {
                e.printStackTrace();
            }

        }

        return "";
    }

    /**
     * MainService.isSdCardReady() selects the fields. When it is true, the result is the roster
     * name, or the user part of the SIP URI when the name is empty. When it is false, the result
     * is enName, or pinyinName when enName is empty. An unknown URI gives null.
     */
    public static String getRosterDisplayName(String uri) {
        Roster rosterInfo = getRoster2(uri);
        if (null != rosterInfo) {
            if (MainService.isSdCardReady()) {
                return !TextUtils.isEmpty(rosterInfo.name) ? rosterInfo.name : SipDeviceUtil.getUserFromSipUri(rosterInfo.uri);
            } else {
                return !TextUtils.isEmpty(rosterInfo.enName) ? rosterInfo.enName : rosterInfo.pinyinName;
            }

        }

        return null;
    }

    /**
     * enName is used only when it is non-empty and has no character in the range checked by
     * isChineseChar; otherwise pinyinName is used. Without a roster, the sort name from
     * GroupNameUtil is returned.
     */
    public static String getRosterEnName(String uri) {
        Roster rosterInfo = getRoster2(uri);
        if (rosterInfo == null) {
            return GroupNameUtil.getSortName(uri);
        }
        if (!TextUtils.isEmpty(rosterInfo.enName) && !containsChinese(rosterInfo.enName)) {
            return rosterInfo.enName;
        }
        return rosterInfo.pinyinName;
    }

    /**
     * Differs from getRosterEnName only in accepting an enName that contains Chinese characters.
     */
    public static String getRosterEnNameStrict(String uri) {//如果enName为空就使用pinyinName
        Roster rosterInfo = getRoster2(uri);
        if (rosterInfo == null) {
            return GroupNameUtil.getSortName(uri);
        }
        if (!TextUtils.isEmpty(rosterInfo.enName)) {
            return rosterInfo.enName;
        }
        return rosterInfo.pinyinName;
    }

    /**
     * The cached name from GroupNameUtil covers both a missing roster and an empty roster name.
     */
    public static String getRosterName(String uri) {
        Roster rosterInfo = getRoster2(uri);
        if (rosterInfo == null) {
            return GroupNameUtil.getCachedName(uri);
        }
        return !TextUtils.isEmpty(rosterInfo.name) ? rosterInfo.name : GroupNameUtil.getCachedName(uri);
    }

    /**
     * Null input is ignored. An existing roster with the same uri is replaced.
     */
    public static void putRoster(final Roster roster) {
        if (null == rosters || null == roster) {
            return;
        }

        rosters.put(roster.uri, roster);
    }

    /**
     * Returns a separate ArrayList, so callers can change it without touching friendUris.
     */
    public static ArrayList<String> getFriendUris() {
        return new ArrayList<>(PsDataCache.friendUris);
    }

    /**
     * Uses the same isSdCardReady switch as getRosterDisplayName but returns name or enName with
     * no fallback. An unknown account gives an empty string.
     */
    public static String getPubAccountDisplayName(String uri) {
        PubAccount pubAccount = getPubAccount(uri);
        if (pubAccount != null) {
            if (MainService.isSdCardReady()) {
                 return  pubAccount.name;
            }else {
                return  pubAccount.enName;
            }
        }
        return "";
    }

    public static String getPubAccountName(String uri) {
        PubAccount pubAccount = getPubAccount(uri);
        return  pubAccount != null ? pubAccount.name : "";
    }

    public static String getPubAccountEnName(String uri) {
        PubAccount pubAccount = getPubAccount(uri);
        return  pubAccount != null ? pubAccount.enName : "";
    }

    /**
     * Starts from the URI itself. When isSdCardReady is true, pinyinName is used unless it is
     * blank. Otherwise enName is used unless blank, then pinyinName, which may itself be blank.
     */
    public static String getPubAccountShowName(String uri) {
        PubAccount pubAccount = getPubAccount(uri);
        String pubAccountName = uri;
        if (pubAccount != null) {
            if (MainService.isSdCardReady()) {
                pubAccountName = !SipDeviceUtil.isBlank(pubAccount.pinyinName) ? pubAccount.pinyinName : uri;
            } else {
                pubAccountName = !SipDeviceUtil.isBlank(pubAccount.enName) ? pubAccount.enName : pubAccount.pinyinName;
            }

        }

        return  pubAccountName;
    }

    /**
     * Returns the account's own menu list, not a copy, or null when the account is unknown.
     */
    public static ArrayList<PubAccountMenuItem> getPubAccountMenu(String uri) {
        ArrayList<PubAccountMenuItem> menuList = null;
        if (pubAccounts != null) {
            if (pubAccounts.containsKey(uri)) {
                PubAccount pubAccount = pubAccounts.get(uri);
                if (pubAccount != null) {
                    menuList = pubAccount.menuItemList;
                }
            }
        }
        return menuList;
    }

    public static int getGroupCount() {
        if (groupUris != null) {
            return groupUris.size();
        }
        return 0;
    }

    public static boolean isGroupMember(String uri) {
        if (groupUris != null) {
            return groupUris.contains(uri);
        }
        return false;
    }

    public static boolean isSubscribeGroup(String uri) {
        PubAccount pubAccount = getPubAccount(uri);
        if (pubAccount != null) {
            return pubAccount.isSubscribeGroup();
        }
        return false;
    }

    public static String getPubAccountLogoPath(String uri) {
        if (pubAccounts != null) {
            if (pubAccounts.containsKey(uri)) {
                return pubAccounts.get(uri).logoPath;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when there are no group URIs. Group URIs without a
     * public account entry are skipped, and the order follows groupUris.
     */
    public synchronized static ArrayList<PubAccount> getGroupPubAccounts() {
        ArrayList<PubAccount> groupPubAccounts = new ArrayList<>();
        if (groupUris == null || groupUris.isEmpty()) {
            return null;
        }
        for (String uri : groupUris) {
            if (pubAccounts.containsKey(uri)) {
                groupPubAccounts.add(pubAccounts.get(uri));
            }
        }
        return groupPubAccounts;
    }

    public static boolean isSpecialUri(String uri) {
        return null != specialUris && specialUris.contains(uri);
    }
    /**
     * Builds a URL that carries the login context. A null url gives an empty string and a blank
     * token gives null. The token is URL-encoded, and the user number and names are DES-encrypted
     * with DesUtil. A name that is empty, or a value lost to an exception in that step, is
     * appended as the text null. The query starts with "&" when url already contains "?",
     * otherwise with "?", so "/page?a=1" becomes "/page?a=1&appid=...".
     */
    public static String appendLoginUserInfo(String url) {
        UcsLogger.logDebug("PsModuleDatacache", "appendLoginUserInfo url[" + url + "]");
        String appId = AppConfig2.getAppId();
        String appName = AppConfig2.getAppName();
        String token = LoginUtil.getToken();
        String userNo = null;
        String userName = null;
        String userNameEn = null;
        String tempUrl = "";

        if (null != url) {
            try {
                if (SipDeviceUtil.isBlank(token)) {
                    UcsLogger.logDebug("PsModuleDatacache", "token is notfound ");
                    return null;
                }

                token = URLEncoder.encode(token, "UTF-8");

                userNo = DesUtil.encryptDes(LoginUtil.getUserNo(), "DES_KEY_PLACEHOLDER");
                String chineseName = LoginUtil.getChineseName();
                if (!TextUtils.isEmpty(chineseName)) {
                    userName = DesUtil.encryptDes(chineseName, "DES_KEY_PLACEHOLDER");
                }

                String englishName = LoginUtil.getEnglishName();
                if (!TextUtils.isEmpty(englishName)) {
                    userNameEn = DesUtil.encryptDes(englishName, "DES_KEY_PLACEHOLDER");
                }
            } catch (Exception e) {
                UcsLogger.logDebug("PsModuleDatacache", "appendLoginUserInfo  Exception");
                e.printStackTrace();
            }

            String language;
            // mlang follows the UI language: zh for Chinese, en otherwise.
            if (PreferenceUtil.isChinese()){
                language = "&mlang=zh";
            } else {
                language = "&mlang=en";
            }

            if (url.contains("?")) {
                tempUrl = url + "&appid=" + appId + "&appname=" + appName + "&token=" + token + "&userno=" + userNo
                        + "&username=" + userName + "&usernameEn=" + userNameEn + "&wmark=0" + language;
            } else {
                tempUrl = url + "?appid=" + appId + "&appname=" + appName + "&token=" + token + "&userno=" + userNo
                        + "&username=" + userName + "&usernameEn=" + userNameEn + "&wmark=0" + language;
            }
        }

        return tempUrl;
    }

    public static boolean isFriend(String uri) {
        return (friendUris != null) && friendUris.contains(uri);
    }

    /**
     * A missing pinyinName is computed and written into the cached roster before cloning, so the
     * cache is updated as a side effect, and each returned roster is a clone. The user's own
     * roster is added when self messages are allowed and it is not already a friend. A
     * CloneNotSupportedException discards the whole list and returns null.
     */
    public static ArrayList<Roster> getFriendRosterList() {
        UcsLogger.logDebug("PsModuleDatacache", "getFriendRosterList");
        ArrayList<Roster> result = new ArrayList<>();
        try {
            for (String friendUri : friendUris) {
                Roster rosterInfo = getRoster2(friendUri);
                if (rosterInfo == null) {
                    continue;
                }
                if (TextUtils.isEmpty(rosterInfo.pinyinName)) {
                    try {
                        UcsLogger.logDebug("PsModuleDatacache", "getFriendRosterList uri:" + friendUri + " need get pinyinName");
                        rosterInfo.pinyinName = PSManager.getInstance().getPinyinByNameWithBlank(rosterInfo.name);
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }
                }
                result.add((Roster) rosterInfo.clone());
            }

            String myUri = LoginUtil.getSipUri();
            if (AppConfig2.isAllowedSelfMessage() && !friendUris.contains(myUri)) {
                Roster rosterInfo = getRoster2(myUri);
                if (null != rosterInfo) {
                    UcsLogger.logDebug("PsModuleDatacache", "getFriendRosterList getRoster(myUri):" + rosterInfo);
                    result.add((Roster) rosterInfo.clone());
                } else {
                    UcsLogger.logDebug("PsModuleDatacache", "getFriendRosterList getRoster(myUri) is null");
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Empties both URI lists; rosters and public accounts stay cached.
     */
    public static void clearFriendsAndGroups() {
        friendUris.clear();
        groupUris.clear();
    }

    /**
     * Returns true as soon as one character falls in the range tested by isChineseChar. Null and
     * empty strings give false.
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        boolean isConatin = false;
        char strArray[] = str.toCharArray();
        for (char c : strArray) {
            if (isChineseChar(c)) {
                isConatin = true;
                break;
            }
        }
        return isConatin;
    }

    public static boolean isBusinessRoster(String uri){
        Roster roster = getRoster2(uri);
        if (null == roster) return false;

        return roster.isBusiness;
    }

    /**
     * Loaded lazily from JniNative. A result of 0 looks the same as not loaded, so the native call
     * repeats until it returns a non-zero value.
     */
    public static int getMergeNum(){
        if (mergeNum == 0) {
            mergeNum = JniNative.jniGetMergeNum();
        }
        return mergeNum;
    }

    /**
     * Parses the comma-separated native list into the set and returns the live set; for example
     * "a,b" yields {a, b}. An empty native result leaves the set empty, so the next call asks
     * again.
     */
    public static Set<String> getInternalUsers(){
        if(internalUserSet.isEmpty()){
            String users = JniNative.jniGetInternalUsers();
            if(!TextUtils.isEmpty(users)){
                String[] userList = users.split(",");
                if (userList != null && userList.length > 0) {
                    for (String user : userList) {
                        internalUserSet.add(user);
                    }
                }
            }
        }

        return internalUserSet;
    }

    /**
     * True only when the user's own roster exists and reports the flag. hasJoinCall follows the
     * same pattern.
     */
    public static boolean hasMobileCall(){
        Roster myRoster = getMyRoster();
        return !(myRoster == null ||  false == myRoster.isHasMobileCall());
    }

    public static boolean hasJoinCall(){
        Roster myRoster = getMyRoster();
        return !(myRoster == null ||  false == myRoster.isHasJoinCall());
    }

    /**
     * Looks up the roster stored under MainService's current user URI.
     */
    public static Roster getMyRoster() {
        return getRoster2(MainService.getUserUri());
    }

    public static void putPubAccount(final PubAccount pubAccount) {
        if (null == pubAccounts || null == pubAccount) {
            return;
        }

        pubAccounts.put(pubAccount.uri, pubAccount);
    }

    public static PubAccount getPubAccount(String uri) {
        if (null != pubAccounts) {
            return pubAccounts.get(uri);
        }

        return null;
    }

    /**
     * A blank uri or name does nothing. The pinyin is computed before the lookup, so for an
     * unknown account it is computed and then dropped. An SdkException leaves the account
     * unchanged.
     */
    public static void setPubAccountPinyin(String uri, String name) {
        if (!SipDeviceUtil.isBlank(uri) && !SipDeviceUtil.isBlank(name)) {

            try {
                String pinyinName = PSManager.getInstance().getPinyinByName(name);
                PubAccount account = pubAccounts.get(uri);
                if (account != null) {
                    account.pinyinName = pinyinName;
                }
            } catch (SdkException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Tests the basic CJK Unified Ideographs range U+4E00 to U+9FA5. Characters outside it, such
     * as CJK punctuation or extension blocks, count as non-Chinese.
     */
    public static boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Requires a non-null roster and does nothing unless uri and name are set. An enName without
     * Chinese characters is copied as the pinyin name; otherwise pinyin with blanks is generated
     * from name. On SdkException, pinyinName keeps its previous value.
     */
    public static void fillPinyinName(Roster roster) {
        if (TextUtils.isEmpty(roster.uri) || TextUtils.isEmpty(roster.name)) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(roster.enName) && !containsChinese(roster.enName)) {
                roster.pinyinName = roster.enName;
            } else {
                roster.pinyinName = PSManager.getInstance().getPinyinByNameWithBlank(roster.name);
            }
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }
}
