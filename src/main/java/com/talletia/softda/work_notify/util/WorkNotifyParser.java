/*
 * Converts work-notification IM messages into cached WorkNotifyBean items, and holds a keyed
 * registry for BlockingResult handoffs. parseMessage reads a message's subContent JSON through
 * parseHeader and parseItem, builds the bean from body fields, and caches the bean and the full
 * info under the message id; describe later reads that cache. The opt helpers never throw: missing
 * keys, null objects and wrong types yield an empty object, an empty string or 0. registerWaiter
 * and deliverResult share the waiters map. All state is static and shared across callers.
 */
package com.talletia.softda.work_notify.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.work_notify.BlockingResult;
import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;
import com.talletia.softda.work_notify.model.bean.info.WorkNotifyBodyInfo;
import com.talletia.softda.work_notify.model.bean.info.WorkNotifyFullInfo;
import com.talletia.softda.work_notify.model.bean.info.WorkNotifyHeadInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyFromCreateInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyFromSpaceInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyFromSystemInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyViewInfo;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkNotifyParser {
    /**
     * Keyed by IM message id and written only by parseMessage; nothing here removes entries.
     */
    private static ConcurrentHashMap<String, WorkNotifyBean> itemCache = new ConcurrentHashMap<>();
    /**
     * Only written here, by parseMessage, under the same key as itemCache.
     */
    private static ConcurrentHashMap<String, WorkNotifyFullInfo> infoCache = new ConcurrentHashMap<>();
    /**
     * BlockingResult instances by key; entries stay after delivery.
     */
    private static ConcurrentHashMap<String, BlockingResult> waiters = new ConcurrentHashMap<>();

    /**
     * Read and set only through isEnabled and setEnabled; no parsing here consults it.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Joins name, action and title with single spaces, e.g. "A", "B", "C" gives "A B C". Returns
     * "" for an empty id, an uncached id or a null name field.
     */
    public static String describe(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        WorkNotifyBean item = itemCache.get(id);
        if (item != null && item.name != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(item.getName());
            builder.append(" ");
            builder.append(item.getAction());
            builder.append(" ");
            builder.append(item.getTitle());
            return builder.toString();
        }
        return "";
    }

    public static WorkNotifyBean parseMessage(ImMessage message) {
        if (message == null) {
            return null;
        }
        // A message with an id but no subContent yields an uncached placeholder bean built from id
        // and show time; its load-failed flag is set only when fileState is 1.
        if (TextUtils.isEmpty(message.subContent) && !TextUtils.isEmpty(message.messageId)) {
            UcsLogger.logDebug("WorkNotifyUtil", " loading message:" + message);
            WorkNotifyBean item = new WorkNotifyBean(message.messageId, message.getShowTime(), true);
            if (1 == message.fileState)
                item.setLoadFailed(true);
            else
                item.setLoadFailed(false);
            return item;
        }
        String source = message.subContent;
        Log.d("WorkNotifyUtil", "worknotify json source:" + source);
        WorkNotifyFullInfo fullInfo = new WorkNotifyFullInfo();
        fullInfo.setMsgId(source);

        WorkNotifyBodyInfo bodyInfo = parseItem(source);
        fullInfo.setBodyInfo(bodyInfo);

        WorkNotifyHeadInfo headInfo = parseHeader(source);
        fullInfo.setHeadInfo(headInfo);
        UcsLogger.logDebug("WorkNotifyUtil", " parseWorkNotifyMsg  fullInfo:" + fullInfo);
        if (fullInfo.getBodyInfo() == null ) {
            return null;
        }
        WorkNotifyBodyInfo body = fullInfo.getBodyInfo();
        String id = body.getId();
        String ownerImsi = body.getCreateEmpId(); // summary["createEmpId"]
        String nickname = body.getCreateEmpName(); // summary["createEmpName"]
        String titleCh = body.getOperateExplain(); // summary["operateExplains"].zh
        String titleEn = body.getOperateExplainEn(); // summary["operateExplains"].en
        String nameCh = "", nameEn = "";
        // The names stay "" only if fromSystem is null; parseItem always sets one.
        WorkNotifyFromSystemInfo system = body.getFromSystem();
        if (system != null) {
            nameCh = system.getNameZh();
            nameEn = system.getNameEn();
        }
        String avatar = body.getCreateEmpHeadIcon(); // summary["createEmpHeadIcon"]
        String time = body.getCreateTime(); // summary["createTime"]
        String alias = body.getCreateEmpNameEn(); // summary["createEmpNameEn"]
        // readState 2 counts as read; any other value counts as unread.
        boolean read = message.readState == 2;
        String msgId = message.messageId;
        // Without a message id nothing is built or cached and null is returned.
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        WorkNotifyBean item = new WorkNotifyBean(msgId, id, ownerImsi, nickname, titleCh, titleEn, nameCh, nameEn, avatar, time, alias, message.getShowTime(), read, source);
        itemCache.put(msgId, item);
        infoCache.put(message.messageId, fullInfo);
        // Parsing the same message id again replaces both cache entries.
        return itemCache.get(msgId);
    }

    /**
     * Reads header fields from the top level of the same JSON that parseItem reads. Missing keys
     * become "" or 0, and invalid JSON returns a header on which no setter was called.
     */
    private static WorkNotifyHeadInfo parseHeader(@NonNull String jsonstr) {
        WorkNotifyHeadInfo headInfo = new WorkNotifyHeadInfo();
        try {
            String fromId = "", fromType = "", msgType = "", sessionId = "";
            int version = 0;
            HashSet<String> targetId = new HashSet<>();
            String target_type = "";

            JSONObject headJson = new JSONObject(jsonstr);
            version = optInt(headJson,"version");
            sessionId = optString(headJson,"session_id");
            target_type = optString(headJson,"target_type");
            String idStr = optString(headJson,"target_id");
            if (!TextUtils.isEmpty(idStr)) {
                // target_id is read as a string, stripped of brackets and split on commas; e.g.
                // "[a,b,a]" gives the set {a, b}. Quotes and spaces around items stay.
                String[] ids = idStr.replace("[","").replace("]","").split(",");
                for (String id : ids) {
                    if (id != null) {
                        targetId.add(id);
                    }
                }
            }
            fromId = optString(headJson, "from_id");
            fromType = optString(headJson, "from_type");
            msgType = optString(headJson, "msg_type");

            headInfo.setVersion(version);
            headInfo.setSessionId(sessionId);
            headInfo.setTargetType(target_type);
            headInfo.setTargetId(targetId);
            headInfo.setFromId(fromId);
            headInfo.setFromType(fromType);
            headInfo.setMsgType(msgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headInfo;
    }

    @NonNull
    private static WorkNotifyBodyInfo parseItem(@NonNull String source) {
        WorkNotifyBodyInfo result = new WorkNotifyBodyInfo();
        try {
            JSONObject sub = new JSONObject(source);
            JSONObject summary = optJsonObject(sub, "msg_body");
            result.setId(optString(summary, "id"));
            result.setCreateEmpId(optString(summary, "createEmpId"));
            result.setCreateEmpName(optString(summary, "createEmpName"));

            result.setCreateEmpNameEn(optString(summary, "createEmpNameEn"));
            result.setCreateEmpHeadIcon(optString(summary, "createEmpHeadIcon"));
            result.setCreateTime(optString(summary, "createTime"));

            JSONObject operateExplains = optJsonObject(summary, "operateExplains");
            result.setOperateExplain(optString(operateExplains, "zh"));
            result.setOperateExplainEn(optString(operateExplains, "en"));

            result.setReceiveType(optString(summary, "receiveType"));

            JSONObject title = optJsonObject(summary, "title");
            result.setTitleCh(optString(title,"zh"));
            result.setTitleEn(optString(title,"en"));

            result.setContent(optString(summary, "content"));

            result.setExtras(optString(summary, "extras"));

            result.setReplys(optString(summary, "replys"));

            JSONObject view = optJsonObject(summary, "view");
            WorkNotifyViewInfo viewInfo = new WorkNotifyViewInfo();
            viewInfo.setUrl(optString(view,"url"));
            // taskId and spaceId both come from view.params; a missing params object gives "" for
            // each.
            viewInfo.setTaskId(optString(optJsonObject(view,"params"),"taskId"));
            viewInfo.setSpaceId(optString(optJsonObject(view,"params"),"spaceId"));
            result.setView(viewInfo);

            result.setBtns(optString(summary, "btns"));

            JSONObject fromSystem = optJsonObject(summary, "fromSystem");
            WorkNotifyFromSystemInfo fromSystemInfo = new WorkNotifyFromSystemInfo();
            fromSystemInfo.setLogo(optString(fromSystem, "logo"));
            String nameZh = optString(fromSystem, "name_zh");
            // Prefers name_zh, falling back to name; the English name uses name_en, then nameEn.
            // E.g. {"name":"X"} sets nameZh to X and nameEn to "".
            fromSystemInfo.setNameZh(nameZh.isEmpty() ? optString(fromSystem,"name") : nameZh);

            String nameEn = optString(fromSystem, "name_en");
            fromSystemInfo.setNameEn(nameEn.isEmpty() ? optString(fromSystem, "nameEn") : nameEn);

            result.setFromSystem(fromSystemInfo);

            JSONObject fromSpace = optJsonObject(summary, "fromSpace");
            WorkNotifyFromSpaceInfo fromSpaceInfo = new WorkNotifyFromSpaceInfo();
            fromSpaceInfo.setSpaceId(optString(fromSpace,"spaceId"));
            fromSpaceInfo.setSpaceName(optString(fromSpace,"spaceName"));

            result.setFromSpace(fromSpaceInfo);

            JSONObject fromCreate = optJsonObject(summary, "fromCreate");
            WorkNotifyFromCreateInfo fromCreateInfo = new WorkNotifyFromCreateInfo();
            fromCreateInfo.setType(optInt(fromCreate, "type"));
            fromCreateInfo.setName(optString(fromCreate, "zh"));
            fromCreateInfo.setNameEn(optString(fromCreate, "en"));

            result.setFromCreate(fromCreateInfo);

            result.setTerminals(optString(summary, "terminals"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @NonNull
    private static JSONObject optJsonObject(JSONObject source, String key) {
        JSONObject result = new JSONObject();
        if (source == null || TextUtils.isEmpty(key) || !source.has(key)) {
            return result;
        }
        try {
            result = source.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @NonNull
    private static String optString(JSONObject source, String key) {
        String result = "";
        if (source == null || TextUtils.isEmpty(key) || !source.has(key)) {
            return result;
        }
        try {
            result = source.getString(key);
            if (!TextUtils.isEmpty(result)) {
                // Each "<br/>" becomes a newline and each "&nbsp" a space.
                result = result.replace("<br/>", "\n").replace("&nbsp"," ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getInt accepts numbers and numeric strings. Anything missing or unreadable gives 0, which
     * looks the same as a real zero.
     */
    private static int optInt(JSONObject source, String key) {
        if (source == null || TextUtils.isEmpty(key) || !source.has(key)) {
            return 0;
        }
        try {
            return source.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns msg_body as JSON text with every backslash removed, so an escaped "a\/b" comes back
     * as "a/b". An empty source or invalid outer JSON gives "", and a missing msg_body gives "{}".
     */
    public static String getMsgBody(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        JSONObject body = null;
        try {
            JSONObject sub = new JSONObject(source);
            body = optJsonObject(sub, "msg_body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UcsLogger.logDebug("WorkNotifyUtil", " got msg_body:" + body);
        String result = "";
        if (body != null) {
            result = body.toString().replace("\\","");
        }
        return result;
    }

    /**
     * Ignores null waiters and empty keys. A newer waiter under the same key replaces the older
     * one, which this registry can then no longer reach.
     */
    public static void registerWaiter(BlockingResult waiter) {
        if (waiter == null || TextUtils.isEmpty(waiter.getKey())) {
            return;
        }
        waiters.put(waiter.getKey(), waiter);
    }

    /**
     * Passes the value to the waiter under key, which wakes it. An empty key or an unregistered
     * key does nothing, so a value sent before its BlockingResult exists is dropped; repeat
     * deliveries are ignored by setValue.
     */
    public static void deliverResult(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        BlockingResult waiter = waiters.get(key);
        if (waiter != null) {
            waiter.setValue(value);
        }
    }
}
