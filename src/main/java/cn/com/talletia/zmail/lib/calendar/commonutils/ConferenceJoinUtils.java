/*
 * Parses conference details from a JSON string and hands a join string to the message module's
 * service, which it fetches from the router by path. joinConference builds the join string and
 * passes it to showJoinUI. showJoinUI does nothing if the string is empty or the router gives no
 * service. getCno and getJoin each read one field and fall back to "" for empty, unparseable or
 * missing values. isMessageServiceAvailable repeats the same router lookup to report whether the
 * service exists.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.framework.data.extension.RouterKt;
import cn.com.talletia.router.message.IMessageInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceJoinUtils {

    public static void joinConference(Context context, String content){
        if (TextUtils.isEmpty(content)){
            return ;
        }
        String join = "";
        try {
            JSONObject jsonObject = new JSONObject(content);

            // getString throws when CNO is absent; that lands in the catch with join still empty,
            // so no UI is shown.
            String no = jsonObject.getString("CNO");
            if (!TextUtils.isEmpty(no)) {
                join += no;
            }
            if (jsonObject.has("CPWD")) {
                String p = jsonObject.getString("CPWD");
                if (!TextUtils.isEmpty(p)) {
                    // The password follows a "*" separator: {"CNO":"123","CPWD":"456"} gives
                    // "123*456", and an empty CNO with a password gives "*456".
                    join += "*";
                    join += p;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure; showJoinUI ignores the empty result.
        showJoinUI(context, join);
    }

    public static void showJoinUI(Context context, String join){
        if(!TextUtils.isEmpty(join)) {
            // Uses the same path as isMessageServiceAvailable, so both agree on whether the
            // service is present.
            IMessageInterface messageService = (IMessageInterface) RouterKt.getRouterService("/cn_com_talletia_message/messageService", null);
            if (messageService != null) {
                messageService.showJoinConferenceUI(context, join);
            }
        }
    }

    /**
     * 会议开关是否开启
     */
    public static boolean isMessageServiceAvailable(){
        return RouterKt.getRouterService("/cn_com_talletia_message/messageService", null) != null;
    }


    /**
     * 获取会议号
     */
    public static String getCno(String content){
        if (!TextUtils.isEmpty(content)){
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("CNO")) {
                    String str = jsonObject.getString("CNO");
                    if (!TextUtils.isEmpty(str)) {
                        return str;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 会议开关是否开启
     */
    public static boolean isFlagOn(String str){
        // Only the exact string "1" counts as on; null, "0", "true" and " 1" all give false.
        if ("1".equals(str)){
            return true;
        }
        return false;
    }

    /**
     * 得到会议提示语
     */
    public static String getJoin(String content){
        if (!TextUtils.isEmpty(content)){
            try {
                JSONObject jsonObject = new JSONObject(content);
                // has() is checked first, so a missing key returns "" without going through the
                // exception path.
                if (jsonObject.has("JOIN")) {
                    String str = jsonObject.getString("JOIN");
                    if (!TextUtils.isEmpty(str)) {
                        return str;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
