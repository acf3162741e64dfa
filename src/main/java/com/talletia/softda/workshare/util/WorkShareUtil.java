/*
 * Turns a share message, given as a JSON string, into the model objects and into a short
 * WorkShareBean. getWorkShareShortInfo calls parseWorkShareMsg, which runs parseHeadInfo and
 * parseBodyInfo on the same string. parseBodyInfo then passes the whole string to parseSourceInfo
 * and its body object to the item and button parsers, so the text is parsed into a JSONObject
 * three times. Each parser catches its JSON errors and returns the defaults it holds, so bad input
 * yields default-filled objects rather than exceptions. The static enabled flag is shared by all
 * callers, and none of the parsing methods here read it.
 */
package com.talletia.softda.workshare.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talletia.softda.workshare.model2.WorkShareBean;
import com.talletia.softda.workshare.model.WorkShareBodyInfo;
import com.talletia.softda.workshare.model.WorkShareButtonInfo;
import com.talletia.softda.workshare.model.WorkShareFullInfo;
import com.talletia.softda.workshare.model.WorkShareHeadInfo;
import com.talletia.softda.workshare.model.WorkShareItemInfo;
import com.talletia.softda.workshare.model.WorkShareSourceInfo;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkShareUtil {

    private static boolean enabled = true;//默认打开

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        WorkShareUtil.enabled = enabled;
    }

    /**
     * Never returns null. An empty message makes parseWorkShareMsg return null, and the bean is
     * logged and returned with nothing set. A message without "msg_body" still yields a body, but
     * one holding only defaults: titles and summaries are copied as null, forward as 1, and
     * content as "" because source is null.
     */
    public static WorkShareBean getWorkShareShortInfo(String message) {
        WorkShareBean shareInfo = new WorkShareBean();
        WorkShareFullInfo shareFullInfo = parseWorkShareMsg(message);

        if (shareFullInfo != null) {
            WorkShareBodyInfo body = shareFullInfo.getBodyInfo();
            if (body != null) {
                shareInfo.setTitle(body.getTitle());
                shareInfo.setTitleEn(body.getTitleEn());
                shareInfo.setSummary(body.getSummary());
                shareInfo.setSummaryEn(body.getSummaryEn());
                WorkShareSourceInfo source = body.getSource();
                // Empty string when the body has no source. When src_param exists but lacks
                // "share_source", getJsonString already supplies "".
                shareInfo.setContent( source != null ? body.getSource().getShareContent() : "");
                shareInfo.setContentEn(source != null ? body.getSource().getShareContentEn() : "");
                shareInfo.setForward(body.getForward());
                shareInfo.setLinkUrl(body.getLink());
            }
        }

        UcsLogger.logDebug("WorkShareUtil", "getWorkShareShortInfo result = " + shareInfo);

        return shareInfo;
    }

    /**
     * Returns null only for a null or empty message. Any other text, even invalid JSON, gives a
     * non-null result whose head and body hold defaults. The raw message goes to the debug log
     * first.
     */
    private static WorkShareFullInfo parseWorkShareMsg(String message) {
        UcsLogger.logDebug("WorkShareUtil", message);
        if (TextUtils.isEmpty(message)) {
            return null;
        }

        WorkShareFullInfo msgInfo = new WorkShareFullInfo();
        msgInfo.setRawMessage(message);
        msgInfo.setHeadInfo(parseHeadInfo(message));
        msgInfo.setBodyInfo(parseBodyInfo(message));
        UcsLogger.logDebug("WorkShareUtil", "parseWorkShareMsg result = " + msgInfo);
        return msgInfo;
    }

    /**
     * Only the JSONObject constructor can throw here, since getJsonString and getJsonInt catch
     * their own errors. Invalid JSON therefore returns a head with every field at its default,
     * including the empty targetId set. Valid JSON fills every field, with "" or 0 for absent
     * keys.
     */
    public static WorkShareHeadInfo parseHeadInfo(@NonNull String message) {
        WorkShareHeadInfo headInfo = new WorkShareHeadInfo();
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(message);
            headInfo.setVersion(getJsonInt(dataJson, "version"));
            headInfo.setSessionId(getJsonString(dataJson, "session_id"));
            headInfo.setSysCode(getJsonString(dataJson, "sysCode"));
            headInfo.setServiceName(getJsonString(dataJson, "serviceName"));
            headInfo.setTargetType(getJsonString(dataJson, "target_type"));
            String targetId = getJsonString(dataJson, "target_id");
            if (!TextUtils.isEmpty(targetId)) {
                // Strips every bracket and splits on commas, without trimming or unquoting.
                // "[u1,u2,u1]" gives {"u1","u2"}, and "u1, u2" gives "u1" and " u2". A real JSON
                // array, which getString returns as text like ["u1"], keeps its quotes as
                // "\"u1\"". "[]" passes the empty check and becomes a set holding one empty
                // string.
                targetId = targetId.replace("[", "").replace("]", "");
                String[] listIdSplit = targetId.split(",");
                HashSet<String> newTargetId = new HashSet<>();
                for (String item : listIdSplit) {
                    // split never yields null elements, so the empty piece in input like "a,,b" is
                    // added as "".
                    if (item != null) {
                        newTargetId.add(item);
                    }
                }
                headInfo.setTargetId(newTargetId);
            } else {
                headInfo.setTargetId(new HashSet<String>());
            }
            headInfo.setFromId(getJsonString(dataJson, "from_id"));
            headInfo.setFromType(getJsonString(dataJson, "from_type"));
            headInfo.setMsgType(getJsonString(dataJson, "msg_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headInfo;
    }

    /**
     * Builds its own JSONObject from the message. A missing or non-object "msg_body" makes
     * getJSONObject throw, and the catch returns a body with only field defaults: forward 1,
     * extended false, and null lists and source. The later calls catch their own errors, so once
     * msg_body is found, every field is set.
     */
    public static WorkShareBodyInfo parseBodyInfo(@NonNull String message) {
        WorkShareBodyInfo bodyInfo = new WorkShareBodyInfo();
        JSONObject msgBodyJson = null;
        try {
            JSONObject dataJson = new JSONObject(message);
            msgBodyJson = dataJson.getJSONObject("msg_body");
            if (msgBodyJson == null) {
                return null;
            }
            bodyInfo.setMsgType(getJsonInt(msgBodyJson, "msg_type"));
            bodyInfo.setServiceId(getJsonString(msgBodyJson, "service_id"));
            bodyInfo.setTitle(getJsonString(msgBodyJson, "title"));
            bodyInfo.setTitleEn(getJsonString(msgBodyJson, "titleEn"));
            bodyInfo.setLink(getJsonString(msgBodyJson, "link"));
            bodyInfo.setSummary(getJsonString(msgBodyJson, "summary"));
            bodyInfo.setSummaryEn(getJsonString(msgBodyJson, "summaryEn"));
            bodyInfo.setSummaryShowType(getJsonInt(msgBodyJson, "summaryShowType"));
            // A missing "forward" key yields 0 here, replacing the field's default of 1.
            bodyInfo.setForward(getJsonInt(msgBodyJson, "forward"));
            bodyInfo.setLinkMobile(getJsonString(msgBodyJson, "link_mobile"));
            bodyInfo.setImgLink(getJsonString(msgBodyJson, "imgUrl"));
            bodyInfo.setImageLink(getJsonString(msgBodyJson, "image_link"));
            // Receives the whole message text, not msgBodyJson, and parses it again to reach
            // msg_body.src_param.
            bodyInfo.setSource(WorkShareUtil.parseSourceInfo(message));
            bodyInfo.setItemList(WorkShareUtil.parseItemList(msgBodyJson));
            bodyInfo.setBtnList(WorkShareUtil.parseButtonList(msgBodyJson));
            bodyInfo.setLargeImgUrl(getJsonString(msgBodyJson, "imgLargeUrl"));

            // optJSONObject returns null instead of throwing, so a body without src_param or
            // share_param only leaves iconUrl null.
            JSONObject srcParam = msgBodyJson.optJSONObject("src_param");
            JSONObject shareParam = srcParam != null ? srcParam.optJSONObject("share_param") : null;
            // Items, buttons or an image make this an extended card
            if (msgBodyJson.has("items")
                    || msgBodyJson.has("btns")
                    || msgBodyJson.has("imgUrl"))
                bodyInfo.setExtended(true);
            if (shareParam != null) {
                bodyInfo.setIconUrl(getJsonString(shareParam, "iconUrl"));
            }
        } catch (JSONException e) {
        }
        return bodyInfo;
    }

    /**
     * A missing "msg_body" or "src_param", or invalid JSON, throws inside the try. The method then
     * returns the object with every field still null, not null itself. When src_param exists,
     * absent keys become "" through getJsonString.
     */
    public static WorkShareSourceInfo parseSourceInfo(@NonNull String message) {
        WorkShareSourceInfo sourceInfo = new WorkShareSourceInfo();
        JSONObject msgBodyJson = null;
        try {
            JSONObject dataJson = new JSONObject(message);
            msgBodyJson = dataJson.getJSONObject("msg_body");
            if (msgBodyJson == null) {
                return null;
            }

            JSONObject srcJson = msgBodyJson.getJSONObject("src_param");
            if (srcJson == null) {
                return null;
            }

            sourceInfo.setShareId(getJsonString(srcJson, "share_id"));
            sourceInfo.setShareName(getJsonString(srcJson, "share_name"));
            sourceInfo.setShareNameEn(getJsonString(srcJson, "share_nameEn"));
            sourceInfo.setShareTime(getJsonString(srcJson, "share_time"));
            sourceInfo.setShareContent(getJsonString(srcJson, "share_source"));
            sourceInfo.setShareContentEn(getJsonString(srcJson, "share_sourceEn"));
        } catch (JSONException e) {
        }
        return sourceInfo;
    }

    /**
     * A missing or non-array "items" throws inside the try and yields an empty list. A null or
     * non-object element is skipped.
     */
    private static List<WorkShareItemInfo> parseItemList(@NonNull JSONObject msgBodyJson) {
        List<WorkShareItemInfo> itemList = new ArrayList<>();
        try {
            JSONArray listJson = msgBodyJson.getJSONArray("items");
            if (listJson == null) {
                return null;
            }

            WorkShareItemInfo item = null;
            JSONObject itemJson = null;
            for (int index = 0; index < listJson.length(); index++) {
                item = new WorkShareItemInfo();
                itemJson = listJson.optJSONObject(index);
                if (itemJson == null) {
                    continue;
                }
                // optString gives "" and optBoolean gives false for absent keys, and the "<br/>"
                // and "&nbsp" replacement of getJsonString is not applied. For example,
                // {"itemT":"A"} becomes title "A", the other texts "" and multiLine false.
                item.itemTitle = itemJson.optString("itemT");
                item.itemTitleEn = itemJson.optString("itemTEn");
                item.itemValue = itemJson.optString("itemV");
                item.itemValueEn = itemJson.optString("itemVEn");
                item.multiLine = itemJson.optBoolean("isMultiLine");
                itemList.add(item);
            }
        } catch (JSONException e) {
        }
        return itemList;
    }

    /**
     * Same shape as parseItemList: a missing or non-array "btns" throws inside the try and gives
     * an empty list, and null or non-object elements are skipped in array order.
     */
    private static List<WorkShareButtonInfo> parseButtonList(@NonNull JSONObject msgBodyJson) {
        List<WorkShareButtonInfo> buttonList = new ArrayList<>();
        try {
            JSONArray listJson = msgBodyJson.getJSONArray("btns");
            if (listJson == null) {
                return null;
            }

            WorkShareButtonInfo item = null;
            JSONObject buttonJson = null;
            for (int index = 0; index < listJson.length(); index++) {
                item = new WorkShareButtonInfo();
                buttonJson = listJson.optJSONObject(index);
                if (buttonJson == null) {
                    continue;
                }
                // has() is checked because optInt would give 0 for an absent key, and this branch
                // keeps -1 instead. A present but non-numeric btnType still becomes 0. For
                // example, {"btnName":"OK"} gives btnType -1, btnColor 0 and btnParam "".
                if (buttonJson.has("btnType")) {
                    item.btnType = buttonJson.optInt("btnType");
                } else {
                    item.btnType = -1;
                }
                item.btnName = buttonJson.optString("btnName");
                item.btnNameEn = buttonJson.optString("btnNameEn");
                item.btnColor = buttonJson.optInt("btnColor");
                item.btnParam = buttonJson.optString("btnParam");

                buttonList.add(item);
            }
        } catch (JSONException e) {
        }
        return buttonList;
    }

    /**
     * Returns "" for a null json, an empty key or a missing key, and also when getString fails.
     * Non-string values come back as text. Example of the replacements: "a<br/>b&nbsp;c" becomes
     * "a\nb ;c", because "&nbsp" is replaced without its semicolon.
     */
    private static String getJsonString(JSONObject json, String key) {
        String result = "";
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                result = json.getString(key);
                if (!TextUtils.isEmpty(result)) {
                    // Turn HTML line breaks and spaces into plain text
                    result = result.replace("<br/>", "\n").replace("&nbsp", " ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 for a null json, an empty or missing key, or a value getInt cannot turn into an
     * int; the error is only printed. Callers cannot tell an absent key from a real 0.
     */
    private static int getJsonInt(JSONObject json, String key) {
        int result = 0;
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                result = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Never returns null: when the key is missing or its value is not an object, the fresh empty
     * JSONObject created first is returned.
     */
    private static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject object = new JSONObject();
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                object = json.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Returns "" for an empty message or for invalid JSON, where json stays null. Returns "{}"
     * when msg_body is missing or not an object, because getJsonObject then gives an empty object.
     * Otherwise the body object is serialized again, so its spacing may differ from the input.
     */
    public static String extractMsgBody(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        JSONObject json = null;
        try {
            JSONObject dataJson = new JSONObject(message);
            json = getJsonObject(dataJson, "msg_body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json != null ? json.toString() : "";
    }
}
