/*
 * A clickable link span inside message text that routes a tapped url by its scheme. Taps are
 * ignored while the interceptor reports batch-delete mode. Otherwise a ClickTextContentEvent is
 * posted, and urls that AppServices claims go to its url transit. http and https links are traced
 * to MonitorManager and opened through the url-transit router service. tel: numbers open a call,
 * copy or join-meeting dialog, and mailto: opens a send chooser. setMessage, setSpecialChat and
 * setInterceptor are setters to call before a click; message feeds the web-link trace and the copy
 * item. The link draws without an underline.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.talletia.router.urltransit.UrlTransitInterface;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.view.UcspJoinMeetingActivity;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：消息文本中超链接的点击处理
 */
public class MyUrlSpan extends ClickableSpan {
    private String url;// 保存点击的超级链接
    /**
     * Cast to Activity for the url-transit calls, so it must be one.
     */
    private Context context;
    private ImMessage message;
    /**
     * When true, the trace reports chat type 98 instead of the message's own type.
     */
    private boolean isSpecialChat;
    private String textContent;
    /**
     * Optional; when set and in batch-delete mode, every click is swallowed.
     */
    private BatchDeleteHelper.BatchDeleteListener mInterceptor;

    public MyUrlSpan(Context context, String url, final String textContent) {
        this.url = url;
        this.context = context;
        this.textContent = textContent;
    }

    @Override
    public void onClick(View widget) {
        if (mInterceptor != null && mInterceptor.isBatchDelete()) {
            return;
        }
        String mUrl = url;
        mUrl = mUrl.toLowerCase();
        UcsLogger.logInfo("MyURLSpan", " onClick mUrl " + mUrl);
        // Posted only for non-empty textContent, with both the original and the lowercased url.
        if (!TextUtils.isEmpty(textContent)) {
            EventBus.getDefault().post(new ClickTextContentEvent(1, textContent, 0, url, mUrl));
        }
        // AppServices gets first chance at every url, ahead of the scheme checks.
        boolean isHandler = AppServices.isUrlHandled(url);
        UcsLogger.logInfo("MyURLSpan", " onClick isHandler---->" + isHandler);
        if (isHandler) {
            AppServices.openUrlTransit(url, (Activity) context);
        } else {
            if (mUrl.startsWith("https://") || mUrl.startsWith("http://")) {
                if (null != message) {
                    String displayName = GroupNameUtil.getDisplayName(message.chatRoomUri);
                    if (displayName != null) {
                        // 去掉日志中用作分隔的字符
                        displayName = displayName.replace("|", "").replace(";", "").replace("=", "");
                    }

                    int chatType = isSpecialChat ? 98 : message.getChatType();
                    // Fields are joined as ";key=value", which is why separators are stripped from
                    // the display name above.
                    String logInfo = ";msgid=" + message.messageId + ";ChatType=" + chatType + ";chatUri=" + message.chatRoomUri + ";chatName=" +
                            displayName + ";senderUri=" + message.senderUri + ";senderName=" + message.sendName + ";senderNameEn=" + message.sendNameEn;
                    MonitorManager.getInstance().traceUiCustomContent(1036, logInfo);
                }

                // Rewrites the url field itself, so the change persists across clicks; for
                // example, "…/mpp_fs/MsgView?id=5" becomes "…MsgView?id=5&wmark=0&mlang=en" when
                // isSdCardReady is false, and an existing wmark=1 becomes wmark=0.
                if (url.contains("/mpp_fs/MsgView")) {
                    if (url.contains("wmark=")) {
                        url = url.replaceAll("wmark=1", "wmark=0");
                    } else {
                        url = url + "&wmark=0";
                    }
                    if (!url.contains("mlang=")) {
                        String language = "en";
                        if (MainService.isSdCardReady()) {
                            language = "zh";
                        }
                        url = url + "&mlang=" + language;
                    }
                }


                ((UrlTransitInterface) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()).openUrl((Activity) context, url);
            } else if (mUrl.startsWith("tel:")) {
                // substring(4) drops "tel:", which is four characters in any letter case since the
                // test used the lowercased copy.
                showCallDialog(url.substring(4));
            } else if (mUrl.startsWith("mailto:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                // substring(7) drops "mailto:", so the chooser title is the address.
                context.startActivity(Intent.createChooser(it, url.substring(7)));
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);// 去掉下划线
    }

    private void showCallDialog(final String phoneNumber) {
        // Item order fixes the which values: 0 dials, 1 copies, 2 joins a meeting.
        final String[] items = new String[3];
        items[0] = context.getString(R.string.call);
        items[1] = context.getString(R.string.copy);
        items[2] = context.getString(R.string.ucsp_join_conf);
        AlertDialog.Builder listDialog = new AlertDialog.Builder(context);
        listDialog.setTitle(phoneNumber);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        context.startActivity(it);
                        break;
                    case 1:
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            cmb.setPrimaryClip(ClipData.newPlainText(null, phoneNumber));
                            // Reads message fields, so setMessage must have been called before
                            // this item is chosen.
                            String logInfo = MessageHelper.buildMsgLogString(message.messageId, message.msgDirection, message.getChatType(),
                                    message.chatRoomUri, message.senderUri, message.displayName);
                            MonitorManager.getInstance().traceUiCustomContent(1002, logInfo);
                            ToastUtil.showShortToastRes(context, R.string.chat_text_copied);
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(context, UcspJoinMeetingActivity.class);
                        // The phone number is passed on as the meeting number.
                        intent.putExtra("meetingNumber", phoneNumber);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        listDialog.show();
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    public void setSpecialChat(boolean specialChat) {
        isSpecialChat = specialChat;
    }

    public void setInterceptor(BatchDeleteHelper.BatchDeleteListener interceptor) {
        this.mInterceptor = interceptor;
    }
}
