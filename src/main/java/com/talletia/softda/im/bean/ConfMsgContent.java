package com.talletia.softda.im.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.talletia.softda.R;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.ConfCallMemberBriefInfo;
import com.talletia.softda.util.SipDeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The content of a conference message (an ImMessage's subContent as JSON): the conference it
 * invites to, is booked, changed, cancelled or reminds of, and what its chat row shows.
 */
public class ConfMsgContent {

    /** 1 instant conference, 2 booked, 3 changed, 4 cancelled, 5 reminder. */
    @Expose(deserialize = true, serialize = true)
    private int confMsgType;

    @Expose(deserialize = true, serialize = true)
    private String confName;

    @Expose(deserialize = true, serialize = true)
    private String confNum;

    @Expose(deserialize = true, serialize = true)
    private String passwd;

    @Expose(deserialize = true, serialize = true)
    private String confUri;

    @Expose(deserialize = true, serialize = true)
    private String chatRoomUri;

    @Expose(deserialize = true, serialize = true)
    private int mediaType;

    /** The creator's user number. */
    @Expose(deserialize = true, serialize = true)
    private String creator;

    @Expose(deserialize = true, serialize = true)
    private String creatorName;

    @Expose(deserialize = true, serialize = true)
    private String creatorNameEn;

    /** Start time in ms. */
    @Expose(deserialize = true, serialize = true)
    private String startTime;

    /** Booked length in minutes. */
    @Expose(deserialize = true, serialize = true)
    private int duration;

    @Expose(deserialize = true, serialize = true)
    private List<ConfMsgMemberContent> members;

    public int getConfMsgType() {
        return confMsgType;
    }

    public String getConfName() {
        return confName;
    }

    public String getConfNum() {
        return confNum;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getCreator() {
        return creator;
    }

    public String getShowUiCreatorName() {
        CmdSenderName name = new CmdSenderName();
        name.senderName = creatorName;
        name.senderNameEn = creatorNameEn;
        String shown = name.getShowName();
        return TextUtils.isEmpty(shown) ? creator : shown;
    }

    /** The row's title by the message's type. */
    public String getShowUiTitle() {
        return getShowUiCreatorName() + " " + getTypeText();
    }

    private String getTypeText() {
        Context context = com.talletia.softda.MainService.appContext;
        if (context == null) {
            return "";
        }
        switch (confMsgType) {
            case 1:
                return context.getString(R.string.conf_msg_type_instant);
            case 3:
                return context.getString(R.string.conf_msg_type_changed);
            case 4:
                return context.getString(R.string.conf_msg_type_cancelled);
            case 5:
                return context.getString(R.string.conf_msg_type_reminder);
            default:
                return context.getString(R.string.conf_msg_type_booked);
        }
    }

    private long startMillis() {
        try {
            return Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "2026-12-15 10:00-11:30" (the end's day when it ends on another day is getShowUiMoreTime). */
    public String getShowUiTime(Context context) {
        long start = startMillis();
        if (start <= 0) {
            return "";
        }
        long end = start + duration * 60_000L;
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(start));
        if (duration > 0 && sameDay(start, end)) {
            text += "-" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(end));
        }
        return text;
    }

    /** The end of a conference that ends on a later day; "" otherwise. */
    public String getShowUiMoreTime() {
        long start = startMillis();
        if (start <= 0 || duration <= 0) {
            return "";
        }
        long end = start + duration * 60_000L;
        if (sameDay(start, end)) {
            return "";
        }
        return "- " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(end));
    }

    private static boolean sameDay(long a, long b) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(new Date(a)).equals(day.format(new Date(b)));
    }

    /** The members' names, joined by "、". */
    public String getShowUiMembers() {
        if (members == null || members.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ConfMsgMemberContent member : members) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(member.getShowUiName());
        }
        return sb.toString();
    }

    /** The conference as the meeting detail screen takes it. */
    public ConfCallBriefInfo formatToConfCallBriefInfo() {
        ConfCallBriefInfo info = new ConfCallBriefInfo();
        info.confUri = confUri;
        info.confName = confName;
        info.confSubject = confName;
        info.confID = confNum;
        info.confPassword = passwd;
        info.chatRoomUri = chatRoomUri;
        info.mediaType = mediaType;
        info.createrUri = SipDeviceUtil.buildSipUri(creator);
        CmdSenderName name = new CmdSenderName();
        name.senderName = creatorName;
        name.senderNameEn = creatorNameEn;
        info.createrName = name;
        info.creatTime = startTime;
        info.bookDuration = duration;
        info.memberInfoList = new ArrayList<>();
        if (members != null) {
            for (ConfMsgMemberContent member : members) {
                ConfCallMemberBriefInfo m = new ConfCallMemberBriefInfo();
                m.memberIdMsg = member.getId();
                CmdSenderName memberName = new CmdSenderName();
                memberName.senderName = member.getShowUiName();
                m.memberName = memberName;
                info.memberInfoList.add(m);
            }
        }
        return info;
    }

    /** A booked conference as the content of a message that forwards it; null for none. */
    public static ConfMsgContent changeToForwardConfMsgContent(ConfCallBriefInfo info) {
        if (info == null) {
            return null;
        }
        ConfMsgContent content = new ConfMsgContent();
        content.confMsgType = 2;
        content.confName = TextUtils.isEmpty(info.confSubject) ? info.confName : info.confSubject;
        content.confNum = info.confID;
        content.passwd = info.confPassword;
        content.confUri = info.confUri;
        content.chatRoomUri = info.chatRoomUri;
        content.mediaType = info.mediaType;
        content.creator = SipDeviceUtil.getUserFromSipUri(info.createrUri);
        if (info.createrName != null) {
            content.creatorName = info.createrName.senderName;
            content.creatorNameEn = info.createrName.senderNameEn;
        }
        content.startTime = info.creatTime;
        content.duration = info.bookDuration;
        if (info.memberInfoList != null) {
            content.members = new ArrayList<>();
            for (ConfCallMemberBriefInfo m : info.memberInfoList) {
                ConfMsgMemberContent member = new ConfMsgMemberContent();
                member.setId(SipDeviceUtil.getUserFromSipUri(m.memberIdMsg));
                content.members.add(member);
            }
        }
        return content;
    }

    @Override
    public String toString() {
        return "ConfMsgContent{confMsgType=" + confMsgType + ", confName='" + confName + "', confNum='" + confNum
                + "', creator='" + creator + "', startTime='" + startTime + "', duration=" + duration + '}';
    }
}
