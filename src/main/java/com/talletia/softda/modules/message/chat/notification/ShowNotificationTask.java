/*
 * Posts one system notification for a session snapshot. doInBackground decodes a bitmap on a
 * background thread, and onPostExecute then runs on the main thread. It fills a
 * SessionNotification from the snapshot and the isDetail flag, and passes it with that bitmap to
 * MainService. The three final fields are set once in the constructor and only read in
 * onPostExecute.
 */
package com.talletia.softda.modules.message.chat.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.SessionNotification;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.util.UcsLogger;

/**
 * Shows the system notification of a session whose messages arrived: the session's avatar is
 * loaded off the main thread, then MainService posts the notification. isDetail shows the
 * message text; otherwise only the count.
 */
public class ShowNotificationTask extends AsyncTask<Void, Void, Bitmap>
{
    private static final String TAG = "ShowNotificationTask";

    private final Context context;
    private final SessionSnapShot session;
    private final boolean isDetail;

    public ShowNotificationTask(Context context, SessionSnapShot session, boolean isDetail)
    {
        this.context = context;
        this.session = session;
        this.isDetail = isDetail;
    }

    @Override
    protected Bitmap doInBackground(Void... voids)
    {
        // Every session gets the same bundled drawable, not a per-session picture.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.softda_msg_notify_avatar);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        SessionNotification notification = new SessionNotification();
        // The display name is used three times: as the session name, the title and the start of
        // the ticker.
        String name = MessageHelper.getSessionDisplayName(session.sessionType, session.sessionUri);
        int unread = session.getShowUnreadNum();
        notification.setSessionUri(session.sessionUri);
        notification.setSessionName(name);
        notification.setSessionType(session.sessionType);
        notification.setType(session.sdkMsgType);
        notification.setTime(session.getShowTime());
        // The user count is always 1 for notifications posted by this task.
        notification.setTotalUserCount(1);
        notification.setTitle(name);
        // Without detail, the unread count fills the string resource's format argument, so 3
        // unread gives that text with 3.
        String content = isDetail ? session.content
                : context.getString(R.string.softda_msg_notify_count, unread);
        notification.setContent(content);
        // The ticker joins name and content, so a name "Team" with content "hi" gives "Team: hi".
        notification.setTicker(name + ": " + content);
        UcsLogger.logDebug(TAG, "show notification of " + session.sessionUri + " isDetail=" + isDetail);
        MainService.showNotification(bitmap, notification, isDetail);
    }
}
