/*
 * Bridges the chat UI and the PS SDK in both directions: request methods build a call to
 * PSManager, usually tagged with a fresh id from StringUtils.getUniqueStrId, and swallow any
 * SdkException after printing it. Results come back through the PSObserver callbacks, which
 * rewrite the static collections in PsDataCache (friendUris, rosters, groupUris, pubAccounts,
 * specialUris, blackList, whiteList, uriToNumber, autoTransSessions). They then tell the UI
 * through EventPoster, EventBus events or observers fetched from ObserverRegistry. Bulk cache
 * loads are queued on ExecutorUtil, while small updates write the cache on the callback thread.
 * Toasts go through a main-looper Handler, and the shared instance comes from getInstance, which
 * also captures appContext.
 */
package com.talletia.softda.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.talletia.router.message.MessageSearchObserver;
import cn.com.talletia.router.message.MessageSettingObserver;
import cn.com.talletia.router.message.bean.DetailGroup;
import cn.com.talletia.router.message.bean.DetailPubAccount;
import cn.com.talletia.router.message.bean.GroupMemberInfo;
import cn.com.talletia.router.message.bean.SettingOperateType;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.appservice.router.ObserverRegistry;
import com.talletia.softda.event2.AddSingleContactNotifyEvent;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.event2.EmptyEvent;
import com.talletia.softda.event2.PubAccDeleteEvent;
import com.talletia.softda.event2.PubAccountArrivedEvent;
import com.talletia.softda.event2.PubAccountListEvent;
import com.talletia.softda.event2.PubAccountMenuArrivedEvent;
import com.talletia.softda.event2.PubAccountTypeEvent;
import com.talletia.softda.event2.RemoveSingleContactNotifyEvent;
import com.talletia.softda.event2.RosterTypeEvent;
import com.talletia.softda.event2.SearchLocalPubAccResultEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.PortaritChangeEvent;
import com.talletia.softda.modules.message.event.UserInfoEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.ps.bean.ContactNotifyResult;
import com.talletia.softda.sdk.ps.bean.IsMOA;
import com.talletia.softda.sdk.ps.bean.MuteSetResult;
import com.talletia.softda.sdk.ps.bean.MuteStarTopResult;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.ps.bean.RosterQueryMattersNotifyPara;
import com.talletia.softda.sdk.ps.bean.RosterSearchBaseResult;
import com.talletia.softda.sdk.ps.bean.RosterSearchResult;
import com.talletia.softda.sdk.ps.bean.StarSetResult;
import com.talletia.softda.sdk.ps.bean.TopSetResult;
import com.talletia.softda.sdk.ps.observer.PSObserver;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.MoaGroupService;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.MoaLogoutUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息模块ps的控制接口及PSObserver回调处理
 */
public class PsModuleController implements PSObserver {
    /**
     * Marked volatile so that a thread reading a non-null value in the unlocked check of
     * getInstance sees a fully constructed object.
     */
    private volatile static PsModuleController instance;
    /**
     * Set only inside getInstance, when the first instance is built, so it stays null until
     * getInstance has run once; onGetQRCodeResultNotify checks it for null before its failure
     * toast.
     */
    public static Context appContext;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static PsModuleController getInstance() {
        if (instance == null) {
            synchronized (PsModuleController.class) {
                if (instance == null) {
                    instance = new PsModuleController();
                    appContext = GlobalVarManager.getAppContext();
                }
            }
        }
        return instance;
    }

    // ------------///
    // 联系人，群组接口
    // ------------///
    /**
     * <设置聊天星标
     */
    public void setGroupStar(String chatUri) {
        // Every group star, mute and top method follows this shape: create a request id, start a
        // monitor trace under that id, then call setChatRoomAttribute with the same id, so the
        // trace and the SDK request share one key. Only the two integer codes, the modify type and
        // the boolean differ between them. Because the SdkException is only printed, the caller
        // gets no signal that the request failed to go out; the outcome arrives later through this
        // class's callbacks.
        LogUtil.info("PsModuleController", "setGroupStar  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            // The trace is started before the SDK call, so a trace exists even when
            // setChatRoomAttribute then throws; modify type 6 is the value paired with codes 1 and
            // 4 in this file.
            MonitorTraceRegistry.createBuilder(reqId, 205).setChatUri(chatUri).setModifyType(6).start();
            // The final boolean is true here; cancelGroupStar sends the same codes with false, and
            // that flag is the only difference between the two requests.
            PSManager.getInstance().setChatRoomAttribute(chatUri, 1, 4, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消聊天星标
     */
    public void cancelGroupStar(String chatUri) {
        // Mirror of setGroupStar with the flag set to false; the trace uses the same modify type
        // 6, so the trace itself does not record set versus cancel.
        LogUtil.info("PsModuleController", "cancelGroupStar  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            MonitorTraceRegistry.createBuilder(reqId, 205).setChatUri(chatUri).setModifyType(6).start();
            PSManager.getInstance().setChatRoomAttribute(chatUri, 1, 4, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置群聊静音
     */
    public void setGroupMute(String chatUri) {
        LogUtil.info("PsModuleController", "setGroupMute  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            // Group mute pairs modify type 5 with attribute code 2; cancelGroupMute uses the
            // identical trace and codes with false.
            MonitorTraceRegistry.createBuilder(reqId, 205).setChatUri(chatUri).setModifyType(5).start();
            PSManager.getInstance().setChatRoomAttribute(chatUri, 1, 2, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消群聊静音
     */
    public void cancelGroupMute(String chatUri) {
        LogUtil.info("PsModuleController", "cancelGroupMute  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            MonitorTraceRegistry.createBuilder(reqId, 205).setChatUri(chatUri).setModifyType(5).start();
            PSManager.getInstance().setChatRoomAttribute(chatUri, 1, 2, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置普通聊天免打扰
     */
    public void setChatMute(String chatUri) {
        // Unlike the group variants, the plain-chat methods start no monitor trace, and they pass
        // 0 as the first code where the group methods pass 1 and the public-account methods pass
        // 2.
        LogUtil.info("PsModuleController", "setChatMute  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            // The reqId is generated but not returned, so a caller cannot match the later result
            // callback to this particular call.
            PSManager.getInstance().setChatRoomAttribute(chatUri, 0, 2, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消普通聊天免打扰
     */
    public void cancelChatMute(String chatUri) {
        LogUtil.info("PsModuleController", "cancelChatMute  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 0, 2, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置公众号消息免打扰
     */
    public void setPubMute(String chatUri) {
        // Same attribute code 2 as the chat and group mute requests, but with the public-account
        // chat type 2; no trace is started.
        LogUtil.info("PsModuleController", "setPubMute  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 2, 2, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消公众号消息免打扰
     */
    public void cancelPubMute(String chatUri) {
        LogUtil.info("PsModuleController", "cancelPubMute  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 2, 2, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置普通聊天置顶
     */
    public void setChatTop(String chatUri) {
        // Attribute code 1 is shared by every top request in this file (chat, public account,
        // group and chat box); only the first code separates them.
        LogUtil.info("PsModuleController", "setChatTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            // Top results come back in onTopSetCallback and onTopCancelCallback, which also
            // replace PsDataCache.uriToNumber from the returned map.
            PSManager.getInstance().setChatRoomAttribute(chatUri, 0, 1, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消普通聊天置顶
     */
    public void cancelChatTop(String chatUri) {
        LogUtil.info("PsModuleController", "cancelChatTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 0, 1, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置公众号消息置顶
     */
    public void setPubTop(String chatUri) {
        // Public-account top, the same attribute code 1 with chat type 2; no monitor trace is
        // started.
        LogUtil.info("PsModuleController", "setPubTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 2, 1, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消公众号消息置顶
     */
    public void cancelPubTop(String chatUri) {
        LogUtil.info("PsModuleController", "cancelPubTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 2, 1, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置群聊置顶
     */
    public void setGroupTop(String chatUri) {
        LogUtil.info("PsModuleController", "setGroupTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            // Group top pairs modify type 4 with attribute code 1; cancelGroupTop starts an
            // identical trace.
            MonitorTraceRegistry.createBuilder(reqId, 205).setChatUri(chatUri).setModifyType(4).start();
            PSManager.getInstance().setChatRoomAttribute(chatUri, 1, 1, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消群聊置顶
     */
    public void cancelGroupTop(String chatUri) {
        LogUtil.info("PsModuleController", "cancelGroupTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            MonitorTraceRegistry.createBuilder(reqId, 205).setChatUri(chatUri).setModifyType(4).start();
            PSManager.getInstance().setChatRoomAttribute(chatUri, 1, 1, false, reqId);
        } catch (SdkException e) {
            // The only catch in the request methods that writes a debug log line before printing
            // the stack trace.
            LogUtil.debug("PsModuleController", "cancelGroupTop error");
            e.printStackTrace();
        }
    }

    /**
     * 设置会话盒子置顶
     */
    public void setChatBoxTop(String chatUri) {
        LogUtil.info("PsModuleController", "setChatBoxTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            // The chat box top request uses first code 7, which no other method here sends, and
            // starts no trace.
            PSManager.getInstance().setChatRoomAttribute(chatUri, 7, 1, true, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消会话盒子置顶
     */
    public void cancelChatBoxTop(String chatUri) {
        LogUtil.info("PsModuleController", "cancelChatBoxTop  uri=" + chatUri);
        String reqId = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().setChatRoomAttribute(chatUri, 7, 1, false, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * <查询单个联系人详细信息
     */
    public void checkRoster2(String uri, String detailsType) {
        // Sends extra arguments 0 and 0; checkRosterDetail sends 6 and 2 for the same uri and
        // detail type. Both log under the text "checkRoster", so the log alone does not tell the
        // two calls apart.
        LogUtil.info("PsModuleController", "checkRoster  uri=" + uri);
        try {
            PSManager.getInstance().checkRoster(uri, detailsType, 0, 0);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }
    /**
     * <查询单个联系人详细信息，联系人详情页码请求详情
     */
    public void checkRosterDetail(String uri, String detailsType) {
        LogUtil.info("PsModuleController", "checkRoster  uri=" + uri);
        try {
            // Same SDK call as checkRoster2 but with 6 and 2 as the last two arguments.
            PSManager.getInstance().checkRoster(uri, detailsType, 6, 2);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * <获取二维码
     */
    public void getQRCode2(String rosterUri, int iType) {
        LogUtil.info("PsModuleController", "getQRCode  rosterUri=" + rosterUri);
        try {
            // iType is passed through as given; getGroupQRCode is this same call with iType fixed
            // to 1.
            PSManager.getInstance().getQRCode(rosterUri, iType);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群二维码
     */
    public void getGroupQRCode(String uri) {
        LogUtil.info("PsModuleController", "getGroupQRCode  uri=" + uri);
        try {
            // Equivalent to getQRCode2(uri, 1) apart from the log text.
            PSManager.getInstance().getQRCode(uri, 1);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描二维码获取二维码结果
     *
     * @param qrCodeStr
     */
    public void parseGroupQRCode(String qrCodeStr) {
        LogUtil.info("PsModuleController", "parseGroupQRCode  qrCodeStr=" + qrCodeStr);
        try {
            // The raw scanned string goes to the SDK unchanged; no parsing happens in this class.
            PSManager.getInstance().scanQRCode(qrCodeStr);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * <单个添加联系人
     */
    public void addOneSingleContact2(String reqId, String uri, String display) {
        LogUtil.info("PsModuleController", "addOneSingleContact uri=" + uri);
        try {
            // Unlike the public-account methods, the request id comes from the caller;
            // onAddSingleContactResult later caches the roster and adds its uri to friendUris on
            // code 0 or 200.
            PSManager.getInstance().addOneSingleContact(reqId, uri, display);
        } catch (SdkException e) {
            LogUtil.debug("PsModuleController", "addOneSingleContact error");
            e.printStackTrace();
        }
    }

    /**
     * <单个删除联系人
     */
    public void removeOneSingleContact2(String reqId, String uri) {
        LogUtil.info("PsModuleController", "removeOneSingleContact uri=" + uri);
        try {
            // The caller supplies reqId; onRemoveSingleContactResult later drops the uri from
            // friendUris when the SDK reports success.
            PSManager.getInstance().removeOneSingleContact(reqId, uri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    // -----------///
    // 公众号接口
    // -----------///

    /***
     * 查询单个公众号详细信息
     */
    public void checkPubAccount2(String uri) {
        LogUtil.info("PsModuleController", "checkPubAccount  uri=" + uri);
        try {
            // The reply lands in onPubAccountDetailResultArrived, which caches the account and
            // posts PubAccountArrivedEvent.
            PSManager.getInstance().checkPubAccount(uri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /***
     * 添加公众号
     */
    public void addOnePubAccount2(String uri) {
        // The id is created here and not returned. onAddOnePubAccountResult reports the result
        // with the account itself, not with this id.
        String reqID = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().addOnePubAccount(reqID, uri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除公众号
     */
    public void deleteOnePubAccount2(String uri) {
        // onDeleteOnePubAccountResult handles the reply, removing the uri from groupUris and
        // deleting its message session if one exists.
        String reqID = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().deleteOnePubAccount(reqID, uri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询公众号
     */
    public void searchPubAccount2(int pageType, String accountName, int pageNumber,
            int numberPerPage) {
        // Paging arguments pass straight through; onSearchPubAccountResult receives the page
        // number, count and list and reposts them as PubAccountListEvent.
        String reqID = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().searchPubAccount(reqID, pageType, accountName, pageNumber,
                    numberPerPage);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取公众号菜单
     */
    public void getPubAccountMenu2(String uri) {
        String reqID = StringUtils.getUniqueStrId();
        try {
            PSManager.getInstance().getPubAccountMenu(reqID, uri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void searchGroup(String reqId, String key, int maxResultNum) {
        LogUtil.info("PsModuleController", "searchGroup  reqId=" + reqId + " maxResultNum:" + maxResultNum);
        try {
            // searchGroup, searchValidGroup, searchPubacc and searchBusinessAcc all call
            // searchContent and differ only in the category code (1, 4, 2 and 5). The caller's
            // reqId travels with the request; onSearchGroup and onSearchPubacc hand para.reqId
            // back to the search observer so replies can be matched.
            PSManager.getInstance().searchContent(reqId, key, 1, maxResultNum);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void searchValidGroup(String reqId, String key, int maxResultNum) {
        LogUtil.info("PsModuleController", "searchValidGroup  reqId=" + reqId + " maxResultNum:" + maxResultNum);
        try {
            // Category 4 instead of the category 1 used by searchGroup.
            PSManager.getInstance().searchContent(reqId, key, 4, maxResultNum);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void searchPubacc(String reqId, String key, int maxResultNum) {
        LogUtil.info("PsModuleController", "searchPubacc  reqId=" + reqId + " maxResultNum:" + maxResultNum);
        try {
            PSManager.getInstance().searchContent(reqId, key, 2, maxResultNum);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void searchBusinessAcc(String reqId, String key, int maxResultNum) {
        LogUtil.info("PsModuleController", "searchBusinessAcc  reqId=" + reqId + " maxResultNum:" + maxResultNum);
        try {
            PSManager.getInstance().searchContent(reqId, key, 5, maxResultNum);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }


    /***
     * PSObserver 回调
     */

    @Override
    public void onChatRoomMuteListNotify(Map<String, String> uris) {
        // A full snapshot: the cache is cleared first, so a null or empty map empties specialUris.
        // Only the map keys are kept and the values are dropped.
        LogUtil.info("PsModuleController", "onChatRoomMuteListNotify  " + "uris" + uris);
        // 缓存起来
        PsDataCache.specialUris.clear();
        if (uris != null && !uris.isEmpty()) {
            PsDataCache.specialUris.addAll(uris.keySet());
        }
        // 通知APP ps的数据更新了，需要刷新
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onMuteSetCallback(MuteSetResult result) {
        LogUtil.info("PsModuleController", "onMuteSetCallback " + result);
        int resultCode = result.resultCode;
        String chatUri = result.chatUri;
        // Only 200 counts as success here, whereas the contact and photo callbacks also accept 0;
        // any other code leaves the cache unchanged and queues the failure toast.
        if (resultCode == 200) {
            // 1,设置自己成功
            PsDataCache.specialUris.add(chatUri);
        } else {
            // 2， 提示用户“设置失败”
            showToastResource(R.string.str_msg_notify_setting_fail);
        }
        // Posted on both paths, so the session list redraws from the cache even after a failure.
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onMuteCancelCallback(MuteSetResult result) {
        LogUtil.info("PsModuleController", "onMuteCancelCallback " + result);
        int resultCode = result.resultCode;
        String chatUri = result.chatUri;
        // On success the uri is removed from the same specialUris collection that
        // onMuteSetCallback and onChatRoomMuteListNotify fill.
        if (resultCode == 200) {
            // 1,设置自己成功
            PsDataCache.specialUris.remove(chatUri);
        } else {
            // 2， 提示用户“设置失败”
            showToastResource(R.string.str_msg_notify_cancle_fail);
        }
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onChatRoomStarListNotify(Map<String, String> uriSet) {
        // Star state is kept in PsDataCache.blackList. This snapshot and the star set and cancel
        // callbacks all write the same collection, so any change to one must keep the other two
        // consistent.
        LogUtil.info("PsModuleController", "onChatRoomStarListNotify  " + uriSet);
        // 缓存起来
        PsDataCache.blackList.clear();
        if (uriSet != null && !uriSet.isEmpty()) {
            PsDataCache.blackList.addAll(uriSet.keySet());
        }
        // 通知APP ps的数据更新了，需要刷新
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onStarSetCallback(StarSetResult result) {
        LogUtil.info("PsModuleController", "onStarSetCallback  " + result);
        int resultCode = result.resultCode;
        String chatUri = result.chatUri;
        // Same rule as mute: only 200 adds the uri to blackList, and every other code shows the
        // star-failure toast.
        if (resultCode == 200) {
            // 1,设置自己成功
            PsDataCache.blackList.add(chatUri);
        } else {
            // 2， 提示用户“设置失败”
            showToastResource(R.string.str_msg_star_setting_fail);
        }
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onStarCancelCallback(StarSetResult result) {
        LogUtil.info("PsModuleController", "onStarCancelCallback  " + result);
        int resultCode = result.resultCode;
        String chatUri = result.chatUri;
        if (resultCode == 200) {
            // 1,设置自己成功
            PsDataCache.blackList.remove(chatUri);
        } else {
            // 2， 提示用户“设置失败”
            showToastResource(R.string.str_msg_star_cancle_fail);
        }
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onChatRoomTopListNotify(Map<String, String> uriSet) {
        // Both collections are cleared before refilling, so a null or empty map leaves them empty.
        // whiteList keeps the keys, while uriToNumber keeps the whole map, values included.
        LogUtil.info("PsModuleController", "onChatRoomTopListNotify  " + uriSet);
        // 缓存起来
        PsDataCache.whiteList.clear();
        PsDataCache.uriToNumber.clear();
        if (uriSet != null && !uriSet.isEmpty()) {
            PsDataCache.whiteList.addAll(uriSet.keySet());
            PsDataCache.uriToNumber.putAll(uriSet);
        }
        // 通知APP ps的数据更新了，需要刷新
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onTopSetCallback(TopSetResult result) {
        LogUtil.info("PsModuleController", "onTopSetCallback  " + result);
        int resultCode = result.resultCode;
        String chatUri = result.chatUri;
        // A success with an empty chatUri changes no cache at all but still posts the refresh.
        // When chatUriMap is present it replaces uriToNumber completely rather than merging, so
        // the server map is taken as the full current state.
        if (resultCode == 200) {
            // 1,设置自己成功
            if (!TextUtils.isEmpty(result.chatUri)) {
                PsDataCache.whiteList.add(chatUri);
                if (result.chatUriMap != null) {
                    PsDataCache.uriToNumber.clear();
                    PsDataCache.uriToNumber.putAll(result.chatUriMap);
                }
            }
        } else {
            // 2， 提示用户“设置失败”
            showToastResource(R.string.str_msg_top_setting_fail);
        }
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onTopCancelCallback(TopSetResult result) {
        LogUtil.info("PsModuleController", "onTopCancelCallback  " + result);
        int resultCode = result.resultCode;
        String chatUri = result.chatUri;
        // Same handling as onTopSetCallback, except that the uri is removed from whiteList;
        // uriToNumber is again replaced wholesale from chatUriMap when one is returned.
        if (resultCode == 200) {
            // 1,设置自己成功
            if (!TextUtils.isEmpty(result.chatUri)) {
                PsDataCache.whiteList.remove(chatUri);
                if (result.chatUriMap != null) {
                    PsDataCache.uriToNumber.clear();
                    PsDataCache.uriToNumber.putAll(result.chatUriMap);
                }
            }

        } else {
            // 2， 提示用户“设置失败”
            showToastResource(R.string.str_msg_top_cancle_fail);
        }
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onTranslateCancelCallback(TopSetResult result) {
        // Success needs both result.success and code 200. The whole autoTransSessions list is then
        // rebuilt from chatUriMap, not just the entry for chatUri. onTranslateSetCallback runs the
        // same rebuild.
        LogUtil.debug("PsModuleController", "onTranslateCancelCallback  " + result);
        int resultCode = result.resultCode;

        if (result.success && resultCode == 200) {
            // 1,设置自己成功
            if (!TextUtils.isEmpty(result.chatUri) && result.chatUriMap != null) {
                // The clear comes before parsing, so if every JSON value fails to parse the list
                // ends up empty rather than keeping its old sessions.
                PsDataCache.autoTransSessions.clear();

                Set<Map.Entry<String, String>> set = result.chatUriMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String chatUri = entry.getKey();
                    String json = entry.getValue();
                    // The parsed object does not carry its chat uri, so it is set from the map
                    // key; a null parse skips that entry.
                    AutoTransSession autoTransSession = JniNative.jniParseAutoTransSession(json);
                    if (autoTransSession != null) {
                        autoTransSession.chatUri = chatUri;
                        PsDataCache.autoTransSessions.add(autoTransSession);
                    }
                }
            }
        }
        // Posted whether or not the request succeeded, with flag set to true; listeners must read
        // the success flag and code from the event to tell the outcomes apart.
        ChatSettingEvent event = new ChatSettingEvent(result.success, resultCode);
        event.flag = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onTranslateSetCallback(TopSetResult result) {
        LogUtil.info("PsModuleController", "onTranslateSetCallback  " + result);
        int resultCode = result.resultCode;

        // Same body as onTranslateCancelCallback: on success with code 200 and a non-empty
        // chatUri, the list is rebuilt from chatUriMap.
        if (result.success && resultCode == 200) {
            // 1,设置自己成功
            if (!TextUtils.isEmpty(result.chatUri) && result.chatUriMap != null) {
                PsDataCache.autoTransSessions.clear();

                Set<Map.Entry<String, String>> set = result.chatUriMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String chatUri = entry.getKey();
                    String json = entry.getValue();
                    AutoTransSession autoTransSession = JniNative.jniParseAutoTransSession(json);
                    if (autoTransSession != null) {
                        autoTransSession.chatUri = chatUri;
                        PsDataCache.autoTransSessions.add(autoTransSession);
                    }
                }
            }
        }
        ChatSettingEvent event = new ChatSettingEvent(result.success, resultCode);
        event.flag = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onAudioToTextOperateNotify(MuteStarTopResult muteStarTopResult) {
        LogUtil.debug("PsModuleController",
                "onAudioToTextOperateNotify reqId = " + muteStarTopResult.reqId + ",setAutoTranslateType=" + muteStarTopResult.setAutoTranslateType
                        + ",success=" + muteStarTopResult.success + ",resultCode=" + muteStarTopResult.resultCode);

        // A failed notify changes nothing and notifies no observer.
        if (muteStarTopResult.success) {
            // Overwritten on every successful notify, including type 0 and types not handled by
            // the switch below.
            PsDataCache.enabled = muteStarTopResult.autoConvertToTxt;

            switch (muteStarTopResult.setAutoTranslateType) {
                case 0:
                    break;
                case 4://4,取消系统消息的自动语音转文字
                    if ("SystemConvertToTxtSessionURI".endsWith(muteStarTopResult.chatUri)) {
                        // When no MessageSettingObserver is registered, the result is dropped
                        // without any other notice.
                        MessageSettingObserver listener = ObserverRegistry.getInstance().getMessageSettingObserver();
                        if (listener != null) {
                            listener.onSystemAudioAutoConvertResultNotify(muteStarTopResult.success, SettingOperateType.OPERATE_TYPE_CANCEL, muteStarTopResult.resultCode);
                        }
                    }
                    break;
                case 3://3,设置系统消息的自动语音转文字
                    if ("SystemConvertToTxtSessionURI".endsWith(muteStarTopResult.chatUri)) {
                        MessageSettingObserver listener = ObserverRegistry.getInstance().getMessageSettingObserver();
                        if (listener != null) {
                            listener.onSystemAudioAutoConvertResultNotify(muteStarTopResult.success, SettingOperateType.OPERATE_TYPE_SET, muteStarTopResult.resultCode);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onChatRoomAutoTranslateListNotify(Map<String, String> autoTransSessions) {
        // Unlike the mute, star and top snapshots, the clear happens only inside the non-empty
        // check. A null or empty map therefore leaves the previous sessions in place, while the
        // refresh below is still posted.
        LogUtil.info("PsModuleController", "onChatRoomAutoTranslateListNotify  " + autoTransSessions);
        // 缓存起来
        if (autoTransSessions != null && !autoTransSessions.isEmpty()) {
            PsDataCache.autoTransSessions.clear();

            Set<Map.Entry<String, String>> set = autoTransSessions.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String chatUri = entry.getKey();
                String json = entry.getValue();
                LogUtil.debug("PsModuleController", "onChatRoomAutoTranslateListNotify key:" + chatUri + " value:" + json);
                // Each value is JSON parsed through JniNative. A null result skips that entry, and
                // the map key supplies chatUri because the parsed object lacks it.
                AutoTransSession autoTransSession = JniNative.jniParseAutoTransSession(json);
                if (autoTransSession != null) {
                    LogUtil.debug("PsModuleController", "onTranslateSetCallback mAutoTransSession:" + autoTransSession.toString());
                    autoTransSession.chatUri = chatUri;
                    PsDataCache.autoTransSessions.add(autoTransSession);
                }
            }
        }

        // 通知APP ps的数据更新了，需要刷新
        EventPoster.postSessionRefresh();
    }

    @Override
    public void onGetQRCodeResultNotify(QRCodeResult qrCodeResult) {
        // Normalising dataStr to an empty string keeps the length() call in the log line below
        // from throwing on null.
        if (TextUtils.isEmpty(qrCodeResult.dataStr)) {
            qrCodeResult.dataStr = "";
        }
        LogUtil.info("PsModuleController", "onGetQRCodeResultNotify  uri=" + qrCodeResult.rosterUri + "  iType=" + qrCodeResult.notifyType + "  jsonKey=" + qrCodeResult.jsonKey
                + "   filePath=" + qrCodeResult.filePath + "  validTime=" + qrCodeResult.validTime + " pDataStr.size=" + qrCodeResult.dataStr.length()
                + " resultCode=" + qrCodeResult.resultCode + " callId=" + qrCodeResult.callID);

        int iType = qrCodeResult.notifyType;
        String pubTime = qrCodeResult.validTime;
        String uri = qrCodeResult.rosterUri;
        // Despite its name, this local holds the file path of the QR image and not dataStr.
        String pDataStr = qrCodeResult.filePath;
        int reslutCode = qrCodeResult.resultCode;

        Message msg = Message.obtain();
        // Codes 200 and 202 both take the success branch. On any other code the branch does
        // nothing at all while appContext is null: no message is sent and no toast is shown.
        if (qrCodeResult.resultCode != 200 && qrCodeResult.resultCode != 202) {
            if (appContext != null) {
                Bundle data = new Bundle();
                data.putString("uri", uri);
                data.putInt("iReturnCode", reslutCode);
                msg.setData(data);
                msg.what = 150103;
                EventPoster.handleGroupChatMessage("GroupQRCodeActivity", msg);
                msg.what = 150104;
                EventPoster.handleGroupChatMessage("PubAccQRCodeActivity", msg);
                // The toast text is the failure string followed by the code in brackets; a result
                // code of 500 yields the message with "[500]" appended.
                showToastMessage(appContext.getString(R.string.str_get_qr_code_fail) + "[" + qrCodeResult.resultCode + "]");
            }
        } else {
            // 成功200
            String time = "";

            // Stays 30 when the uri is empty, when the group is not in GroupDataCache, or when
            // validTime is empty; only a cached group with a validity time replaces it.
            int remainDay = 30;
            if (!StringUtils.isEmpty(uri)) {
                GroupInfo group = GroupDataCache.findGroup(uri);
                if (group != null) {
                    if (!TextUtils.isEmpty(pubTime)) {
                        long eTime = Long.valueOf(TimePickerUtils.parseTime(pubTime));
                        time = DateFormatUtil.formatDate(appContext.getResources().getString(R.string.fmt_date_qr), eTime);
                        // Milliseconds to expiry plus one minute, divided by a day and truncated.
                        // Example: expiry 3 days minus 30 s ahead gives (259,170,000 + 60,000) /
                        // 86,400,000 = 3.0 → 3, where without the minute it would be 2. An expiry
                        // already past gives 0 or a negative value.
                        remainDay = (int) (((eTime - System.currentTimeMillis()) + 60 * 1000) / (1000 * 60 * 60 * 24));
                        LogUtil.info("PsModuleController", "onGetQRCodeResultNotify c remainDay =" + remainDay);
                    }

                    // pDataStr存储二维码图片文件的路径
                    if (!TextUtils.isEmpty(pDataStr)) {
                        // Unless GroupNameUtil reports the uri as pending, the cached group name
                        // is blanked before the group is stored again with its new QR image path.
                        if (!GroupNameUtil.isPendingUri(group.groupUri)) {
                            group.groupName = "";
                        }
                        // The group is re-stored only when a file path came back, so a success
                        // without a path leaves GroupDataCache untouched.
                        group.imgPathQRCode = pDataStr;
                        //更新本地群信息
                        GroupDataCache.putGroupInfo(group);
                    }
                }
            }

            // The success bundle carries validTime (the formatted date, or empty) plus filePath
            // and remainDay, in addition to the uri and code that the failure bundle also has.
            Bundle data = new Bundle();
            data.putString("uri", uri);
            data.putInt("iReturnCode", reslutCode);
            data.putString("validTime", time);
            data.putString("filePath", pDataStr);
            data.putInt("remainDay", remainDay);
            msg.setData(data);
            msg.what = 150103;
            EventPoster.handleGroupChatMessage("GroupQRCodeActivity", msg);
            msg.what = 150104;
            EventPoster.handleGroupChatMessage("PubAccQRCodeActivity", msg);
        }
    }

    @Override
    public void onQueryQRCodeResultNotify(QRCodeResult qrCodeResult) {
        // Normalised to an empty string for the same reason as in onGetQRCodeResultNotify: the log
        // line calls length() on it.
        if (TextUtils.isEmpty(qrCodeResult.dataStr)) {
            qrCodeResult.dataStr = "";
        }
        LogUtil.info("PsModuleController", "onQueryQRCodeResultNotify  uri=" + qrCodeResult.rosterUri + "  iType=" + qrCodeResult.notifyType + "  jsonKey=" + qrCodeResult.jsonKey
                + " pDataStr.size=" + qrCodeResult.dataStr.length() + " resultCode=" + qrCodeResult.resultCode);

        int iType = qrCodeResult.notifyType;
        String pDataStr = qrCodeResult.dataStr;
        String uri = qrCodeResult.rosterUri;
        int reslutCode = qrCodeResult.resultCode;
        Message msg = Message.obtain();
        // Unlike onGetQRCodeResultNotify, there is no result-code check here; the bundle goes out
        // for any code and carries the code for the receiver to judge.
        msg.what = 150102;
        Bundle data = new Bundle();
        data.putString("uri", uri);
        data.putInt("iReturnCode", reslutCode);
        data.putString("jsonKey", uri);
        data.putString("pDataStr", pDataStr);
        data.putString("reqId", qrCodeResult.reqId);
        msg.setData(data);
        //处理消息
        MoaGroupService.getInstance().handleJsonKeyResult(data);
        //事件通知
        EventPoster.handleGroupChatMessage("NewImageViewActivity", msg);

    }

    /*********************************==下面和联系人有关==**********************************************/

    @Override
    public void onRosterLoadCacheNotify(final RosterCacheNotifyResult cacheNotifyResult) {
        String myUri = LoginUtil.getSipUri();
        LogUtil.debug("PsModuleController", "onRosterLoadCacheNotify myUri=" + myUri + ",userUri=" + cacheNotifyResult.userUri + ", rosterUriList.size()="
                + cacheNotifyResult.rosterUriList.size() + ", rosterList.size()=" + cacheNotifyResult.rosterList.size() + ", pubAccountUriList.size()="
                + cacheNotifyResult.pubAccountUriList.size() + ", pubAccountList.size()=" + cacheNotifyResult.pubAccountList.size());
        // Only applies when the notify is for the logged-in user, or when no user is logged in
        // yet. Cache writes happen on ExecutorUtil, off the callback thread.
        if (TextUtils.isEmpty(myUri) || myUri.equals(cacheNotifyResult.userUri)) {
            // 接到此通知，表示已经和服务器同步好联系人，公众号
            ExecutorUtil.executeCached(new Runnable() {

                @Override
                public void run() {
                    // Groups are stored first, directly from the notify's groupList, before the
                    // friend and roster caches are rebuilt.
                    GroupDataCache.batchPut(cacheNotifyResult.groupList);

                    // 好友uri
                    PsDataCache.friendUris.clear();
                    // friendUris is cleared even when the new list is empty, so an empty notify
                    // leaves no friends cached.
                    if (cacheNotifyResult.rosterUriList != null && !cacheNotifyResult.rosterUriList.isEmpty()) {
                        PsDataCache.friendUris.addAll(cacheNotifyResult.rosterUriList);
                    }

                    // 联系人详情
                    if (cacheNotifyResult.rosterList != null && !cacheNotifyResult.rosterList.isEmpty()) {
                        for (int i = 0; i < cacheNotifyResult.rosterList.size(); i++) {
                            Roster roster = cacheNotifyResult.rosterList.get(i);
                            if (roster != null) {
                                // Pinyin is filled in before the put, so readers of
                                // PsDataCache.rosters always get a roster whose pinyin is already
                                // set.
                                PsDataCache.fillPinyinName(roster);
                                PsDataCache.rosters.put(roster.uri, roster);
                                // Only the logged-in user's roster gets its own roster event and
                                // updates the join-call flag; other rosters are covered by the
                                // single contact refresh after the loop.
                                if (roster.uri.equals(MainService.getUserUri())) {
                                    // 个人信息变更刷新头像
                                    AppServices.getAppMainInterface().setHasJoinCall(roster.isHasJoinCall());
                                    LogUtil.info("PsModuleController",
                                            "onRosterLoadCacheNotify updateSingleContactInfo roster isHasJoinCall:" + roster.isHasJoinCall());
                                    EventPoster.postRosterEvent(roster);
                                }
                            }
                        }
                        // 通知联系人界面刷新数据
                        EventPoster.postContactRefresh();

                        // 公众号的uri
                        PsDataCache.groupUris.clear();
                        if (cacheNotifyResult.pubAccountUriList != null && !cacheNotifyResult.pubAccountUriList.isEmpty()) {
                            // groupUris is cleared and refilled, so public accounts missing from
                            // this list drop out of it.
                            PsDataCache.groupUris.addAll(cacheNotifyResult.pubAccountUriList);
                        }

                        // 公众号详情
                        if (cacheNotifyResult.pubAccountList != null && !cacheNotifyResult.pubAccountList.isEmpty()) {
                            for (int i = 0; i < cacheNotifyResult.pubAccountList.size(); i++) {
                                PubAccount pubAccount = cacheNotifyResult.pubAccountList.get(i);
                                PsDataCache.pubAccounts.put(pubAccount.uri, pubAccount);
                                // Here pinyin is set whenever the name is non-empty; the other
                                // public-account paths also require pinyinName to be empty before
                                // setting it.
                                if (!StringUtils.isEmpty(pubAccount.name)) {
                                    // 添加公众号名称的拼音
                                    PsDataCache.setPubAccountPinyin(pubAccount.uri, pubAccount.name);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onSingleContactInfoArrived(final Roster roster) {
        LogUtil.debug("PsModuleController", "onSingleContactInfoArrived roster=" + roster);
        // A null roster returns before any work is queued, so no event is posted for it.
        if (roster == null) {
            return;
        }
        ExecutorUtil.executeCached(new Runnable() {

            @Override
            public void run() {
                if (roster.uri.equals(MainService.getUserUri())) {
                    // For the user's own roster only, the logout description is parsed, and only
                    // when it contains "##".
                    if (!TextUtils.isEmpty(roster.moaLogoutDec) && roster.moaLogoutDec.contains("##")) {
                        MoaLogoutUtil.parseLogoutDesc(roster.moaLogoutDec);
                    }
                    AppServices.getAppMainInterface().setHasJoinCall(roster.isHasJoinCall());// 是否加入线下会议，刷新头像
                }
                // Pinyin is filled before caching, in the same order as the bulk load paths.
                PsDataCache.fillPinyinName(roster);
                PsDataCache.rosters.put(roster.uri, roster);
                // The refresh event goes out for friends and for the logged-in uri, while the
                // roster event below goes out for every roster that arrives.
                if (PsDataCache.friendUris.contains(roster.uri) || roster.uri.equals(LoginUtil.getSipUri())) {
                    EventPoster.postRefreshEvent(); // 刷新我的界面UI
                }
                EventPoster.postRosterEvent(roster);

            }
        });
    }

    @Override
    public void onSingleLogoPathArrived(Roster roster) {
        // Only business rosters update the cached photo and post PortaritChangeEvent; all other
        // rosters are ignored.
        if (roster != null && roster.isBusiness) {
            PsDataCache.updateRosterPhoto(roster);
            EventBus.getDefault().post(new PortaritChangeEvent("update portrait"));
        }
    }

    @Override
    public void onPersonalConfigNotify(int resultCode, String pPersonConfigStr) {

    }

    @Override
    public void onContactListArrived(String userUri, final ArrayList<String> rosterUriList, final ArrayList<Roster> rosterList) {
        String myUri = LoginUtil.getSipUri();
        LogUtil.debug("PsModuleController", "onContactListArrived myUri=" + myUri + ",userUri=" + userUri + ", rosterUriList.size()="
                + rosterUriList.size() + ", rosterList.size()=" + rosterList.size());
        // Same guard as onRosterLoadCacheNotify: the list is applied only when no one is logged in
        // or when it belongs to the current user.
        if (TextUtils.isEmpty(myUri) || myUri.equals(userUri)) {
            ExecutorUtil.executeCached(new Runnable() {

                @Override
                public void run() {
                    // Rebuilt from scratch; the contains check keeps a uri that the list repeats
                    // from being added twice.
                    PsDataCache.friendUris.clear();
                    // 设置联系人列表的数据，判断联系人uri列表的大小是否大于0
                    if (rosterUriList != null && rosterUriList.size() > 0) {
                        for (String uri : rosterUriList) {
                            if (!PsDataCache.friendUris.contains(uri)) {
                                PsDataCache.friendUris.add(uri);
                            }
                        }
                    }
                    if (rosterList != null && rosterList.size() != 0) {
                        for (int i = 0; i < rosterList.size(); i++) {
                            Roster roster = rosterList.get(i);
                            // Pinyin is filled before the roster is cached, and each roster
                            // replaces any earlier entry with the same uri.
                            PsDataCache.fillPinyinName(roster);
                            PsDataCache.rosters.put(roster.uri, roster);
                        }
                    }
                    // Posted even when both lists were empty, so the UI also redraws after the
                    // friend list has been cleared.
                    EventPoster.postContactRefresh();
                }
            });
        }
    }

    @Override
    public void onAddSingleContactResult(ContactNotifyResult result) {
        // Success is code 0 or 200, and it also needs a roster. isFriend guards against adding the
        // same uri to friendUris twice, while the roster entry is overwritten every time.
        if ((result.resultCode == 0 || result.resultCode == 200) && result.roster != null) {
            // 成功
            // 缓存起来
            if (!PsDataCache.isFriend(result.roster.uri)) {
                PsDataCache.friendUris.add(result.roster.uri);
            }
            PsDataCache.rosters.put(result.roster.uri, result.roster);
        }

        // 发通知，通知联系人显示界面
        AddSingleContactNotifyEvent event = new AddSingleContactNotifyEvent(result);
        // The event carries the full result and is posted on success and failure alike, so
        // listeners have to check the code themselves.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRemoveSingleContactResult(ContactNotifyResult result) {
        // Only friendUris changes; the contact's details stay in PsDataCache.rosters.
        if (result.success && !TextUtils.isEmpty(result.uri)) {
            if (PsDataCache.friendUris.contains(result.uri)) {
                PsDataCache.friendUris.remove(result.uri);
            }
        }

        // 发通知，通知联系人显示界面
        RemoveSingleContactNotifyEvent event = new RemoveSingleContactNotifyEvent(result);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onModifyMyPhotoResult(int resultCode, final Roster roster) {
        LogUtil.debug("PsModuleController", "onModifyMyPhotoResult" + resultCode);
        // Both 0 and 200 count as success. The cache write is queued on ExecutorUtil, while the
        // event is posted at once.
        if (resultCode == 0 || resultCode == 200) {
            ExecutorUtil.executeCached(new Runnable() {

                @Override
                public void run() {
                    // The whole cached roster is replaced by the one returned, not merged field by
                    // field.
                    PsDataCache.rosters.put(roster.uri, roster);
                }
            });
        }
        EventBus.getDefault().post(new RosterTypeEvent(resultCode, roster));
    }

    @Override
    public void onModifyMySignResult(int resultCode, final Roster roster) {
        LogUtil.debug("PsModuleController", "onModifyMySignResult" + resultCode + ",roster=" + roster);
        // A null roster returns before the event, so listeners hear nothing in that case.
        if (roster == null) {
            return;
        }
        if (resultCode == 0 || resultCode == 200) {
            Roster cacheRoster = PsDataCache.rosters.get(roster.uri);
            if (cacheRoster != null) {
                // Only the sign is copied into an existing cached roster, so its other cached
                // fields survive; the update runs on the callback thread, unlike the photo path.
                cacheRoster.sign = roster.sign;
            } else {
                cacheRoster = roster;
            }
            PsDataCache.rosters.put(cacheRoster.uri, cacheRoster);
        }
        // The event carries the incoming roster, not the merged cached object.
        EventBus.getDefault().post(new RosterTypeEvent(resultCode, roster));
    }

    @Override
    public void onAddOnePubAccountResult(boolean success, final int result, final PubAccount pubAccount) {
        LogUtil.debug("PsModuleController", "onAddOnePubAccountResult success=+" + success + ",result=" + result);
        // When success is true, the event is posted right after the cache task is queued; nothing
        // here makes it wait for that task, so a listener may read the cache before the account is
        // in it.
        if (success) {
            // 更新公众号缓存
            ExecutorUtil.executeCached(new Runnable() {

                @Override
                public void run() {
                    // 更新PsDatacache
                    if (result == 0 || result == 200) {
                        if (pubAccount != null) {
                            if (!PsDataCache.groupUris.contains(pubAccount.uri)) {
                                PsDataCache.groupUris.add(pubAccount.uri);
                            }
                            PsDataCache.pubAccounts.put(pubAccount.uri, pubAccount);
                            if (!StringUtils.isEmpty(pubAccount.name) && StringUtils.isEmpty(pubAccount.pinyinName)) {
                                // 添加公众号名称的拼音
                                PsDataCache.setPubAccountPinyin(pubAccount.uri, pubAccount.name);
                            }
                        }
                    }
                }
            });
            // 通知UI结果
            EventBus.getDefault().post(new PubAccountTypeEvent(result, pubAccount));
        } else {
            // On failure the event reports 400 with a null account, whatever code the SDK
            // returned.
            EventBus.getDefault().post(new PubAccountTypeEvent(400, null));
        }
    }

    @Override
    public void onDeleteOnePubAccountResult(boolean success, final int result, final String uri) {
        LogUtil.debug("PsModuleController", "onDeleteOnePubAccountResult success=+" + success + ",result=" + result);
        if (success) {
            // A success whose code is not 0 or 200, or one with a null uri, posts no event at all.
            if (result == 0 || result == 200) {
                // 更新PsDateCache
                if (uri != null) {
                    // Only the groupUris removal is queued; the session delete and the event below
                    // run at once on the callback thread.
                    ExecutorUtil.executeCached(new Runnable() {

                        @Override
                        public void run() {
                            if (PsDataCache.groupUris.contains(uri)) {
                                PsDataCache.groupUris.remove(uri);
                            }

                        }
                    });
                    // 删除消息界面session
                    if (MessageHelper.hasSession(uri)) {
                        // The session is deleted only when MessageHelper reports one for this uri.
                        MessageHelper.deleteSession(0, uri, 2);
                    }
                    // 操作成功，通知界面刷新公众号列表
                    EventBus.getDefault().post(new PubAccDeleteEvent(result, uri));
                }
            }
        } else {
            // Failure reports 400 together with the uri, whatever code the SDK returned.
            EventBus.getDefault().post(new PubAccDeleteEvent(400, uri));
        }
    }

    @Override
    public void onSearchPubAccountResult(int pageNum, int count, ArrayList<PubAccount> pubAccounts) {
        // A null list posts nothing, so the page request gets no event in that case.
        if (pubAccounts != null) {
            LogUtil.debug("PsModuleController", "onSearchPubAccountResult pubAccountList=" + pubAccounts.toString());
            EventBus.getDefault().post(new PubAccountListEvent(pageNum, count, pubAccounts));
        }
    }

    /**
     * <pullPubAccount Menu返回；本地更新缓存数据及通知显示>
     *
     * @param result
     * @param pubAccount 菜单>子菜单
     */
    @Override
    public void onPubAccountMenuResultArrived(int result, final PubAccount pubAccount) {
        // With no menu list nothing happens: no cache update and no event.
        if (pubAccount != null && pubAccount.menuItemList != null) {
            // 更新PsDatacache
            ExecutorUtil.executeCached(new Runnable() {

                @Override
                public void run() {
                    PubAccount cacheBean = PsDataCache.getPubAccount(pubAccount.uri);
                    if (cacheBean != null) {
                        if (cacheBean.menuItemList != null) {
                            // Clearing empties the old list object itself, so any code still
                            // holding that list also sees it empty.
                            cacheBean.menuItemList.clear();
                        }
                        // The existing cached account is kept so its other fields survive, and
                        // only the menu is replaced; when nothing is cached yet, the incoming
                        // account is stored as it is.
                        cacheBean.menuItemList = pubAccount.menuItemList;
                        PsDataCache.pubAccounts.put(pubAccount.uri, cacheBean);
                    } else {
                        PsDataCache.pubAccounts.put(pubAccount.uri, pubAccount);
                    }
                }
            });
            // The event carries the incoming account, not the merged cache entry, and it may be
            // posted before the queued update has run.
            EventBus.getDefault().post(new PubAccountMenuArrivedEvent(pubAccount));
        }
    }


    @Override
    public void onPubAccountDetailResultArrived(int i, final PubAccount pubAccount) {
        // The status code is only logged; any non-null account is cached, on the callback thread.
        LogUtil.debug("PsModuleController", "onPubAccountDetailResultArrived" + i);
        if (pubAccount != null) {
            // 更新PsDatacache
            PsDataCache.pubAccounts.put(pubAccount.uri, pubAccount);
            if (!StringUtils.isEmpty(pubAccount.name) && StringUtils.isEmpty(pubAccount.pinyinName)) {
                // 添加公众号名称的拼音
                PsDataCache.setPubAccountPinyin(pubAccount.uri, pubAccount.name);
            }

            EventBus.getDefault().post(new PubAccountArrivedEvent(pubAccount));
        }
    }

    @Override
    public void onPubAccountListArrived(int result, final ArrayList<String> uriList, final ArrayList<PubAccount> pubAccountList) {
        LogUtil.debug("PsModuleController", "onPubAccountListArrived start uriList=" + uriList.size());
        // start is taken before the task is queued, so the logged time includes the wait in
        // ExecutorUtil as well as the cache work.
        long start = System.currentTimeMillis();
        // 拉取公众号列表 回调
        ExecutorUtil.executeCached(new Runnable() {

            @Override
            public void run() {
                // 更新PsDatacache
                PsDataCache.groupUris.clear();
                if (uriList != null && !uriList.isEmpty()) {
                    PsDataCache.groupUris.addAll(uriList);
                }
                if (pubAccountList != null && !pubAccountList.isEmpty()) {
                    for (PubAccount pubAccount : pubAccountList) {
                        PsDataCache.pubAccounts.put(pubAccount.uri, pubAccount);
                        if (!StringUtils.isEmpty(pubAccount.name) && StringUtils.isEmpty(pubAccount.pinyinName)) {
                            // 添加公众号名称的拼音
                            PsDataCache.setPubAccountPinyin(pubAccount.uri, pubAccount.name);
                        }
                    }
                }
                // Posted from inside the queued task after the cache is updated, so listeners see
                // the new data when they receive it.
                EventBus.getDefault().post(new EmptyEvent());
                LogUtil.debug("PsModuleController",
                        "onPubAccountListArrived  end took " + (System.currentTimeMillis() - start) + "ms");
            }
        });
    }

    @Override
    public void onSearchGroup(RosterQueryMattersNotifyPara para) {
        if (para == null) {
            return;
        }

        List<DetailGroup> groups = new ArrayList<>();

        // Name hits are added before member hits, so when the result is cut down below, name
        // matches are kept first.
        List<RosterSearchResult> list = new ArrayList<>();
        if (para.groupNameResultList != null) {
            list.addAll(para.groupNameResultList);
        }

        if (para.groupMemberResultList != null) {
            list.addAll(para.groupMemberResultList);
        }

        int numMax = para.maxResultExpectNum;
        // A limit of 0 means no limit. Example: with 3 hits, a limit of 0 or 5 gives 3, and a
        // limit of 2 gives 2.
        if (para.maxResultExpectNum == 0 || para.maxResultExpectNum > list.size()) {
            numMax = list.size();
        }

        for (int i = 0; i < numMax; i++) {
            RosterSearchResult ele = list.get(i);

            if (ele != null) {
                DetailGroup group = new DetailGroup();
                group.setGroupUri(ele.uri);
                if (!TextUtils.isEmpty(ele.name)) {
                    group.setGroupName(ele.name);
                } else if (ele.validDisplayMemberNames != null && !ele.validDisplayMemberNames.isEmpty()) {
                    // Without a group name, the name is built from at most the first three member
                    // names joined by "、": ["A","B","C","D"] gives "A、B、C". With no name and no
                    // members, the group name stays unset.
                    StringBuilder sb = new StringBuilder(ele.validDisplayMemberNames.get(0));
                    for (int j = 1; (j < ele.validDisplayMemberNames.size()) && (j < 3); j++) {
                        sb.append("、");
                        sb.append(ele.validDisplayMemberNames.get(j));
                    }
                    group.setGroupName(sb.toString());
                }

                // hitType 为2时表示命中群成员
                group.setIsHitGroupMember(ele.hitType == 2 ? 1 : 0);
                if (ele.memberList != null && !ele.memberList.isEmpty()) {
                    try {
                        List<GroupMemberInfo> members = new ArrayList<>();
                        for (int j = 0; j < ele.memberList.size(); j++) {
                            RosterSearchBaseResult temp = ele.memberList.get(j);
                            String uri = temp.memberURI;
                            String name = temp.memberName;
                            GroupMemberInfo member = new GroupMemberInfo();
                            // The member id is the uri with its SIP domain stripped; when the name
                            // is empty, a display name is derived from the uri instead.
                            member.memberId = SipDeviceUtil.stripSipDomain(uri);
                            if (TextUtils.isEmpty(name)) {
                                member.memberName = SipDeviceUtil.getDisplayName2("", uri);
                            } else {
                                member.memberName = name;

                            }
                            members.add(member);
                        }
                        group.groupMemberList = members;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error("PsModuleController", "convert member info error:" + e.getMessage());
                    }
                }

                groups.add(group);
            }
        }

        // If no search observer is registered, the built results are dropped.
        MessageSearchObserver searchObserver = ObserverRegistry.getInstance().getMessageSearchObserver();
        if (searchObserver != null) {
            searchObserver.onSearchGroupChat(para.reqId, groups);
        }
    }

    @Override
    public void onSearchPubacc(RosterQueryMattersNotifyPara para) {
        if (para == null) {
            return;
        }
        // Two outputs are built: cached PubAccount objects for the EventBus event, which are
        // sorted, and DetailPubAccount objects for the observer, which keep search order.
        List<DetailPubAccount> accounts = new ArrayList<>();
        ArrayList<PubAccount> list = new ArrayList<>();
        List<RosterSearchResult> listTemp = para.pubaccResultList;
        if (listTemp != null) {
            for (RosterSearchResult e : listTemp) {
                if (e == null) {
                    continue;
                }
                // The account is looked up in PsDataCache rather than built from the search hit,
                // so the event reflects cached details.
                list.add(PsDataCache.getPubAccount(e.uri));

                DetailPubAccount account = new DetailPubAccount();
                account.setPubAccId(e.uri);
                account.setPubAccName(e.name);
                account.setPubAccNameEn(e.nameEn);
                // The logo path comes from the cache, while the name fields come from the search
                // hit.
                account.setPubAccLogoUrl(PsDataCache.getPubAccountLogoPath(e.uri));

                accounts.add(account);
            }
            Collections.sort(list);
        }
        ArrayList<String> nameList = new ArrayList<>();
        // The name list holds only the search key, not the names that matched.
        nameList.add(para.searchKey);
        EventBus.getDefault().post(new SearchLocalPubAccResultEvent(list, nameList));

        MessageSearchObserver searchObserver = ObserverRegistry.getInstance().getMessageSearchObserver();
        if (searchObserver != null) {
            searchObserver.onSearchPubAccount(para.reqId, accounts);
        }
    }

    @Override
    public void onSearchBusinessAcc(RosterQueryMattersNotifyPara para) {
        if (para == null) {
            return;
        }
        List<RosterSearchResult> list = para.businessResultList;
        if (list != null) {
            for (RosterSearchResult e : list) {
            }
        }

        ObserverRegistry.getInstance().getMessageSearchObserver();
    }

    @Override
    public void onCheckURIIsMOAResult(String key, int result, ArrayList<IsMOA> isMOAArrayList) {
        // Only logged; nothing is cached and no event is posted.
        LogUtil.debug("PsModuleController", "onCheckURIIsMOAResult result=" + result + "isMOAArrayList=" + isMOAArrayList);
    }

    @Override
    public void onQueryVersionResult(int resultCode, String versionInfo) {
        LogUtil.debug("PsModuleController", "onQueryVersionResult result:" + resultCode);
        // Version text and result code are forwarded to listeners unchanged, whatever the code is.
        EventBus.getDefault().post(new UserInfoEvent(versionInfo, resultCode));
    }

    /**
     * 设置单个会话(单人/群聊)自动语音转文字
     * @param chatUri
     * @param chatType
     * @param enable
     * @param tagLan 目标语言类型
     * @param followSystem 是否跟随系统配置
     */
    public void setChatAutoTranslate(String chatUri, int chatType, boolean enable, String tagLan, boolean followSystem) {
        String reqId = StringUtils.getUniqueStrId();
        LogUtil.info("PsModuleController", "setChatAutoTranslate  uri=" + chatUri + " chatType:" + chatType + " tagLan:" + tagLan + " reqId:" + reqId + " followSystem:" + followSystem);
        try {
            // Uses the overload that also takes the target language and the follow-system flag,
            // with attribute code 32 and the caller's chat type.
            PSManager.getInstance().setChatRoomAttribute(chatUri, chatType, 32, enable, reqId, tagLan, followSystem);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置系统消息自动语音转文字
     * @param isEnable
     */
    public void setSystemAudioAutoConvertTextStatus(boolean isEnable) {
        String reqId = StringUtils.getUniqueStrId();
        LogUtil.info("PsModuleController", "setSystemAudioAutoConvertTextStatus  SYSTEM_CONVERT_TO_TXT_SESSION_URI"
                + " enable:" + isEnable );
        try {
            // The fixed session uri is the same literal that onAudioToTextOperateNotify compares
            // when it reports system auto-convert results.
            PSManager.getInstance().setChatRoomAttribute("SystemConvertToTxtSessionURI",
                    0, 64, isEnable, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        // Readiness comes entirely from the PsDataCache state, which this class does not keep
        // itself.
        return PsDataCache.isEnabled();
    }

    private void showToastMessage(final String message) {
        // Posting to the main looper lets callbacks arriving on any thread show a toast; the zero
        // delay still queues it, so the toast appears after the current callback returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.postShortToast(message);
            }
        }, 0);
    }

    private void showToastResource(final int resouce) {
        // Same main-thread hand-off as showToastMessage, but it passes a string resource id for
        // ToastUtil to resolve.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.postShortToastRes(resouce);
            }
        }, 0);
    }

    /**
     * Accepted as part of PSObserver and ignored; no cache or UI is updated.
     */
    @Override
    public void onSearchAddressBookFromITPResult(String key, int result, String data) {
    }
}
