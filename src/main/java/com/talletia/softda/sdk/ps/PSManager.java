/*
 * Validates arguments and forwards contact, roster, QR code, public account, chat-room attribute
 * and translation requests to the native layer through JniNative, then routes the native results
 * back out. The request methods mostly return nothing; their outcomes come in later through the
 * public on...Notify methods. Each of those methods switches on a type code and hands the data to
 * the one registered PSObserver, or, for group searches, posts an EventBus event. The observer
 * field is the only mutable state the methods share, and each observer-bound callback is logged
 * and dropped while it is null, so setPSObserver has to be called before results arrive. Some
 * requests take a caller-supplied reqID and others build their own with
 * StringUtils.getUniqueStrId.
 */
package com.talletia.softda.sdk.ps;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.group.event.SearchGroupEvent;
import com.talletia.softda.sdk.group.event.SearchGroupMemberEvent;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.ps.bean.ContactNotifyResult;
import com.talletia.softda.sdk.ps.bean.IsMOA;
import com.talletia.softda.sdk.ps.bean.MuteSetResult;
import com.talletia.softda.sdk.ps.bean.MuteStarTopResult;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.PubAccountNotifyResult;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.ps.bean.RosterQueryMattersNotifyPara;
import com.talletia.softda.sdk.ps.bean.RosterSearchBaseResult;
import com.talletia.softda.sdk.ps.bean.RosterSearchResult;
import com.talletia.softda.sdk.ps.bean.SingleContactNotifyResult;
import com.talletia.softda.sdk.ps.bean.StarSetResult;
import com.talletia.softda.sdk.ps.bean.TopSetResult;
import com.talletia.softda.sdk.ps.observer.PSObserver;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GroupMemberItemInCrease;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton; getInstance is the only way to obtain it, so every caller shares the
 * same observer field.
 */
public class PSManager {
    private static final String TAG = "PSManager";

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread can see a
     * reference to a PSManager whose construction has not finished.
     */
    private static volatile PSManager instance;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private PSManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from each building an instance.
     */
    public static PSManager getInstance() {
        if (instance == null) {
            synchronized (PSManager.class) {
                if (instance == null) {
                    instance = new PSManager();
                }
            }
        }
        return instance;
    }

    /**
     * The single receiver of every forwarded notification. Each setPSObserver call replaces it,
     * and while it is null the private forwarders log an error and drop the result.
     */
    private PSObserver observer;

    /**
     * Replaces any earlier observer, so only one receiver is active at a time. Passing null
     * silences every observer callback, but the EventBus posts for searchRange 1 and 3 in
     * onRosterQueryMattersNotify still happen.
     */
    public void setPSObserver(PSObserver observer) {
        SdkLog.i(TAG, "setPSObserver observer[" + observer + "]");
        this.observer = observer;
    }

    /**
     * Rejects an empty chat room URI or request id before any native call. It then passes an empty
     * target language and false, which makes it identical to the seven-argument overload called
     * with "" and false.
     */
    public void setChatRoomAttribute(String chatRoomURI, int rosterType, int attributeType, boolean isEnable,
        String reqID)
        throws SdkException {
        SdkLog.i(TAG, "setChatRoomAttribute chatRoomURI[" + chatRoomURI + "] rosterType[" + rosterType
            + "] attribute[" + attributeType + "] enable[" + isEnable + "] reqId[" + reqID + "]");
        if (StringUtils.isEmpty(chatRoomURI)) {
            throw new SdkException("chatRoomURI is empty");
        }
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        // The empty string and false fill the translation parameters that this overload does not
        // expose.
        JniNative.jniSetChatRoomAttribute(chatRoomURI, rosterType, attributeType, isEnable, reqID, "", false);
    }

    /**
     * Applies the same two emptiness checks as the shorter overload. targetLang and isDefaultLang
     * go to native unchecked, so a null or empty language reaches the native layer as given.
     * isDefaultLang appears in the log as followSystem.
     */
    public void setChatRoomAttribute(String chatRoomURI, int rosterType, int attributeType, boolean isEnable,
        String reqID, String targetLang, boolean isDefaultLang)
        throws SdkException {
        SdkLog.i(TAG, "setChatRoomAttribute chatRoomURI[" + chatRoomURI + "] rosterType[" + rosterType
            + "] attribute[" + attributeType + "] enable[" + isEnable + "] reqId[" + reqID + "] targetLang["
            + targetLang + "] followSystem[" + isDefaultLang + "]");
        if (StringUtils.isEmpty(chatRoomURI)) {
            throw new SdkException("chatRoomURI is empty");
        }
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        JniNative.jniSetChatRoomAttribute(chatRoomURI, rosterType, attributeType, isEnable, reqID, targetLang,
            isDefaultLang);
    }

    /**
     * Builds a fresh request id on every call and passes the language through without checking it.
     * getTranslateMsgEnable calls this with the PsDataCache default language once translation is
     * enabled.
     */
    public void setTranslateSystemLanguage(String aSystemLanguage) {
        String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug(TAG, "setTranslateSystemLanguage reqId:" + reqId + " aSystemLanguage:" + aSystemLanguage);
        JniNative.jniSetTranslateSystemLanguage(aSystemLanguage, reqId);
    }

    /**
     * Returns at once and does the work on a cached executor thread. The surrounding try only
     * catches a failure to submit the task. An exception thrown inside run is not caught here.
     */
    public void getTranslateMsgEnable() {
        UcsLogger.logDebug(TAG, "getTranslateMsgEnable");
        try {
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    boolean  bTranslateMsgEnable = JniNative.jniGetTranslateMsgEnable();
                    UcsLogger.logDebug(TAG,"getTranslateMsgEnable  enable:" + bTranslateMsgEnable);
                    // The native translation switch is written into the global
                    // MeetingState.isInMeeting, so any code that reads that flag sees this value.
                    MeetingState.isInMeeting = bTranslateMsgEnable;
                    // Both follow-up steps run only when translation is enabled. The
                    // supported-language list is loaded first, so PsDataCache holds the list
                    // before the system language is pushed to native.
                    if(bTranslateMsgEnable){
                        PSManager.this.getSupportTranslateLang();
                        String systemDefaultLanguage = PsDataCache.getDefaultLanguage();
                        PSManager.this.setTranslateSystemLanguage(systemDefaultLanguage);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UcsLogger.logError(TAG, "getTranslateMsgEnable Exception e :" + e.getMessage());
        }
    }

    /**
     * Starts from "English", or "Simplified Chinese" when PreferenceUtil reports a Chinese locale.
     * A cached auto-translate session under "SystemTranslateSessionURI" overrides that default
     * with its target, and the chosen display name is then mapped to a key by
     * PsDataCache.getLanguageKey. For example, a Chinese locale with no session returns the key
     * for "Simplified Chinese". A session whose target is null passes null to getLanguageKey.
     */
    public String getTagetTranslationLanguage() {
        String aTarget = "English";
        if(PreferenceUtil.isChinese()){
            aTarget = "Simplified Chinese";
        }
        AutoTransSession aSession = PsDataCache.getAutoTransSession("SystemTranslateSessionURI");
        if(aSession != null){
            aTarget = aSession.target;
        }
        UcsLogger.logDebug(TAG, "getTagetTranslationLanguage session = " + aSession + " language:" + aTarget);
        return PsDataCache.getLanguageKey(aTarget);
    }

    /**
     * Works in two phases. It first parses the list cached in preferences, so PsDataCache holds
     * the last known languages even if the native call then throws. It then fetches the current
     * list from native, stores it and parses it again. Any exception is only logged, at debug
     * level.
     */
    public void getSupportTranslateLang(){
        try {
            UcsLogger.logDebug(TAG, "getSupportTranslateLang");
            String aSupportTransLang = PreferenceUtil.getString("SUPPORT_TRANSLATE_LANGUAGE", "");
            PsDataCache.parseTranslateList(aSupportTransLang);
            String languages = JniNative.jniGetSupportTranslateLang();
            UcsLogger.logDebug(TAG,"getSupportTranslateLang languages:" + languages);
            // The list is stored before it is parsed, so the first phase of the next call starts
            // from this result.
            PreferenceUtil.setString("SUPPORT_TRANSLATE_LANGUAGE", languages);
            PsDataCache.parseTranslateList(languages);
        } catch (Exception e) {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "getSupportTranslateLang Exception e:" + e.getMessage());
        }
    }

    /**
     * The request id is created here and only logged, never returned, so callers cannot use it to
     * match the reply. The trailing empty strings and 0 fill native parameters that this method
     * does not expose.
     */
    public void getQRCode(String rosterUri, int attribute) throws SdkException {
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "getQRCode reqId[" + reqId + "] rosterUri[" + rosterUri + "] rosterType[" + attribute + "]");
        if (StringUtils.isEmpty(rosterUri)) {
            throw new SdkException("rosterUri is empty");
        }
        JniNative.jniGetQRCode(reqId, rosterUri, attribute, "", "", "", 0);
    }

    /**
     * Rejects an empty scanned string. Like getQRCode, it builds its own request id, which appears
     * only in the log.
     */
    public void scanQRCode(String qrcodeStr) throws SdkException {
        String reqID = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "scanQRCode reqId[" + reqID + "] qrcodeStr[" + qrcodeStr + "]");
        if (StringUtils.isEmpty(qrcodeStr)) {
            throw new SdkException("qrcodeStr is empty");
        }
        JniNative.jniScanQRCode(reqID, qrcodeStr);
    }

    /**
     * Only the URI has to be non-empty. The text may be empty but not null. The native search flag
     * is fixed at 1, and the log masks the text with shieldWithStar.
     */
    public void checkRoster(String uri, String text, int attribute, int resultNum) throws SdkException {
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "checkRoster reqId[" + reqId + "] uri[" + uri + "] name[" + StringUtils.shieldWithStar(text)
            + "] rosterType[" + attribute + "]");
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        // Only null is rejected here, so checkRoster(uri, "", attribute, n) is accepted and an
        // empty name reaches native.
        if (text == null) {
            throw new SdkException("name is null");
        }
        JniNative.jniCheckRoster(reqId, attribute, uri, 1, text, resultNum);
    }

    /**
     * 快速搜索本地通讯录
     *
     * @param reqID 请求ID
     * @param text 关键字
     * @param attribute 搜索范围
     * @param resultNum 结果个数
     * @return 无
     */
    public void searchContent(String reqID, String text, int attribute, int resultNum) throws SdkException {
        // Delegates with an empty system URI, so the full set of checks below also applies to this
        // overload.
        searchContent(reqID, text, attribute, resultNum, "");
    }

    /**
     * 快速搜索本地通讯录
     *
     * @param reqID 请求ID
     * @param text 关键字
     * @param attribute 搜索范围
     * @param resultNum 结果个数
     * @param aSystemURI 联系人URI
     * @return 无
     */
    public void searchContent(String reqID, String text, int attribute, int resultNum, String aSystemURI) throws SdkException {
        SdkLog.i(TAG,
            "searchContent reqId[" + reqID + "] searchKey[" + StringUtils.shieldWithStar(text) + "] searchRange[" + attribute
                + "] maxResultNum[" + resultNum + "] rosterUri[" + aSystemURI + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(text)) {
            throw new SdkException("searchKey is empty");
        }
        // The limit counts encoded bytes, not characters. getBytes() uses the platform default
        // charset, which is UTF-8 on Android, so 85 CJK characters (255 bytes) pass and 86 (258
        // bytes) are rejected.
        if (text.getBytes().length > 256) {
            throw new SdkException("searchKey length over 256 bytes");
        }
        if (resultNum < 0) {
            throw new SdkException("maxResultNum should greater or more 0");
        }
        JniNative.jniQuickSearchContent(reqID, text, attribute, resultNum, aSystemURI);
    }

    /**
     * 通过lbsp查询公众帐号
     *
     * @param uri 公众帐号uri
     * @return 无
     */
    public void checkPubAccount(String uri) throws SdkException {
        // The id from getUniqueStrId is used as the native request id even though the local
        // variable is named rosterID. The native call matches checkRoster(uri, "", 2, 0) exactly:
        // attribute 2, search flag 1, empty text, zero results.
        String rosterID = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "checkPubAccount reqId[" + rosterID + "] uri[" + uri + "] ");
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniCheckRoster(rosterID, 2, uri, 1, "", 0);
    }

    /**
     * 通过不同终端类型信息查询
     *
     * @param rosterList 查询输入参数
     * @param searchAttribute 查询类型
     * @return 无
     */
    public void checkRosterList(String rosterList, int searchAttribute) throws SdkException {
        // No request id is generated. The rosterList string itself appears in the log under the
        // reqId label, and only its emptiness is checked before it reaches native.
        SdkLog.i(TAG, "checkRosterList reqId[" + rosterList + "]type[" + searchAttribute + "]");
        if (StringUtils.isEmpty(rosterList)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniCheckRosterList(rosterList, searchAttribute);
    }

    /**
     * 添加单个联系人
     *
     * @param reqID	业务请求ID
     * @param rosterUri	(IN)需要新增联系人URI
     * @param rosterName	(IN)需要新增联系人的显示名称
     * @return 无
     */
    public void addOneSingleContact(String reqID, String rosterUri, String rosterName) throws SdkException {
        // All three strings must be non-empty, and they are checked in argument order, so a call
        // missing both URI and name reports the URI first. The log masks the name but shows the
        // URI.
        SdkLog.i(TAG,
            "addOneSingleContact reqId[" + reqID + "] rosterUri[" + rosterUri + "] name[" + StringUtils.shieldWithStar(
                rosterName) + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(rosterUri)) {
            throw new SdkException("rosterUri is empty");
        }
        if (StringUtils.isEmpty(rosterName)) {
            throw new SdkException("rosterName is empty");
        }
        JniNative.jniAddOneSingleContact(reqID, rosterUri, rosterName);
    }

    /**
     * 删除单个联系人
     *
     * @param reqID	业务请求ID
     * @param rosterUri	(IN)需要删除联系人URI
     * @return 无
     */
    public void removeOneSingleContact(String reqID, String rosterUri) throws SdkException {
        // Both strings must be non-empty. The outcome is not returned here; onSingleContactNotify
        // types 4 and 10 carry remove results back to the observer.
        SdkLog.i(TAG, "removeOneSingleContact reqId[" + reqID + "] rosterUri[" + rosterUri + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(rosterUri)) {
            throw new SdkException("rosterUri is empty");
        }
        JniNative.jniRemoveOneSingleContact(reqID, rosterUri);
    }

    /**
     * 获取单个联系人的头像存储路径
     *
     * @param rosterUri 查询的URI账号
     * @param rosterType URI类型
     * @param logoPath 头像标识图片路径标识
     * @return String类型
     */
    public String getLogoPath(String rosterUri, int rosterType, String logoPath) throws SdkException {
        // Unlike the other wrappers, this call is synchronous and returns the native path string
        // directly, logging it as well.
        SdkLog.i(TAG, "getLogoPath rosterUri[" + rosterUri + "] rosterType[" + rosterType + "] photoIndex[" + logoPath
            + "]");
        if (StringUtils.isEmpty(rosterUri)) {
            throw new SdkException("rosterUri is empty");
        }
        // An empty logo path is allowed only for rosterType 1. For example, rosterType 1 with ""
        // reaches native, while rosterType 0 with "" throws.
        if (StringUtils.isEmpty(logoPath) && rosterType != 1) {
            throw new SdkException("photoIndex is empty");
        }
        String ret = JniNative.jniLogoPathOfRoster(rosterUri, rosterType, logoPath);
        SdkLog.i(TAG, "getLogoPath path[" + ret + "]");
        return ret;
    }

    /**
     * 设置语言环境
     *
     * @param aLanEnv 语言类型
     * @return 无
     */
    public void setLanEnv(int aLanEnv) {
        // Passes the language value straight to native with no range check.
        SdkLog.i(TAG, "setLanEnv lanType[" + aLanEnv + "]");
        JniNative.jniSetLanguage(aLanEnv);
    }

    /**
     * 获取名字的拼音
     *
     * @param name 名字
     */
    public String getPinyinByName(String name) throws SdkException {
        // A name of 60 bytes or more is rejected, so at most 59 bytes reach native. In UTF-8, 19
        // CJK characters (57 bytes) pass and 20 (60 bytes) throw.
        if (StringUtils.isEmpty(name)) {
            throw new SdkException("name is empty");
        }
        if (name.getBytes().length >= 60) {
            throw new SdkException("name length is over limit 60 bytes");
        }
        return JniNative.jniNameToPinyin(name);
    }

    /**
     * 获取名字的拼音
     *
     * @param name 中文名
     */
    public String getPinyinByNameWithBlank(String name) throws SdkException {
        // Applies the same emptiness and 60-byte checks as getPinyinByName and differs only in
        // which native conversion it calls.
        if (StringUtils.isEmpty(name)) {
            throw new SdkException("name is empty");
        }
        if (name.getBytes().length >= 60) {
            throw new SdkException("name length is over limit 60 bytes");
        }
        return JniNative.jniNameToPinyinWithBlank(name);
    }

    /**
     * 添加公众帐号
     *
     * @param reqID 业务请求ID
     * @param uri (IN)URI/名称
     * @return 无
     */
    public void addOnePubAccount(String reqID, String uri) throws SdkException {
        // The log shows only the masked URI and leaves out the request id. Both values must be
        // non-empty.
        SdkLog.i(TAG, "addOnePubAccount uri[" + StringUtils.shieldWithStar(uri) + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniAddOnePubAccount(reqID, uri);
    }

    /**
     * 删除公众帐号
     *
     * @param reqID 业务请求ID
     * @param uri (IN)URI/名称
     * @return 无
     */
    public void deleteOnePubAccount(String reqID, String uri) throws SdkException {
        // Applies the same checks and masked logging as addOnePubAccount. Delete outcomes return
        // through onPubAccountNotify type 1.
        SdkLog.i(TAG, "deleteOnePubAccount uri[" + StringUtils.shieldWithStar(uri) + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniDeleteOnePubAccount(reqID, uri);
    }

    /**
     * 搜索公众帐号
     *
     * @param reqID 业务请求ID
     * @param searchType (IN)搜索类型
     * @param stringMatch (IN)匹配字符串
     * @param beginPosition (IN)起始位置
     * @param maxResult (IN)每页搜索个数
     * @return 无
     */
    public boolean searchPubAccount(String reqID, int searchType, String stringMatch, int beginPosition,
        int maxResult) throws SdkException {
        // Only the request id is checked. stringMatch, beginPosition and maxResult go to native
        // unchecked, and the native boolean is returned as is. Results arrive through
        // onPubAccountNotify type 2.
        SdkLog.i(TAG, "searchPubAccount searchType[" + searchType + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        return JniNative.jniSearchPubAccount(reqID, searchType, stringMatch, beginPosition, maxResult);
    }

    /**
     * 获取公众帐号菜单结构
     *
     * @param reqID 业务请求ID
     * @param uri URI/名称
     * @return 无
     */
    public void getPubAccountMenu(String reqID, String uri) throws SdkException {
        // Requires both values to be non-empty. The menu comes back through onPubAccountNotify
        // type 3 as a PubAccount.
        SdkLog.i(TAG, "getPubAccountMenu uri[" + StringUtils.shieldWithStar(uri) + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniGetPubAccountMenu(reqID, uri);
    }

    /**
     * 批量检索URI 列表信息是否属于需要调用 MOA 接口的账号
     *
     * @param reqID 业务请求 ID
     * @param uri 账号 URI
     * @return 无
     */
    public void checkIsUsedMOA(String reqID, String uri) throws SdkException {
        // Requires both values to be non-empty. The per-URI answers come back as an IsMOA list
        // through onSingleContactNotify type 7.
        SdkLog.i(TAG, "checkIsUsedMOA uri[" + StringUtils.shieldWithStar(uri) + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniCheckURIIsMOA(reqID, uri);
    }

    /**
     * 通过ITP接口搜索员工通讯录
     *
     * @param reqID 业务请求 ID
     * @param uri 账号 URI
     * @return 无
     */
    public void searchEmployeeFromITP(String reqID, String uri) throws SdkException {
        // Requires both values to be non-empty. The reply body reaches the observer as a string
        // through onSingleContactNotify type 8.
        SdkLog.i(TAG, "searchEmployeeFromITP uri[" + StringUtils.shieldWithStar(uri) + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(uri)) {
            throw new SdkException("uri is empty");
        }
        JniNative.jniSearchAddressBookFromITP(reqID, uri);
    }

    /**
     * 设置个人资料相关信息
     *
     * @param reqID 业务请求ID
     * @param infoType 信息类型
     * @param content 信息内容
     * @return 无
     */
    public void modifyMyInfo(String reqID, int infoType, String content) throws SdkException {
        // Rejects an empty request id or content. infoType is passed through unchecked. Photo and
        // signature outcomes come back through onSingleContactNotify types 5 and 6.
        SdkLog.i(TAG, "modifyMyInfo reqId[" + reqID + "] content[" + content + "]");
        if (StringUtils.isEmpty(reqID)) {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(content)) {
            throw new SdkException("content is empty");
        }
        JniNative.jniModifyMyInfo(reqID, infoType, content);
    }

    /**
     * 服务器资源文件 reference 到消息中
     *
     * @param chatUri 消息中代表的 chatUri;
     * @param strReference 需要进行本地资源文件转存的引用;
     * @param strLinkResource 本地路径
     * @return 是否成功
     */
    public boolean saveResourceOfPubAccMsg(String chatUri, String strReference, String strLinkResource) {
        // Makes no checks and returns the native boolean directly. The reference string is left
        // out of the log.
        SdkLog.i(TAG, "saveResourceOfPubAccMsg chatUri[" + chatUri + "] localPath[" + strLinkResource + "]");
        return JniNative.jniSaveResourceOfPubAccMsg(chatUri, strReference, strLinkResource);
    }

    /**
     * 获取服务器资源文件内容
     *
     * @param chatUri 消息中代表的chatUri
     * @param resReference 需要进行本地资源文件转存的引用
     * @return 返回 文件全路径名
     */
    public String getPathOfPubAccMsg(String chatUri, String resReference) {
        // Makes no checks and returns whatever path the native layer gives, without logging it.
        SdkLog.i(TAG, "getPathOfPubAccMsg chatUri[" + chatUri + "] serverPath[" + resReference + "]");
        return JniNative.jniGetResoucePathOfPubAccMsg(chatUri, resReference);
    }

    /**
     * 返回 AES 加密密码
     *
     * @return AES 加密密码
     */
    public String getAesKey() {
        // Returns the key straight from native and, unlike the other wrappers, writes no log line.
        return JniNative.jniGetAESKey();
    }

    /*
     * @Description 查询自动转文字功能开关
     * @Return boolean
     */
    public boolean getConvertToTxtEnable() {
        // A plain native query with no logging.
        return JniNative.jniGetConvertToTxtEnable();
    }

    /*
     * @Description 查询允许的语音转文字最大时长
     * @Return int
     */
    public int getAudioConvertMaxDuration() {
        // Returns the native duration value unchanged.
        return JniNative.jniGetAvConvDuration();
    }

    /**
     * Dispatches on notifyType. 0 is mute, 1 is star (concern), 2 is pin-to-top, 3 is personal
     * config, 4 is auto-translate and 5 is audio-to-text. Each of 0, 1, 2 and 4 switches again on
     * its own sub-type field, and any other value is only logged.
     */
    public void onChatRoomAttributeNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomAttributeNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onChatRoomAttributeNotify result is null return");
            return;
        }

        switch (result.notifyType) {
            case 0:
                onChatRoomMuteAttributeNotify(result);
                break;

            case 1:
                onChatRoomStarAttributeNotify(result);
                break;

            case 2:
                onChatRoomTopAttributeNotify(result);
                break;

            case 3:
                onPersonalConfigNotify(result.personalConfigType, result.sBody);
                break;

            case 4: //设置自动翻译
                onChatRoomAutoTranlasteNotify(result);
                // Only the list sub-type 0 also reaches the audio-to-text callback, so the
                // observer gets two callbacks for the same result, translate list first. Sub-types
                // 1 and 2 do not take this path.
                if (result.setAutoTranslateType == 0x0000) {
                    onChatRoomAudioToTextNotify(result);
                }
                break;
            case 5: //设置语音转文字
                onChatRoomAudioToTextNotify(result);
                SdkLog.e(TAG, "notify type unknown");
                break;

            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * Forwards the whole result whether or not success is set. The list forwarders below check
     * success first.
     */
    private void onChatRoomAudioToTextNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomAudioToTextNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onChatRoomAudioToTextNotify result is null return");
            return;
        }
        if (observer != null) {
            observer.onAudioToTextOperateNotify(result);
        }
    }

    /**
     * Switches on setAutoTranslateType. 0 delivers the list, 1 the set outcome and 2 the cancel
     * outcome. Any other value is logged and not forwarded.
     */
    private void onChatRoomAutoTranlasteNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomAutoTranlasteNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onChatRoomAutoTranlasteNotify result is null return");
            return;
        }

        switch (result.setAutoTranslateType) {
            case 0x00:
                onChatRoomAutoTranslateListNotify(result);
                break;

            case 0x01: //设置自动翻译回调
                onTranslateSetCallback(result);
                break;

            case 0x02: //取消自动翻译回调
                onTranslateCancelCallback(result);
                break;

            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * Type 0 is a generated code. If isMeetingQRCode is 1, it goes to UcspManager instead of the
     * observer, and any other value goes to the observer. Type 1 is a query result and always goes
     * to the observer.
     */
    public void onQRCodeNotify(QRCodeResult result) {
        SdkLog.i(TAG, "onQRCodeNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onQRCodeNotify result is null return");
            return;
        }

        switch (result.notifyType) {
            case 0:
                if (result.isMeetingQRCode == 1) {
                    UcspManager.getInstance().onMeetingQrCodeNotify(result);
                } else {
                    onGetQRCodeResultNotify(result);
                }
                break;

            case 1:
                onQueryQRCodeResultNotify(result);
                break;

            default:
                SdkLog.e(TAG, "onQRCodeNotify notify type unknown");
                break;
        }
    }

    /**
     * Checks for a null result before checking the observer, so each drop writes its own log line.
     * The result object is passed to the observer unchanged.
     */
    public void onRosterLoadCacheNotify(RosterCacheNotifyResult rosterCacheNotifyResult) {
        SdkLog.i(TAG, "onRosterLoadCacheNotify");
        if (rosterCacheNotifyResult == null) {
            SdkLog.e(TAG, "onRosterLoadCacheNotify result is null return");
            return;
        }
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        SdkLog.i(TAG, "observer onRosterLoadCacheNotify");
        observer.onRosterLoadCacheNotify(rosterCacheNotifyResult);
    }

    /**
     * Maps notifyType to a forwarder. Add and remove results come in pairs, 3/9 and 4/10, that
     * differ only in the first ContactNotifyResult constructor argument, true or false. Type 14
     * carries a version query result, and any value not listed is logged as unknown.
     */
    public void onSingleContactNotify(SingleContactNotifyResult result) {
        SdkLog.i(TAG, "onSingleContactNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onSingleContactNotify result is null return");
            return;
        }

        switch (result.notifyType) {
            case 0:
                onSingleContactInfoArrived(result);
                break;

            case 1:
                onSingleLogoPathArrived(result.roster);
                break;

            case 2:
                onContactListArrived(result.userUri, result.rosterUriList, result.rosterList);
                break;

            case 3:
                onAddSingleContactResult(
                    new ContactNotifyResult(true, result.rosterUri, result.rosterName, result.roster,
                        result.resultCode));
                break;

            case 4:
                ContactNotifyResult removeResult = new ContactNotifyResult(true, result.rosterUri, result.rosterName,
                    result.roster, result.resultCode);
                // Remove results copy the native success flag with setSuccess. The add cases 3 and
                // 9 do not, so their success is whatever the ContactNotifyResult constructor sets.
                removeResult.setSuccess(result.success);
                onRemoveSingleContactResult(removeResult);
                break;

            case 5:
                onModifyMyPhotoResult(result.resultCode, result.roster);
                break;

            case 6:
                onModifyMySignResult(result.resultCode, result.roster);
                break;

            case 7:
                onCheckURIIsMOAResult(result.reqId, result.resultCode, result.isMOAList);
                break;

            case 8:
                onSearchAddressBookFromITPResult(result.reqId, result.resultCode, result.httpresultBody);
                break;

            case 9:
                onAddSingleContactResult(new ContactNotifyResult(false, result.rosterUri, result.rosterName,
                    result.roster, result.resultCode));
                break;

            case 10:
                ContactNotifyResult delResult = new ContactNotifyResult(false, result.rosterUri, result.rosterName,
                    result.roster, result.resultCode);
                delResult.setSuccess(result.success);
                onRemoveSingleContactResult(delResult);
                break;

            case 14:
                onQueryVersionResult(result.resultCode, result.httpresultBody);
                break;

            default:
                SdkLog.e(TAG, "onSingleContactNotify notify type unknown");
                break;
        }
    }

    /**
     * Types 0 to 5 map to the six public-account forwarders. Type 6 is accepted and ignored
     * without a log line, and any other value is logged as unknown.
     */
    public void onPubAccountNotify(PubAccountNotifyResult result) {
        SdkLog.i(TAG, "PubAccountNotifyResult result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "PubAccountNotifyResult result is null return");
            return;
        }

        switch (result.notifyType) {
            case 0:
                onAddOnePubAccountResult(result.success, result.resultCode, result.pubAccount);
                break;

            case 1:
                onDeleteOnePubAccountResult(result.success, result.resultCode, result.rosterUri);
                break;

            case 2:
                onSearchPubAccountResult(result.resultCode, result.searchType, result.pubAccSearchResultList);
                break;

            case 3:
                onPubAccountMenuResultArrived(result.resultCode, result.pubAccount);
                break;

            case 4:
                onPubAccountDetailResultArrived(result.resultCode, result.pubAccount);
                break;

            case 5:
                onPubAccountListArrived(result.resultCode, result.pubAccountUriList, result.pubAccountList);
                break;

            case 6:
                break;

            default:
                SdkLog.e(TAG, "onSingleContactNotify notify type unknown");
                break;
        }
    }

    /**
     * Dispatches on searchRange. 0 is ignored, 1 goes to the observer and then to a
     * SearchGroupEvent, 2 and 5 go to the observer, and 3 posts a SearchGroupMemberEvent. Any
     * other range, including 4, is only logged.
     */
    public void onRosterQueryMattersNotify(RosterQueryMattersNotifyPara rosterQueryMattersNotifyPara) {
        SdkLog.i(TAG, "onRosterQueryMattersNotify rosterQueryMattersNotifyPara[" + rosterQueryMattersNotifyPara + "]");
        if (rosterQueryMattersNotifyPara == null) {
            SdkLog.e(TAG, "onRosterQueryMattersNotify rosterQueryMattersNotifyPara is null return");
            return;
        }

        switch (rosterQueryMattersNotifyPara.searchRange) {
            case 0: //通讯录搜索
                break;

            case 1:
                onSearchGroup(rosterQueryMattersNotifyPara);
                // Runs in this order: the observer gets the raw parameters first, then the
                // converted groups are posted on EventBus. The post happens even when no observer
                // is set.
                onSearchGroupResult(rosterQueryMattersNotifyPara);
                break;

            case 2:
                onSearchPubacc(rosterQueryMattersNotifyPara);
                break;

            case 3: {
                // The list starts empty, so an event is always posted for range 3, even when the
                // member result is null or has no members. Subscribers tell requests apart by
                // reqId.
                List<FriendItem> memberList = new ArrayList<FriendItem>();
                if (rosterQueryMattersNotifyPara.groupMemberSearchResult != null
                    && rosterQueryMattersNotifyPara.groupMemberSearchResult.memberList != null
                    && rosterQueryMattersNotifyPara.groupMemberSearchResult.memberList.size() > 0) {
                    memberList = changeRosterSearchBaseResult2FriendItemData(
                        rosterQueryMattersNotifyPara.groupMemberSearchResult.uri,
                        rosterQueryMattersNotifyPara.groupMemberSearchResult.memberList);
                }
                SearchGroupMemberEvent searchGroupMemberEvent = new SearchGroupMemberEvent(memberList);
                searchGroupMemberEvent.reqId = rosterQueryMattersNotifyPara.reqId;
                EventBus.getDefault().post(searchGroupMemberEvent);

            }
            break;

            case 5: //业务账号搜索
                onSearchBusinessAcc(rosterQueryMattersNotifyPara);
                break;

            default:
                SdkLog.e(TAG, "onSingleContactNotify notify type unknown");
                break;
        }
    }

    /**
     * Turns raw member hits into FriendItems, skipping any entry with an empty memberURI. Ordinary
     * members are sorted with GroupMemberItemInCrease, and the owner entry is put at index 0. Only
     * one owner is kept, so a later owner entry replaces an earlier one. The uri argument is the
     * group URI, used only to look up display names.
     */
    private List<FriendItem> changeRosterSearchBaseResult2FriendItemData(String uri,
        ArrayList<RosterSearchBaseResult> searchBaseResults) {
        FriendItem creatorfriendItem = null;
        List<FriendItem> list = new ArrayList<FriendItem>(searchBaseResults.size());
        for (RosterSearchBaseResult item : searchBaseResults) {
            // The lock on the list is taken separately for each element, so other code that
            // synchronizes on the same list can run between elements.
            synchronized (searchBaseResults) {
                if (TextUtils.isEmpty(item.memberURI)) {
                    continue;
                }
                String userNumber = null;
                String displayName = null;

                FriendItem friendItem = new FriendItem();
                friendItem.uri = item.memberURI;
                // The display name is chosen in this order: memberName, then the cached group
                // name, then getDisplayName2 when the cached name is empty or all digits, then the
                // user part of the SIP URI. For example, a cached name of "1001" is all digits, so
                // the lookup moves on to getDisplayName2.
                if (TextUtils.isEmpty(item.memberName)) {
                    displayName = GroupNameUtil.getCachedName(item.memberURI);
                    if (TextUtils.isEmpty(displayName) || SipDeviceUtil.isDigitsOnly(displayName)) {
                        displayName = SipDeviceUtil.getDisplayName2(uri, item.memberURI);
                    }
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = SipDeviceUtil.getUserFromSipUri(item.memberURI);
                    }
                    friendItem.name = displayName;
                } else {
                    friendItem.name = item.memberName;
                }
                // The sort name is memberNameEn if set, otherwise GroupNameUtil's sort name,
                // otherwise the display name chosen above, so enName is filled whenever one of
                // these is non-empty.
                if (TextUtils.isEmpty(item.memberNameEn)) {
                    String sortName = GroupNameUtil.getSortName(item.memberURI);
                    if (TextUtils.isEmpty(sortName)) {
                        sortName = friendItem.name;
                    }
                    friendItem.enName = sortName;
                } else {
                    friendItem.enName = item.memberNameEn;
                }
                // nameAndId joins a name with the SIP user part. When the SD card is ready it uses
                // the display name, otherwise enName. For example, name "x" and user "1001" give
                // "x1001".
                userNumber = SipDeviceUtil.getUserFromSipUri(friendItem.uri);
                if (MainService.isSdCardReady()) {
                    friendItem.setNameAndId(friendItem.name + userNumber);
                } else {
                    friendItem.setNameAndId(friendItem.enName + userNumber);
                }
                if (item.isGroupOwner) {
                    creatorfriendItem = friendItem;
                } else {
                    list.add(friendItem);
                }
            }
        }
        // Sorting happens before the owner is inserted, so the owner stays first whatever order
        // the comparator gives.
        Collections.sort(list, GroupMemberItemInCrease.getInstance());
        if (creatorfriendItem != null) {
            list.add(0, creatorfriendItem);
        }
        return list;
    }

    /**
     * 获取群结果信息，转换为指定的结果数据
     *
     * @param aRosterQueryMattersNotifyPara 消息通知服务器返回结果
     */
    public void onSearchGroupResult(RosterQueryMattersNotifyPara aRosterQueryMattersNotifyPara) {

        if (null == aRosterQueryMattersNotifyPara) {
            return;
        }
        UcsLogger.logDebug(TAG,
            "onSearchGroupResult rosterQueryMattersNotifyPara.hitKeys:" + aRosterQueryMattersNotifyPara.hitKeys);
        List<GroupInfo> groupInfoList = new ArrayList<>();

        List<RosterSearchResult> gResultList = new ArrayList<>();
        if (null != aRosterQueryMattersNotifyPara.groupNameResultList) {
            gResultList.addAll(aRosterQueryMattersNotifyPara.groupNameResultList);
        }
        if (null != aRosterQueryMattersNotifyPara.groupMemberResultList) {
            gResultList.addAll(aRosterQueryMattersNotifyPara.groupMemberResultList);
        }
        // nResCount can never exceed gResultList.size(), so get(i) below stays within bounds.
        int nResCount = aRosterQueryMattersNotifyPara.maxResultExpectNum;
        if (0 == aRosterQueryMattersNotifyPara.maxResultExpectNum
            || aRosterQueryMattersNotifyPara.maxResultExpectNum > gResultList.size()) {
            nResCount = gResultList.size();
        }
        for (int i = 0; i < nResCount; i++) {
            RosterSearchResult gItem = gResultList.get(i);
            // Skipped null entries still count toward nResCount, so fewer than nResCount groups
            // can be sent.
            if (null == gItem) {
                continue;
            }
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.groupUri = gItem.uri;
            // When the group has no name, it takes the first three member display names joined
            // with "、". For example, members a, b, c, d give "a、b、c". With no names at all,
            // groupName keeps the default GroupInfo gives it.
            if (!TextUtils.isEmpty(gItem.name)) {
                groupInfo.groupName = gItem.name;
            } else if (null != gItem.validDisplayMemberNames && !gItem.validDisplayMemberNames.isEmpty()) {
                StringBuilder builder = new StringBuilder(gItem.validDisplayMemberNames.get(0));
                for (int j = 1; j < gItem.validDisplayMemberNames.size() && j < 3; j++) {
                    builder.append("、").append(gItem.validDisplayMemberNames.get(j));
                }
                groupInfo.groupName = builder.toString();
            }

            // Each member's id is the SIP user part, its name falls back to getDisplayName2 with
            // an empty group URI, and its English name falls back to that name. Any exception
            // during conversion, for example from a null entry, leaves memberList unset.
            if (null != gItem.memberList && !gItem.memberList.isEmpty()) {
                try {
                    ArrayList<GroupMemberInfo> memberList = new ArrayList<>();
                    for (int j = 0; j < gItem.memberList.size(); j++) {
                        RosterSearchBaseResult rosterSearchBaseResult = gItem.memberList.get(j);
                        String memberUri = rosterSearchBaseResult.memberURI;
                        String memberName = rosterSearchBaseResult.memberName;
                        GroupMemberInfo memberInfo = new GroupMemberInfo();
                        memberInfo.memberId = SipDeviceUtil.getUserFromSipUri(memberUri);
                        if (TextUtils.isEmpty(memberName)) {
                            memberName = SipDeviceUtil.getDisplayName2("", memberUri);
                            memberInfo.name = memberName;
                        } else {
                            memberInfo.name = memberName;
                        }
                        if (!TextUtils.isEmpty(rosterSearchBaseResult.memberNameEn)) {
                            memberInfo.enName = rosterSearchBaseResult.memberNameEn;
                        } else {
                            memberInfo.enName = memberInfo.name;
                        }
                        memberList.add(memberInfo);
                    }
                    groupInfo.memberList = memberList;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    UcsLogger.logError(TAG, "convert member info error:" + exception.getMessage());

                }

            }
            // The group is added even when its member conversion failed, so it can arrive without
            // a member list.
            groupInfoList.add(groupInfo);
        }
        // hitKeys, hitKeysMember and the request id are copied to the event unchanged.
        SearchGroupEvent searchGroupEvent = new SearchGroupEvent(groupInfoList);
        searchGroupEvent.hitKeys = aRosterQueryMattersNotifyPara.hitKeys;
        searchGroupEvent.hitKeysMember = aRosterQueryMattersNotifyPara.hitKeysMember;
        searchGroupEvent.reqId = aRosterQueryMattersNotifyPara.reqId;
        EventBus.getDefault().post(searchGroupEvent);
    }

    /**
     * Switches on muteResultType. 0 delivers the full mute list, 1 the set outcome and 2 the
     * cancel outcome. Other values are only logged.
     */
    private void onChatRoomMuteAttributeNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomMuteAttributeNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onChatRoomMuteAttributeNotify result is null return");
            return;
        }

        switch (result.muteResultType) {
            case 0x00:
                onChatRoomMuteListNotify(result);
                break;

            case 0x01:
                onMuteSetCallback(result);
                break;

            case 0x02:
                onMuteCancelCallback(result);
                break;

            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * Applies the same 0/1/2 routing as the mute dispatcher, keyed on concernGroupResultType, for
     * starred (concerned) chat rooms.
     */
    private void onChatRoomStarAttributeNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomStarAttributeNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onChatRoomStarAttributeNotify result is null return");
            return;
        }

        switch (result.concernGroupResultType) {
            case 0x00:
                onChatRoomStarListNotify(result);
                break;

            case 0x01:
                onStarSetCallback(result);
                break;

            case 0x02:
                onStarCancelCallback(result);
                break;

            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * Applies the same 0/1/2 routing, keyed on setTopResultType, for pinned-to-top chat rooms.
     */
    private void onChatRoomTopAttributeNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomTopAttributeNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onChatRoomTopAttributeNotify result is null return");
            return;
        }

        switch (result.setTopResultType) {
            case 0x00:
                onChatRoomTopListNotify(result);
                break;

            case 0x01:
                onTopSetCallback(result);
                break;

            case 0x02:
                onTopCancelCallback(result);
                break;

            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * Forwards the map only when the result is non-null and reports success. A failed list is
     * dropped after the log line, and the observer is not told.
     */
    private void onChatRoomMuteListNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomMuteListNotify result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        SdkLog.i(TAG, "onChatRoomMuteListNotify");
        if (result != null && result.success) {
            observer.onChatRoomMuteListNotify(result.chatUriMap);
        }
    }

    /**
     * Reached only through muteResultType 0x01, so callbackType is always 1 here. The four fields
     * are copied into a fresh MuteSetResult for the observer.
     */
    private void onMuteSetCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onMuteSetCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        MuteSetResult ret = new MuteSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        SdkLog.i(TAG, "onMuteSetCallback ret[" + ret + "]");
        observer.onMuteSetCallback(ret);
    }

    /**
     * Reached only through muteResultType 0x02, so callbackType is always 2. The fields are copied
     * the same way as in onMuteSetCallback.
     */
    private void onMuteCancelCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onMuteCancelCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        MuteSetResult ret = new MuteSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        SdkLog.i(TAG, "onMuteCancelCallback ret[" + ret + "]");
        observer.onMuteCancelCallback(ret);
    }

    /**
     * Passes chatUriMap on without checking success, so a failed star list still reaches the
     * observer.
     */
    private void onChatRoomStarListNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomStarListNotify result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        SdkLog.i(TAG, "onChatRoomStarListNotify");
        observer.onChatRoomStarListNotify(result.chatUriMap);
    }

    /**
     * Reached only through concernGroupResultType 0x01, so callbackType is 1 here.
     */
    private void onStarSetCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onStarSetCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        StarSetResult ret = new StarSetResult();
        ret.callbackType = result.concernGroupResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        SdkLog.i(TAG, "onStarSetCallback ret[" + ret + "]");
        observer.onStarSetCallback(ret);
    }

    /**
     * Builds a StarSetResult for the cancel path, reached through concernGroupResultType 0x02, and
     * forwards it to the observer.
     */
    private void onStarCancelCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onStarCancelCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        StarSetResult ret = new StarSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        SdkLog.i(TAG, "onStarCancelCallback ret[" + ret + "]");
        observer.onStarCancelCallback(ret);
    }

    /**
     * Reuses TopSetResult as the carrier for the translation cancel outcome and also copies
     * chatUriMap across.
     */
    private void onTranslateCancelCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onTranslateCancelCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        TopSetResult ret = new TopSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        ret.chatUriMap = result.chatUriMap;
        SdkLog.i(TAG, "onTranslateCancelCallback ret[" + ret + "]");
        observer.onTranslateCancelCallback(ret);
    }

    /**
     * Builds the same TopSetResult fields as the cancel path. This is the one forwarder here that
     * does not log the incoming result first.
     */
    private void onTranslateSetCallback(MuteStarTopResult result) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        TopSetResult ret = new TopSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        ret.chatUriMap = result.chatUriMap;
        SdkLog.i(TAG, "onTranslateSetCallback ret[" + ret + "]");
        observer.onTranslateSetCallback(ret);
    }

    /**
     * Forwards the translation map only on success. The caller also passes this same result to
     * onChatRoomAudioToTextNotify.
     */
    private void onChatRoomAutoTranslateListNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomAutoTranslateListNotify result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        SdkLog.i(TAG, "onChatRoomAutoTranslateListNotify chatUriArray[" + result.chatUriMap + "]");
        if (result.success) {
            observer.onChatRoomAutoTranslateListNotify(result.chatUriMap);
        }
    }

    /**
     * Forwards the pinned map only on success, as the mute and translation lists do.
     */
    private void onChatRoomTopListNotify(MuteStarTopResult result) {
        SdkLog.i(TAG, "onChatRoomTopListNotify result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        SdkLog.i(TAG, "onChatRoomTopListNotify chatUriArray[" + result.chatUriMap + "]");
        if (result.success) {
            observer.onChatRoomTopListNotify(result.chatUriMap);
        }
    }

    /**
     * Reached only through setTopResultType 0x01. chatUriMap is copied along with the outcome
     * fields.
     */
    private void onTopSetCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onTopSetCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        TopSetResult ret = new TopSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        ret.chatUriMap = result.chatUriMap;
        SdkLog.i(TAG, "onTopSetCallback ret[" + ret + "]");
        observer.onTopSetCallback(ret);
    }

    /**
     * Reached only through setTopResultType 0x02. It carries the type, URI, result code and
     * success flag.
     */
    private void onTopCancelCallback(MuteStarTopResult result) {
        SdkLog.i(TAG, "onTopCancelCallback result[" + result + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        TopSetResult ret = new TopSetResult();
        ret.callbackType = result.muteResultType;
        ret.chatUri = result.chatUri;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        SdkLog.i(TAG, "onTopCancelCallback ret[" + ret + "]");
        observer.onTopCancelCallback(ret);
    }

    /**
     * Hands the config type and the raw body string to the observer unchanged, without parsing
     * either.
     */
    private void onPersonalConfigNotify(int personalConfigType, String sBody) {
        SdkLog.i(TAG, "onPersonalConfigNotify configType[" + personalConfigType + "] body[" + sBody + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onPersonalConfigNotify(personalConfigType, sBody);
    }

    /**
     * Only non-meeting codes arrive here, because onQRCodeNotify sends meeting codes to
     * UcspManager.
     */
    private void onGetQRCodeResultNotify(QRCodeResult qrCodeResult) {
        SdkLog.i(TAG, "onGetQRCodeResultNotify result[" + qrCodeResult + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onGetQRCodeResultNotify(qrCodeResult);
    }

    /**
     * Forwards query results from notifyType 1 whatever their meeting flag.
     */
    private void onQueryQRCodeResultNotify(QRCodeResult qrCodeResult) {
        SdkLog.i(TAG, "onQueryQRCodeResultNotify result[" + qrCodeResult + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onQueryQRCodeResultNotify(qrCodeResult);
    }

    /**
     * The observer check comes first, so with no observer the call-server refresh is skipped as
     * well. When the flag is set, the refresh runs before the observer sees the roster.
     */
    private void onSingleContactInfoArrived(SingleContactNotifyResult result) {
        SdkLog.i(TAG, "onSingleContactInfoArrived result[" + result.roster + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        if (result.hadCallServerListChanged) {
            UcspManager.getInstance().updateCallServerInfo();
        }
        observer.onSingleContactInfoArrived(result.roster);
    }

    /**
     * Forwards the roster that carries the logo path from notifyType 1.
     */
    private void onSingleLogoPathArrived(Roster roster) {
        SdkLog.i(TAG, "onSingleLogoPathArrived result[" + roster + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onSingleLogoPathArrived(roster);
    }

    /**
     * Passes the user URI, the roster URI list and the roster list through in that order.
     */
    private void onContactListArrived(String userUri, ArrayList<String> rosterUriList, ArrayList<Roster> rosterList) {
        SdkLog.i(TAG, "onContactListArrived rosterList[" + rosterList + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onContactListArrived(userUri, rosterUriList, rosterList);
    }

    /**
     * Receives results from both notifyType 3 and 9, which differ only in the ContactNotifyResult
     * flag.
     */
    private void onAddSingleContactResult(ContactNotifyResult singleContactNotifyResult) {
        SdkLog.i(TAG, "onAddSingleContactResult result[" + singleContactNotifyResult + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onAddSingleContactResult(singleContactNotifyResult);
    }

    /**
     * Receives results from both notifyType 4 and 10, each carrying the native success flag.
     */
    private void onRemoveSingleContactResult(ContactNotifyResult singleContactNotifyResult) {
        SdkLog.i(TAG, "onRemoveSingleContactResult result[" + singleContactNotifyResult + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onRemoveSingleContactResult(singleContactNotifyResult);
    }

    /**
     * Forwards only the result code and the updated roster from notifyType 5.
     */
    private void onModifyMyPhotoResult(int resultCode, Roster roster) {
        SdkLog.i(TAG, "onModifyMyPhotoResult result[" + resultCode + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onModifyMyPhotoResult(resultCode, roster);
    }

    /**
     * Forwards only the result code and the updated roster from notifyType 6.
     */
    private void onModifyMySignResult(int resultCode, Roster roster) {
        SdkLog.i(TAG, "onModifyMySignResult result[" + resultCode + "]");
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onModifyMySignResult(resultCode, roster);
    }

    /**
     * Like the other public-account forwarders, this one writes no log line for the result itself,
     * only for a missing observer.
     */
    private void onAddOnePubAccountResult(boolean success, int resultCode, PubAccount pubAccount) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onAddOnePubAccountResult(success, resultCode, pubAccount);
    }

    /**
     * Passes the success flag, result code and URI of the removed public account through.
     */
    private void onDeleteOnePubAccountResult(boolean success, int resultCode, String rosterUri) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onDeleteOnePubAccountResult(success, resultCode, rosterUri);
    }

    /**
     * Forwards the searchType together with the result list.
     */
    private void onSearchPubAccountResult(int resultCode, int searchType, ArrayList<PubAccount> pubAccountList) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onSearchPubAccountResult(resultCode, searchType, pubAccountList);
    }

    /**
     * Forwards the PubAccount from notifyType 3, which holds the menu.
     */
    private void onPubAccountMenuResultArrived(int resultCode, PubAccount pubAccount) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onPubAccountMenuResultArrived(resultCode, pubAccount);
    }

    /**
     * Forwards the PubAccount from notifyType 4, which holds the detail.
     */
    private void onPubAccountDetailResultArrived(int resultCode, PubAccount pubAccount) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onPubAccountDetailResultArrived(resultCode, pubAccount);
    }

    /**
     * Forwards the parallel URI and PubAccount lists from notifyType 5.
     */
    private void onPubAccountListArrived(int resultCode, ArrayList<String> pubAccountUriList,
        ArrayList<PubAccount> pubAccountList) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onPubAccountListArrived(resultCode, pubAccountUriList, pubAccountList);
    }

    /**
     * The request id passed back here is the one checkIsUsedMOA was given, so the caller can match
     * the reply.
     */
    private void onCheckURIIsMOAResult(String reqId, int resultCode, ArrayList<IsMOA> isMOAList) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onCheckURIIsMOAResult(reqId, resultCode, isMOAList);
    }

    /**
     * The reply body is handed over as a string, named xmlResult here.
     */
    private void onSearchAddressBookFromITPResult(String reqId, int resultCode, String xmlResult) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onSearchAddressBookFromITPResult(reqId, resultCode, xmlResult);
    }

    /**
     * Receives notifyType 14, and its log line names the method, unlike the shared null-observer
     * message.
     */
    private void onQueryVersionResult(int resultCode, String xmlResult) {
        if (observer == null) {
            SdkLog.e(TAG, "onQueryVersionResult ps observer is null return");
            return;
        }
        observer.onQueryVersionResult(resultCode, xmlResult);
    }

    /**
     * Receives searchRange 1 before onSearchGroupResult posts the converted groups.
     */
    private void onSearchGroup(RosterQueryMattersNotifyPara rosterQueryMattersNotifyPara) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onSearchGroup(rosterQueryMattersNotifyPara);
    }

    /**
     * Forwards the parameters for searchRange 2 unchanged.
     */
    private void onSearchPubacc(RosterQueryMattersNotifyPara rosterQueryMattersNotifyPara) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onSearchPubacc(rosterQueryMattersNotifyPara);
    }

    /**
     * Forwards the parameters for searchRange 5 unchanged.
     */
    private void onSearchBusinessAcc(RosterQueryMattersNotifyPara rosterQueryMattersNotifyPara) {
        if (observer == null) {
            SdkLog.e(TAG, "ps observer is null return");
            return;
        }
        observer.onSearchBusinessAcc(rosterQueryMattersNotifyPara);
    }
}
