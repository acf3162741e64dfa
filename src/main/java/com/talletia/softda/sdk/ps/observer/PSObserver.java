package com.talletia.softda.sdk.ps.observer;

import com.talletia.softda.sdk.ps.bean.ContactNotifyResult;
import com.talletia.softda.sdk.ps.bean.IsMOA;
import com.talletia.softda.sdk.ps.bean.MuteSetResult;
import com.talletia.softda.sdk.ps.bean.MuteStarTopResult;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.ps.bean.RosterQueryMattersNotifyPara;
import com.talletia.softda.sdk.ps.bean.StarSetResult;
import com.talletia.softda.sdk.ps.bean.TopSetResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * Every method here is abstract, so an implementer must supply all of them, and adding a method
 * breaks every existing implementation. Several callbacks share one result type: the Top and
 * translate set/cancel pairs both receive TopSetResult, and the Star pair receives StarSetResult.
 * The list notifications at the end each deliver a plain String-to-String map.
 */
public interface PSObserver {

    /**
     * 查询QRCode结果信息，包括Data信息
     * @param result QRCodeResult
     */
    void onQueryQRCodeResultNotify(QRCodeResult result);
	
    /**
    * 获取QRCode结果信息，包括Data信息
    * @param result QRCodeResult
    */
    void onGetQRCodeResultNotify(QRCodeResult result);
	
	/**
	 * 获取个人配置信息
	 * @param type
	 * @param value
	 */
	void onPersonalConfigNotify(int type, String value);
	
    /**
     * Top置顶设置回调
     * @param result
     */
    void onTopSetCallback(TopSetResult result);
    
    /**
     * 取消Top置顶回调
     * @param result
     */
    void onTopCancelCallback(TopSetResult result);

    /**
     * 消息翻译设置回调
     * @param result
     */
    void onTranslateSetCallback(TopSetResult result);

    /**
     * 取消消息翻译的回调
     * @param result
     */
    void onTranslateCancelCallback(TopSetResult result);

    /**
     * @param result
     */
    void onContactListArrived(String loginUri, ArrayList<String> queryUriList, ArrayList<Roster> result);

    /**
     * 新增联系人离线通知（包含请求及联系人变更）.
     * @param watcherNotify sdk回调信息
     */
    void onAddSingleContactResult(ContactNotifyResult watcherNotify);

    /**
     * 删除联系人通知.
     * @param watcherNotify sdk回调信息
     */
    void onRemoveSingleContactResult(ContactNotifyResult watcherNotify);

    /**
     * 公众号聊天临时会话返回详情
     * @param resultCode 返回结果
     * @param roster
     */
    void onPubAccountDetailResultArrived(int resultCode, PubAccount roster);

    /**
     * 公众号列表已返回
     * @param resultCode
     * @param pubAccountList
     */
    void onPubAccountListArrived(int resultCode, ArrayList<String> queryUriList, ArrayList<PubAccount> pubAccountList);

    /**
     * 缓存联系人信息查询
     * @param roster
     */
    void onSingleContactInfoArrived(Roster roster);

    /**
     * 公众号菜单信息返回
     * @param resultCode
     * @param pubAccount
     */
    void onPubAccountMenuResultArrived(int resultCode, PubAccount pubAccount);

    /**
     * 搜索公众号通知
     * @param resultCode
     * @param result
     * @param result2
     */
    void onSearchPubAccountResult(int resultCode, int result, ArrayList<PubAccount> result2);

    /**
     * 单个联系人头像下载通知
     * @param result Roster
     */
    void onSingleLogoPathArrived(Roster result);

    /**
     * Star置星设置回调
     * @param result
     */
    void onStarSetCallback(StarSetResult result);

    /**
     * 取消Star置星回调
     * @param result
     */
    void onStarCancelCallback(StarSetResult result);


    /**
     * 新增公众号回调
     * @param needRetry
     * @param resultCode
     * @param pubAccount
     */
    void onAddOnePubAccountResult(boolean needRetry, int resultCode, PubAccount pubAccount);

    /**
     * 删除公众号回调
     * @param needRetry
     * @param resultCode
     * @param pubAccountIdUri
     */
    void onDeleteOnePubAccountResult(boolean needRetry, int resultCode, String pubAccountIdUri);


    /**
     * 联系人缓存更新事件通知
     * @param result
     */
    void onRosterLoadCacheNotify(RosterCacheNotifyResult result);


    /**
     * 音视频转文字操作通知回调
     * @param result
     */
    void onAudioToTextOperateNotify(MuteStarTopResult result);


    /**
     * 获取数据密级回调
     * @param result
     */
    void onCheckURIIsMOAResult(String reqId, int result, ArrayList<IsMOA> list);

    /**
     * 密级变化等, 更新联系人后回调
     */
    void onSearchAddressBookFromITPResult(String userId, int commandType, String originData);

    /**
     * Same shape as onModifyMyPhotoResult below: a result code plus a Roster describing the
     * logged-in user, so both can be handled by similar code. The result code is a plain int; this
     * interface defines no success value for it.
     */
    void onModifyMySignResult(int resultCode, Roster myselfInfo);

    //修改个人头像结果
    void onModifyMyPhotoResult(int resultCode, Roster myselfInfo);

    /**
     * Only a result code and a version string are passed. The version may be meaningless when the
     * result code reports a failure.
     */
    void onQueryVersionResult(int resultCode, String version);

    /**
     * 搜索业务号信息返回通知
     * @param para
     */
    void onSearchBusinessAcc(RosterQueryMattersNotifyPara para);

    /**
     * 搜索公众号信息返回通知
     * @param para
     */
    void onSearchPubacc(RosterQueryMattersNotifyPara para);

    /**
     * 搜索群信息返回通知
     * @param para
     */
    void onSearchGroup(RosterQueryMattersNotifyPara para);

    /**
     * 会话设置免打扰回调
     */
    void onMuteSetCallback(MuteSetResult para);

    /**
     * 会话取消设置免打扰回调
     */
    void onMuteCancelCallback(MuteSetResult para);

    /**
     * 查询会话免打扰列表通知
     */
    void onChatRoomMuteListNotify(Map<String, String> muteMap);
    /**
     * 查询会话Top列表通知
     */
    void onChatRoomTopListNotify(Map<String, String> topMap);
    /**
     * 查询会话星标列表通知
     */
    void onChatRoomStarListNotify(Map<String, String> starMap);
    /**
     * 查询会话语音自动转文字列表通知
     */
    void onChatRoomAutoTranslateListNotify(Map<String, String> autoTranslateMap);
}
