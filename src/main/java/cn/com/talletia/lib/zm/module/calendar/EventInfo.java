/*
 * Reads a calendar event carried as a value object: title, content, participants and type. Each
 * getter substitutes a default when the stored string is empty. Participants are stored as one
 * JSON string and parsed into contact objects again on every call.
 */
package cn.com.talletia.lib.zm.module.calendar;

import android.text.TextUtils;

import cn.com.talletia.android.app.common.vo.BaseVO;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：云会议约见信息通过邮件方式发给本人数据结构
 */
public class EventInfo extends BaseVO {

    private static final long serialVersionUID = -6299208066447064716L;
    private String eventTitle;
    private String eventContent;
    private String eventParticipant;
    private String eventType;

    public String getTitle() {
        if (TextUtils.isEmpty(eventTitle)) {
            return "";
        } else {
            return eventTitle;
        }
    }

    public String getContent() {
        if (TextUtils.isEmpty(eventContent)) {
            return "";
        } else {
            return eventContent;
        }
    }

    /**
     * Returns an empty list when the JSON is absent or parsing throws. Because each call builds a
     * new list, edits to the returned list are not written back to eventParticipant.
     */
    public List<T_ZM_ContactInfo> getParticipants() {
        List<T_ZM_ContactInfo> contentList = new ArrayList<>();
        if (StringChecks.hasValidValue((Object) eventParticipant)) {
            try {
                contentList = JsonUtil.fromJson(eventParticipant, new TypeToken<List<T_ZM_ContactInfo>>() {
                });
            } catch (Exception e) {//NOPMD
                e.printStackTrace();
            }
        }
        return contentList;
    }

    /**
     * A missing type falls back to REMINED's code "5", the same fallback EventType.fromString uses
     * for unknown codes.
     */
    public String getType() {
        if (TextUtils.isEmpty(eventType)) {
            return EventType.REMINED.toString();
        } else {
            return eventType;
        }
    }
}
