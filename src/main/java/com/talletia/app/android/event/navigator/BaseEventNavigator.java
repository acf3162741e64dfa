/*
 * Base for navigators that claim an event by message type. matches stores the event JSON in
 * openParam and compares its nested msg_type with msgType. Subclasses read that stored JSON in
 * navigate, so matches must run first on the same data.
 */
package com.talletia.app.android.event.navigator;

import com.talletia.app.android.event.util.EventLog;

import org.json.JSONObject;

public abstract class BaseEventNavigator implements EventNavigator {

    protected final int msgType;
    protected JSONObject openParam;

    public BaseEventNavigator(int msgType) {
        this.msgType = msgType;
    }

    private String getMsgType() {
        return optParamString("msg_type", "");
    }

    protected JSONObject getShareParam() {
        JSONObject jsonObject = getOpenParam();
        if (jsonObject != null) {
            return jsonObject.optJSONObject("share_param");
        }
        return null;
    }

    protected JSONObject getOpenParam() {

        if (openParam != null) {
            return openParam.optJSONObject("openParam");
        }
        return null;
    }

    /**
     * optString gives an empty string for a missing key, so the default applies only when the
     * nested openParam object is absent.
     */
    private String optParamString(String key, String defaultValue) {
        JSONObject jsonObject = getOpenParam();
        String value = defaultValue;
        if (jsonObject != null) {
            value = jsonObject.optString(key);
        }

        return value;
    }


    @Override
    public boolean matches(JSONObject eventData) {

        openParam = eventData;
        try {
            // A nested msg_type of "5" with msgType 5 gives true. An empty or non-numeric value
            // throws NumberFormatException, which is logged and gives false.
            return msgType == Integer.parseInt(getMsgType());
        } catch (Exception e) {
            EventLog.error("NavigatorImpl", "[matcher] error", e);
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseEventNavigator that = (BaseEventNavigator) o;
        return msgType == that.msgType;
    }

    @Override
    public int hashCode() {
        // The hash depends only on msgType, so objects that are equal under equals share a hash
        // code.
        return (String.valueOf(msgType)).hashCode() * 31;
    }
}
