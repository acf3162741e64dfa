/*
 * Process-wide singleton for message helpers. getRecentChat2 turns MessageHelper's session
 * snapshots into ChatInfo entries for group and one-to-one sessions, in the reverse of the
 * snapshots' natural order. handleShareIntent turns an incoming single-image share into a
 * ShareBean stored on MessageHelper. It gets the image path from handleSendImage, which resolves
 * content and file uris to a file path and passes that path to ChatBgImageUtil.saveRotatedBitmap
 * before returning it.
 */
package com.talletia.softda.modules.message.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.talletia.router.message.bean.ChatInfo;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.bean.ShareBean;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.ChatBgImageUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MoaMsgServiceImp
{

    protected final String tag = "MoaMsgServiceImp";

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private volatile static MoaMsgServiceImp instance;

    private ConcurrentHashMap<String, CharSequence> draftCache = new ConcurrentHashMap<String, CharSequence>();

    private MoaMsgServiceImp()
    {
    }

    public static MoaMsgServiceImp getInstance()
    {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null)
        {
            synchronized (MoaMsgServiceImp.class)
            {
                if (instance == null)
                {
                    instance = new MoaMsgServiceImp();
                }
            }
        }
        return instance;
    }

    public ArrayList<ChatInfo> getRecentChat2()
    {
        long millisec = System.currentTimeMillis();

        ArrayList<ChatInfo> result = new ArrayList<ChatInfo>( );

        // Sorting works on this copy, so MessageHelper's own list keeps its order.
        List<SessionSnapShot> dataList = new ArrayList<>(MessageHelper.getSnapShotList());
        
        synchronized (dataList)
        {
            //倒序排序
            Collections.sort(dataList, Collections.<SessionSnapShot>reverseOrder());

            for (SessionSnapShot session_Snap_shot : dataList)
            {
                // 跳过会话类型 6、5、2
                if(null == session_Snap_shot || TextUtils.isEmpty(session_Snap_shot.sessionUri) ||
                        6 == session_Snap_shot.sessionType || 5 == session_Snap_shot.sessionType
                        || 2 == session_Snap_shot.sessionType)
                {
                    // Skips null snapshots, snapshots without a uri, and types 2, 5 and 6. Any
                    // other type besides 0 and 1 gets past this check but matches neither branch
                    // below, so it is left out too.
                    continue;
                }

                String sessionUri = session_Snap_shot.sessionUri;

                String groupName = GroupNameUtil.getDisplayName(sessionUri);

                String defaultGroupName = GlobalVarManager.getAppContext().getString(R.string.str_group_chat_title);

                // Falls back to the string resource when GroupNameUtil returns null or an empty
                // name.
                String displayName = TextUtils.isEmpty(groupName) ? defaultGroupName : groupName;

                if (session_Snap_shot.sessionType == 1)
                {
                    // A group is listed only while GroupDataCache still holds a valid entry for
                    // its uri, so groups the user has left or that were dissolved drop out.
                    if(null != GroupDataCache.getValidGroup(sessionUri))
                    {
                        String uriNumber = sessionUri;

                        String snippet = "";

                        // For a group, the uri also serves as the number, the snippet is empty and
                        // the count argument is 0.
                        ChatInfo chat = new ChatInfo(sessionUri, uriNumber, displayName, session_Snap_shot.sessionType, snippet, 0, session_Snap_shot.getShowTime(), session_Snap_shot.getStickSession());
                        result.add(chat);
                    }
                }
                else if ( session_Snap_shot.sessionType == 0)
                {
                    String snippet = "";

                    // The display name is resolved from the full uri, before the SIP domain is
                    // stripped.
                    String p2pDisplayName = SipDeviceUtil.getDisplayName2("", sessionUri);

                    sessionUri = SipDeviceUtil.stripSipDomain(sessionUri);

                    // Only the number loses the SIP domain. The first argument is still the full
                    // snapshot uri, so group and one-to-one entries both carry it.
                    ChatInfo chat = new ChatInfo(session_Snap_shot.sessionUri, sessionUri, p2pDisplayName, session_Snap_shot.sessionType, snippet, 0, session_Snap_shot.getShowTime(), session_Snap_shot.getStickSession());
                    result.add(chat);
                }
            }
        }

        // Logs the elapsed milliseconds for building the list.
        UcsLogger.logDebug(tag, "getRecentChat() took time= " + (System.currentTimeMillis() - millisec) + " ms");

        return result;
    }

    public void handleShareIntent(Intent intent)
    {
        // A null intent is ignored.
        if (null != intent)
        {
            String action = intent.getAction();
            String type = intent.getType();
            intent.getStringExtra("urlType");

            UcsLogger.logDebug(tag, "dealShareContent action[" + action + "] type[" + type + "]");
            // Only ACTION_SEND is handled. Any other action, including a multi-item send, does
            // nothing.
            if (Intent.ACTION_SEND.equals(action))
            {
                // A blank MIME type is logged as an error. A non-image type is skipped without a
                // log, and no ShareBean is stored.
                if (!SipDeviceUtil.isBlank(type))
                {
                    ShareBean shareBean = new ShareBean();
                    if (type.startsWith("image/"))
                    {
                        // Type 2 is the value set for image shares.
                        shareBean.setType(2);
                        String path = handleSendImage(intent);
                        shareBean.setContent(path);
                        // Stored even when the path resolved to an empty string, so readers of the
                        // ShareBean may find empty content.
                        MessageHelper.setShareBean(shareBean);
                        UcsLogger.logDebug(tag, " dealShareContent shareBean:" + shareBean);
                    }
                }
                else
                {
                    UcsLogger.logError(tag, " dealShareContent : intent.getType() is null !");
                }
            }
        }
    }

    private String handleSendImage(Intent intent)
    {
        // A share without EXTRA_STREAM yields null, and the method then ends with an empty path.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        UcsLogger.logDebug(tag, "handleSendImage imageUri:" + uri);

        String path = "";

        if (uri != null)
        {
            String uriStr = uri.toString();
            if (uriStr.startsWith("content://"))
            {
                String result = null;
                // Resolves the content uri through MainService. A null result becomes an empty
                // string.
                if (MainService.getRealPathFromUri(uri) != null)
                {
                    result = MainService.getRealPathFromUri(uri);
                }
                path = (result == null ? "" : result);
            }
            else if (uriStr.startsWith("file://"))
            {
                path = uriStr.substring(7);
            }
            else
            {
                UcsLogger.logDebug(tag, "Error: unknown pic uri-" + uriStr);
                // Unknown image
                path = "";
            }
        }
        // Runs on every call, even when the path is empty.
        ChatBgImageUtil.saveRotatedBitmap(path);
        return path;
    }

}
