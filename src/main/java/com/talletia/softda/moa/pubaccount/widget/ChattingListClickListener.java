/*
 * Handles taps on public-account message items in a chat screen, reading a BizTag and the item
 * index from the tapped view's tags. Only tags with bizType 6 are acted on. appType 2 launches an
 * activity of an installed external package named in the tag. appType 0 or 1 builds a
 * LinkMessageContent from the tag and opens ZircoBrowserActivity with it. On that browser path it
 * first copies the hosting screen's public-account name, English name and logo path into the first
 * PubAccountMsg of the tagged message, which then travels in the intent.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgHisActivity;
import com.talletia.softda.moa.pubaccount.activity.ZircoBrowserActivity;
import com.talletia.softda.moa.pubaccount.bean.BizTag;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：消息内容点击事件处理类
 */
public final class ChattingListClickListener implements View.OnClickListener {

    /**
     * The chat screen, used as the Context for intents, toasts and strings, and as the source of
     * chatTag and the chat uri.
     */
    private ChattingUI chattingUI;
    /**
     * Set on every click from the view's pubAcc_msg_index tag and sent as the "index" extra.
     */
    private int clickedIndex;

    public ChattingListClickListener(ChattingUI chattingUIP) {
        chattingUI = chattingUIP;
    }

    @Override
    public final void onClick(View view) {

        // Read before the BizTag checks, so the view must carry this tag even when the click is
        // ignored.
        clickedIndex = (Integer) view.getTag(R.id.pubAcc_msg_index);

        BizTag tag = (BizTag) view.getTag();
        if (tag == null) {
            return;
        }

        // Any other bizType is ignored, as is any appType other than 0, 1 or 2 below.
        if (tag.bizType != 6) {
            return;
        }

        if (tag.appType == 2) {
            MainService.getUserUri();
            // For appType 2, rawUrl holds the package name and activeEntry the activity class
            // inside it.
            String pkgName = tag.rawUrl;

            if (!TextUtils.isEmpty(pkgName)) {
                if (SipDeviceUtil.isPackageInstalled(chattingUI, pkgName)) {
                    Intent i = new Intent();
                    // NEW_TASK starts the other package's activity in its own task instead of the
                    // chat screen's.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setComponent(new ComponentName(pkgName, tag.activeEntry));
                    i.putExtra("USER_ID", MainService.getAccountNumber());
                    i.putExtra("USER_NAME", MainService.getUserUriHash());
                    i.putExtra("USER_PIC_PATH", "");
                    i.putExtra("EXTRA_DATA", tag.content);
                    // A failed start, such as a missing activity class, is only logged, so the
                    // click ends without feedback.
                    try {
                        chattingUI.startActivity(i);
                    } catch (Exception e) {
                        UcsLogger.logError("ChattingListClickListener", "MSG_IMMESSAGE_OPEN_URL appType:2  error:" + e.getMessage());
                    }
                } else {
                    // When the package is absent, the user gets a long toast and nothing is
                    // launched.
                    String toastContent = chattingUI.getString(R.string.notify_app_message);
                    Toast.makeText(chattingUI, toastContent, Toast.LENGTH_LONG).show();
                    UcsLogger.logDebug("ChattingListClickListener", "app is not install ! packagename:" + pkgName);
                }
            } else {
                UcsLogger.logError("ChattingListClickListener", "packagename is null !");
            }
        } else if (tag.appType == 1 || tag.appType == 0) {
            //获取圈子的名称和名称英文以及logo路径
            ImMessage imMessage = tag.imMessage;
            if (imMessage != null) {
                ArrayList<PubAccountMsg> pubAccountMsgArrayList = imMessage.getPubAccountMsgArrayList();
                if (pubAccountMsgArrayList != null) {
                    // Only the first entry of the list receives the account details.
                    PubAccountMsg pubAccountMsg = pubAccountMsgArrayList.get(0);
                    if (pubAccountMsg != null) {

                        PubAccount pubApp = null;
                        // Only these two screen types expose getPubAccount; for any other
                        // ChattingUI, pubApp stays null and the reserve fields keep their values.
                        if (chattingUI instanceof PubAccMsgActivity) {
                            pubApp = ((PubAccMsgActivity) chattingUI).getPubAccount();
                        } else if (chattingUI instanceof PubAccMsgHisActivity) {
                            pubApp = ((PubAccMsgHisActivity) chattingUI).getPubAccount();
                        }

                        if (pubApp != null) {
                            //名称
                            pubAccountMsg.reserve1 = pubApp.name;
                            //英文名称
                            pubAccountMsg.reserve2 = pubApp.enName;
                            //logo路劲
                            pubAccountMsg.reserve3 = pubApp.logoPath;
                        }
                    }
                }
            }
            LinkMessageContent content = new LinkMessageContent();
            content.setAppType(tag.appType);
            content.setMsgId(tag.msgSvrId);
            content.setSubMsgId(tag.itemMsgId);
            content.setIsPublic(tag.isPublic);
            content.setReserve1(tag.reserve1);
            content.setReserve2(tag.reserve2);
            content.setReserve3(tag.reserve3);
            content.setForward(tag.forward);

            // Null tag fields are skipped, so the content keeps its own defaults for them.
            if (tag.title != null) {
                content.setTitle(tag.title);
            }

            if (tag.imgUrl != null) {
                content.setImgUrl(tag.imgUrl);
            }

            if (tag.rawUrl != null) {
                content.setLinkUrl(tag.rawUrl);
            }

            if (tag.digest != null) {
                content.setSummary(tag.digest);
            }
            content.setPubAccId(tag.pubAccId);
            // Posted before the browser starts, with the screen's chatTag and the value 1.
            EventBus.getDefault().post(new ChatViewMonitorEvent(chattingUI.chatTag, 1));
            Intent intent = new Intent();
            // The display name is looked up from the chat uri, not taken from the tag.
            intent.putExtra("pubAccName", PsDataCache.getPubAccountDisplayName(chattingUI.getChatUri()));
            intent.putExtra("linkMsg", content);
            // The same ImMessage whose first PubAccountMsg may have been updated above.
            intent.putExtra("ImMessage", tag.imMessage);
            intent.putExtra("index", clickedIndex);
            intent.setClass(chattingUI, ZircoBrowserActivity.class);
            chattingUI.startActivity(intent);
        }
    }

    public static boolean sClickEnabled = false;
}
