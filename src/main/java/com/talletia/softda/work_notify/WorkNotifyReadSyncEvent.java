/*
 * Turns a read-sync message into the ids of work notifications to mark as read. parseMsgIds reads
 * the JSON in the message's subContent, checks its "to" target against a configured URI and
 * collects the matching ids. toString reports the fields that parsing filled in.
 */
package com.talletia.softda.work_notify;

import android.text.TextUtils;

import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkNotifyReadSyncEvent {
    private Msg msg;
    private String type = "";
    private String to = "";
    private List<String> msgIds = new ArrayList<>();

    public WorkNotifyReadSyncEvent(Msg msg) {
        this.msg = msg;
    }

    public List<String> parseMsgIds() {
        if (msg != null && !TextUtils.isEmpty(msg.subContent)) {
            try {
                String content = msg.subContent;
                JSONObject object = new JSONObject(content);
                type = object.getString("type");
                to = object.getString("to");
                String msgstr = object.getString("msgid");
                String workNotifyUri = CommonUtils.getProperty2("icenterWorkNotifyUri");
                // Returns an empty list without touching msgIds when "to" is empty, or when a URI
                // is configured and differs from "to". With no configured URI, any non-empty "to"
                // passes.
                if (TextUtils.isEmpty(to) || (!TextUtils.isEmpty(workNotifyUri) && !workNotifyUri.equals(to))) {
                    return new ArrayList<>();
                }
                if (!TextUtils.isEmpty(msgstr)) {
                    List<String> ids = Arrays.asList(msgstr.split(","));
                    for (String id : ids) {
                        // Only ids ending in "_1" are kept, and replace strips every "_1" in them;
                        // e.g. "a_1,b_2,c_1" yields [a, c].
                        if (!TextUtils.isEmpty(id) && id.endsWith("_1")) {
                            msgIds.add(id.replace("_1", ""));
                        }
                    }
                }
                UcsLogger.logDebug("WorkNotifyReadSyncEvent", "json subContent   type:" + type
                        + "  to:" + to
                        + "  msgids:" + msgIds + "   ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On a null msg, an empty subContent or a JSONException (for example a missing type, to or
        // msgid key), this returns whatever msgIds already holds.
        return msgIds;
    }

    @Override
    public String toString() {
        return "WorkNotifyReadSyncEvent{" +
                "sdkMsg=" + msg +
                ", type='" + type + '\'' +
                ", to='" + to + '\'' +
                ", msgids=" + msgIds +
                '}';
    }
}
