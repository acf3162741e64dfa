/*
 * Holds the 25 columns of a tab-separated log line. initDefaults must run first: it fills every
 * field with a fixed default, mostly "-", and toLogString appends appName as-is, so it would print
 * "null" otherwise. The setters store "-" for null or empty input. toLogString joins all fields in
 * a fixed column order, so reordering the appends shifts every column after the moved one.
 */
package cn.com.talletia.app.base.tracking;

import android.text.TextUtils;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;

public class LogRecord {

    /**
     * Every field is null until initDefaults runs; fields without a setter below keep their
     * defaults.
     */
    private String appName;
    private String component;
    private String platform;
    private String osVersion;
    private String model;
    private String category;
    private String transId;
    private String userId;
    private String sessionId;
    private String result;
    private String level;
    private String logType;
    private String os;
    private String version;
    private String region;
    private String network;
    private String ip;
    private String location;
    private String extra1;
    private String extra2;
    private String extra3;
    private String eventType;
    private String extra4;
    private String extra5;
    private String extra6;

    /**
     * An empty or null transId becomes "-"; e.g. initDefaults(null) leaves transId as "-".
     */
    public void initDefaults(String transId) {
        appName = "calclient_mnt";
        component = "-";
        platform = "Android";
        osVersion = "-";
        model = "-";
        category = "CALENDAR";
        this.transId = "-";
        if (!TextUtils.isEmpty(transId)) {
            this.transId = transId;
        }
        userId = "-";
        sessionId = "-";
        result = "SUCCESS";
        level = "INFO";
        logType = "BUSINESS_LOG";
        os = "Android";
        // Filled with the current local time string when defaults are set.
        version = TimeZoneUtil.getLocalNowString();
        region = "-";
        network = "-";
        ip = "-";
        location = "-";
        extra1 = "-";
        extra2 = "-";
        extra3 = "-";
        eventType = "BUSINESS_LOG";
        extra4 = "-";
        extra5 = "-";
        extra6 = "-";
    }


    /**
     * Each setter follows the same pattern: null or empty maps to "-", so the column stays filled.
     */
    public void setAppName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            this.appName = "-";
        } else {
            this.appName = appName;
        }
    }

    /**
     * The only setter that returns this, allowing chained calls.
     */
    public LogRecord setComponent(String component) {
        if (TextUtils.isEmpty(component)) {
            this.component = "-";
        } else {
            this.component = component;
        }
        return this;
    }

    public void setPlatform(String platform) {
        if (TextUtils.isEmpty(platform)) {
            this.platform = "-";
        } else {
            this.platform = platform;
        }
    }

    public void setOsVersion(String osVersion) {
        if (TextUtils.isEmpty(osVersion)) {
            this.osVersion = "-";
        } else {
            this.osVersion = osVersion;
        }
    }

    public void setModel(String model) {
        if (TextUtils.isEmpty(model)) {
            this.model = "-";
        } else {
            this.model = model;
        }
    }

    public void setCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            this.category = "-";
        } else {
            this.category = category;
        }
    }

    public void setResult(String result) {
        if (TextUtils.isEmpty(result)) {
            this.result = "-";
        } else {
            this.result = result;
        }
    }

    /**
     * Carries request or response JSON for HTTP tracking.
     */
    public void setNetwork(String network) {
        if (TextUtils.isEmpty(network)) {
            this.network = "-";
        } else {
            this.network = network;
        }
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Also used as the bizId fallback by TrackLog.toEvent when bizId is empty.
     */
    public void setEventType(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            this.eventType = "-";
        } else {
            this.eventType = eventType;
        }
    }

    /**
     * Prefixes a tab and writes "-" for null or empty input. It is public so subclasses can append
     * extra columns, as HttpTracker does.
     */
    public StringBuffer appendField(StringBuffer stringBuffer, String field) {
        stringBuffer.append("\t");
        stringBuffer.append(TextUtils.isEmpty(field) ? "-" : field);
        return stringBuffer;
    }

    /**
     * appName starts the line with no tab, and each of the other 24 fields adds one; e.g. after
     * defaults the line begins "calclient_mnt\t-\tAndroid\t...".
     */
    public StringBuffer toLogString() {
        StringBuffer result = new StringBuffer();
        result.append(this.appName);
        appendField(result, this.component);
        appendField(result, this.platform);
        appendField(result, this.osVersion);
        appendField(result, this.model);
        appendField(result, this.category);
        appendField(result, this.transId);
        appendField(result, this.userId);
        appendField(result, this.sessionId);
        appendField(result, this.result);
        appendField(result, this.level);
        appendField(result, this.logType);
        appendField(result, this.os);
        appendField(result, this.version);
        appendField(result, this.region);
        appendField(result, this.network);
        appendField(result, this.ip);
        appendField(result, this.location);
        appendField(result, this.extra1);
        appendField(result, this.extra2);
        appendField(result, this.extra3);
        appendField(result, this.eventType);
        appendField(result, this.extra4);
        appendField(result, this.extra5);
        appendField(result, this.extra6);
        return result;
    }

}
