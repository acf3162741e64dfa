/*
 * One work-notification list row, holding each text field in both Chinese and English. The getters
 * for name, action, source and title choose between each pair through the static
 * WorkNotifyParser.isEnabled flag. Flipping that flag therefore changes every bean's text without
 * rebuilding it. Beans compare by time, newest first, which is the order the model sorts its list
 * into. getReceiveTypeName turns the numeric receiveType string into a display label.
 */
package com.talletia.softda.work_notify.model.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talletia.softda.R;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.work_notify.util.WorkNotifyParser;

public class WorkNotifyBean implements Comparable {
    public String msgId;
    public String id;
    public String name;
    public String nameEn;
    public String action;
    public String actionEn;
    public long time;
    public String source;
    public String sourceEn;
    public String title;
    public String titleEn;
    public String receiveType;
    /**
     * Cleared locally once a read update succeeds or a read-sync event names this msgId.
     */
    public boolean unread;
    /**
     * Only the three-argument constructor can set isLoading to true; the full constructor sets
     * both flags to false.
     */
    public boolean isLoading, isLoadFailed;
    public String jsonData;

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByTime((WorkNotifyBean) o);
    }

    /**
     * Sets only msgId, time and isLoading. All text fields, receiveType and jsonData stay null, so
     * the language getters return null for such a bean.
     */
    public WorkNotifyBean(String msgId, long time, boolean isLoading) {
        this.isLoading = isLoading;
        this.msgId = msgId;
        this.time = time;
    }

    public WorkNotifyBean(String msgId, String id, String name, String nameEn, String action, String actionEn, String source, String sourceEn, String title, String titleEn, String receiveType, long time, boolean unread, String jsonData) {
        // Null or empty text becomes an empty string; receiveType and jsonData are kept as given
        // and may be null.
        this.msgId = TextUtils.isEmpty(msgId) ? "" : msgId;
        this.id = TextUtils.isEmpty(id) ? "" : id;
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.nameEn = TextUtils.isEmpty(nameEn) ? "" : nameEn;
        this.action = TextUtils.isEmpty(action) ? "" : action;
        this.actionEn = TextUtils.isEmpty(actionEn) ? "" : actionEn;
        this.source = TextUtils.isEmpty(source) ? "" : source;
        this.sourceEn = TextUtils.isEmpty(sourceEn) ? "" : sourceEn;
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.titleEn = TextUtils.isEmpty(titleEn) ? "" : titleEn;
        this.receiveType = receiveType;
        this.unread = unread;
        this.time = time;
        this.isLoading = false;
        this.isLoadFailed = false;
        this.jsonData = jsonData;
    }

    /**
     * Static, so each label is resolved once from the first context and language and then shared
     * by every bean.
     */
    private static String cachedAtMe = "";
    private static String cachedToDo = "";

    public String getReceiveTypeName(Context context) {
        // isDigitsOnly rejects signs and spaces, so negative or padded values return an empty
        // label.
        if (TextUtils.isEmpty(receiveType) || !TextUtils.isDigitsOnly(receiveType) || context == null) {
            UcsLogger.logDebug("WorkNotifyBean", "bb error  receiveType=" + receiveType);
            return "";
        }
        int type;
        // Digit-only strings can still exceed int: "99999999999" passes the check above but throws
        // here and yields an empty label.
        try {
            type = Integer.valueOf(receiveType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            UcsLogger.logDebug("WorkNotifyBean", "aa error  receiveType=" + receiveType);
            return "";
        }
        // 1 maps to the at-me label, 2 to the to-do label, and any other number to an empty
        // string.
        switch (type) {
            case 1:
                if (TextUtils.isEmpty(cachedAtMe)) {
                    cachedAtMe = context.getString(R.string.str_work_notify_at_me);
                    // When the flag is off, a fixed English text is used instead of a resource.
                    if (WorkNotifyParser.isEnabled()) {
                        cachedAtMe = context.getString(R.string.str_at_me);
                    } else {
                        cachedAtMe = "Mention me";
                    }
                }
                return cachedAtMe;
            case 2:
                if (TextUtils.isEmpty(cachedToDo)) {
                    cachedToDo = context.getString(R.string.str_work_notify_to_do);
                    if (WorkNotifyParser.isEnabled()) {
                        cachedToDo = context.getString(R.string.str_to_do);
                    } else {
                        cachedToDo = "To Do";
                    }
                }
                return cachedToDo;
            default:
                return "";
        }
    }

    /**
     * Reverses natural order so newer beans come first. If this.time is 200 and o.time is 100, the
     * result is -1 and this bean sorts earlier; equal times give 0.
     */
    public int compareByTime(@NonNull WorkNotifyBean o) {
        if (this.time == o.time) {
            return 0;
        } else if (this.time < o.time) {
            return 1;
        } else {
            return -1;
        }
    }

    public String getName() {
        if (WorkNotifyParser.isEnabled()) {
            return name;
        } else {
            return nameEn;
        }
    }

    public String getAction() {
        if (WorkNotifyParser.isEnabled()) {
            return action;
        } else {
            return actionEn;
        }
    }

    public long getTime() {
        return time;
    }

    public String getSource() {
        if (WorkNotifyParser.isEnabled()) {
            return source;
        } else {
            return sourceEn;
        }
    }

    public String getTitle() {
        if (WorkNotifyParser.isEnabled()) {
            return title;
        } else {
            return titleEn;
        }
    }

    public boolean isLoadFailed() {
        return isLoadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        isLoadFailed = loadFailed;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * Names go through StringUtils.shieldWithStar before logging; all other fields, including
     * jsonData, are printed as stored.
     */
    @Override
    public String toString() {
        return "WorkNotifyBean{" +
                "msgId='" + msgId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + StringUtils.shieldWithStar(name) + '\'' +
                ", nameEn='" + StringUtils.shieldWithStar(nameEn) + '\'' +
                ", action='" + action + '\'' +
                ", actionEn='" + actionEn + '\'' +
                ", time=" + time +
                ", source='" + source + '\'' +
                ", sourceEn='" + sourceEn + '\'' +
                ", title='" + title + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", receiveType='" + receiveType + '\'' +
                ", unread=" + unread +
                ", isLoading=" + isLoading +
                ", isLoadFailed=" + isLoadFailed +
                ", jsonData='" + jsonData + '\'' +
                '}';
    }

}
