/*
 * Keeps the original content of recalled chat messages for 300000 ms. cacheMessage stores copies
 * of messages of four messageType values. When addRecallMsg gets a recall for an id, it builds a
 * RecallMsg from the cached copy's content and sdkMsgType, starts a countdown timer, and saves all
 * RecallMsg entries as a JSON array in preferences. loadRecallMsgs restores them once per process
 * with their remaining time, and each timer's onFinish drops its id from the maps. All state lives
 * in static fields shared by the singleton.
 */
package com.talletia.softda.moa.recall;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecallManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RecallManager instance;
    private static Map<String, RecallMsg> recallMsgs = new HashMap(); // 撤回消息和撤回消息的内容
    private static Map<String, ImMessage> recallImMessages = new HashMap();// messageId:ImMessage格式保存
    private static Map<String, RecallCountDownTimer> countDownTimers = new HashMap(); //计时计划
    /**
     * Static, so loadRecallMsgs runs its body at most once per process, even if the load fails
     * part way.
     */
    private static boolean initialized = false;
    private static Set<String> recallIds = new HashSet<>();//撤回消息的id

    public static RecallManager getInstance() {
        if (instance == null) {
            synchronized (RecallManager.class) {
                if (instance == null) {
                    instance = new RecallManager();
                }
            }
        }
        UcsLogger.logDebug("RecallManager", "return instance:" +  instance);
        return instance;
    }

    //加载撤回消息,初始化数据
    public void loadRecallMsgs() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Clears the two content maps but not countDownTimers.
        recallMsgs.clear();
        recallImMessages.clear();
        String ids = PreferenceUtil.getString("recallMsgMap", "");
        if (SipDeviceUtil.isBlank(ids)) {
            return;
        }

        try {
            //加载全部撤回消息
            JSONArray jsonArray = new JSONArray(ids);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject rm = jsonArray.getJSONObject(i);
                if (rm != null) {
                    String id = rm.getString("id");
                    long recallTime = rm.getLong("recallTime");
                    long nowTime = System.currentTimeMillis();
                    // A recall made 100000 ms ago leaves 200000 ms for a new timer; one made
                    // 400000 ms ago gives -100000 and is skipped.
                    long leftTime = 300000L - (nowTime - recallTime);
                    if (leftTime > 0L) {
                        recallMsgs.put(id, new RecallMsg(rm));
                        countDownTimers.put(id, new RecallCountDownTimer(id, leftTime));
                    } else {
                        recallMsgs.remove(id);
                        countDownTimers.remove(id);
                    }
                }
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void saveRecallMsgs() {
        StringBuilder sb = new StringBuilder();
        List<JSONObject> jsonMsgs = new ArrayList();
        Iterator ite = this.recallMsgs.keySet().iterator();

        while(ite.hasNext()) {
            String key = (String)ite.next();
            RecallMsg rs = this.recallMsgs.get(key);
            if (rs != null) {
                jsonMsgs.add(rs.toJsonObject());
            }
        }

        // With no entries an empty string is stored, overwriting earlier data.
        if (jsonMsgs.size() > 0) {
            JSONArray jsonArray = new JSONArray(jsonMsgs);
            sb.append(jsonArray.toString());
        }

        PreferenceUtil.setString("recallMsgMap", sb.toString());
    }

    public void cacheMessage(ImMessage message) {
        if (message == null) {
            return;
        }
        // Only these four messageType values are cached, the same filter addRecallMsg applies.
        if (message.messageType != 8 && message.messageType != 33 && message.messageType != 0 && message.messageType != 26) { //只缓存这几种类型的消息
            return;
        }
        // The first copy of an id is always cached; a later copy replaces it only when its content
        // is non-empty, so earlier content survives an empty update.
        if (!recallImMessages.containsKey(message.messageId) || !TextUtils.isEmpty(message.content)){
            recallImMessages.put(message.messageId, (ImMessage)message.clone());//保存此时的消息到recallImMessages缓存中，已缓存的消息在content有效时再次缓存
        }
    }

    public boolean addRecallMsg(ImMessage imMessage) {//撤回消息的内容从recallImMessages中获取
        // Rejects null and type 2. Content comes from the cached copy, not from imMessage, so an
        // id never passed to cacheMessage returns false.
        if (imMessage != null && imMessage.type != 2) {
            UcsLogger.logInfo("RecallManager",
                    "devuser7 enter to addRecallMsg  id:" + imMessage.messageId + "  messageType:" + imMessage.messageType + " now content:" + imMessage.content + " imMessage.sdkMsgType:" + imMessage.sdkMsgType);
            if (imMessage.messageType != 8 && imMessage.messageType != 33 && imMessage.messageType != 0 && imMessage.messageType != 26) {
                return false;
            } else {
                ImMessage message = recallImMessages.get(imMessage.messageId);//取出原发送的消息
                if (message == null) {
                    return false;
                }
                String messageid = message.messageId;
                String content = message.content;//发送的消息内容来源于此
                int msgType = message.sdkMsgType;
                RecallMsg rs = new RecallMsg(messageid, content, msgType);
                recallMsgs.put(messageid, rs);

                // Cancelling the old timer keeps its onFinish from removing the new entry before
                // the fresh 300000 ms run out.
                RecallCountDownTimer oldTimer = countDownTimers.get(messageid);
                if (oldTimer != null) {
                    oldTimer.cancel();
                }
                RecallCountDownTimer timer = new RecallCountDownTimer(messageid, 300000L);
                countDownTimers.put(messageid, timer);
                saveRecallMsgs();
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean containsMsg(ImMessage imMessage) {
        if (imMessage == null){
            return false;
        }
        String id = imMessage.messageId;
        // Checks for a non-null entry under the message id.
        boolean result = recallMsgs.get(id) != null;
        UcsLogger.logInfo("RecallManager", "enter to   containMsg id:" + imMessage.messageId + "    result:" + result );
        return result;
    }

    public String getRecallContent(ImMessage imMessage) {
        if (recallMsgs != null) {
            if (containsMsg(imMessage)) {
                String id = imMessage.messageId;
                RecallMsg rs = recallMsgs.get(id);
                if (rs != null) {
                    return rs.content;
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 both for an unknown id and for a stored msgType of 0.
     */
    public int getRecallMsgType(String id){
        if (recallMsgs != null && recallMsgs.containsKey(id)){
            RecallMsg recallMsg = recallMsgs.get(id);
            return recallMsg.msgType;
        }
        return 0;
    }

    public static void addRecallId(String id){
        recallIds.add(id);
    }

    /**
     * Returns the live static set, so changes made by callers affect it directly.
     */
    public static Set<String> getRecallIds(){
        return recallIds;
    }

    /**
     * Inner class whose fields match the JSON keys written by toJsonObject and read back by
     * loadRecallMsgs.
     */
    private class RecallMsg {
        public String id;
        public String content;
        public long recallTime;
        public int msgType;

        public RecallMsg(String id, String content, int msgType) {
            this.id = id;
            this.content = content;
            this.recallTime = System.currentTimeMillis();
            this.msgType = msgType;
        }

        /**
         * A missing key throws JSONException, which is logged; fields after the failing key keep
         * their defaults of null or 0.
         */
        public RecallMsg(JSONObject jsonObject) {
            try {
                this.id = jsonObject.getString("id") == null ? "" : jsonObject.getString("id");
                this.content = jsonObject.getString("content");
                this.recallTime = jsonObject.getLong("recallTime");
                this.msgType = jsonObject.getInt("msgType");
            } catch (JSONException e) {
                UcsLogger.logDebug("RecallManager", "Parsing error：" + e.getMessage());
            }
        }

        public JSONObject toJsonObject() {
            Map<String, Object> data = new HashMap();
            data.put("id", this.id);
            data.put("content", this.content);
            data.put("recallTime", this.recallTime);
            data.put("msgType", this.msgType);
            return new JSONObject(data);
        }
        public String toString(){
            return "RecallMsg{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    ", recallTime=" + recallTime +
                    ", msgType=" + msgType +
                    '}';
        }
    }

    /**
     * Its constructor starts it, so creating one schedules the expiry; the 1000 ms tick does
     * nothing because onTick is empty.
     */
    public class RecallCountDownTimer extends CountDownTimer {
        private String msgId = "";

        public RecallCountDownTimer(String msgId, long millisInFuture) {
            super(millisInFuture, 1000L);
            this.msgId = msgId;
            this.start();
        }

        /**
         * Removes the id from all three maps. The saved JSON is not rewritten here, so the entry
         * stays in preferences until the next saveRecallMsgs; until then loadRecallMsgs skips it
         * by age.
         */
        public void onFinish() {
            recallMsgs.remove(this.msgId);
            recallImMessages.remove(this.msgId);
            UcsLogger.logDebug("RecallManager", "RecallCountDownTimer.onfinish id=" + this.msgId);
            countDownTimers.remove(this.msgId);
        }

        public void onTick(long millisUntilFinished) {
        }
    }
}
