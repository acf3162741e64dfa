/*
 * Holds one event topic as parsed from the topic list response and as stored in the local cache,
 * plus two flags set on the device. Most members are plain accessors. A few derive values: the
 * picture address prefers url over the deprecated icon, the description follows the app language
 * with null read as empty, the nested data is turned into a JSONObject for the caller, and
 * tracking id and tag strings are built from the activity code and name. The nested beans mirror
 * the JSON shape of the data payload.
 */
package com.talletia.app.android.event.impl;

import android.text.TextUtils;

import cn.com.talletia.app.base.ui.BaseApp;
import cn.com.talletia.framework.data.utils.LanguageUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talletia.app.android.event.EventMarker;
import com.talletia.app.android.event.R;
import com.talletia.app.android.event.util.EventLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements EventMarker {
    private String id;
    private String name;
    /**
     * Start and end are passed together to EventTimeUtil.isEffective when the event manager fills
     * in the effective flag.
     */
    private long start;
    private long end;
    /**
     * Only a fallback now: getIcon and getIconUrl return it just when url is null or empty, and
     * setIcon never writes it.
     */
    @Deprecated
    private String icon;
    private int deny;
    /**
     * Payload that getAction serializes; when null, getTraceEventId returns an empty string.
     */
    private DataBean data;
    private int order;
    private int whiteListId;
    private int blackListId;
    /**
     * May be null after parsing; the getters and getDisplayDesc turn null into an empty string, so
     * hashing and display never see null.
     */
    private String cnDesc;
    private String enDesc;
    /**
     * Preferred picture address, written by setIcon and read first by getIcon and getIconUrl.
     */
    private String url;
    /**
     * When empty, the event manager fills this with the two description hashes joined by an
     * underscore, so it changes whenever either description text changes.
     */
    private String descSignature;
    /**
     * Not sent by the topic list endpoint's data model in any shown code; the event manager sets
     * it from start and end during signing.
     */
    @Expose
    private boolean effective;
    @Expose
    private boolean redPoint;
    /**
     * The event manager keeps only events whose area is 1.
     */
    private int area;

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Returns url when it is non-empty and icon otherwise; for example, url "" and icon "a.png"
     * gives "a.png".
     */
    public String getIcon() {
        return TextUtils.isEmpty(this.url) ? icon : this.url;
    }

    /**
     * Stores into url rather than icon, so the value takes priority in both getters whenever it is
     * non-empty.
     */
    public void setIcon(String icon) {
        this.url = icon;
    }

    public int getDeny() {
        return deny;
    }

    public void setDeny(int deny) {
        this.deny = deny;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWhiteListId() {
        return whiteListId;
    }

    public void setWhiteListId(int whiteListId) {
        this.whiteListId = whiteListId;
    }

    public int getBlackListId() {
        return blackListId;
    }

    public void setBlackListId(int blackListId) {
        this.blackListId = blackListId;
    }

    /**
     * Null becomes "", which also keeps the hash built from it in the event manager defined.
     */
    public String getCnDesc() {
        return cnDesc == null ? "" : cnDesc;
    }

    public void setCnDesc(String cnDesc) {
        this.cnDesc = cnDesc;
    }

    public String getEnDesc() {
        return enDesc == null ? "" : enDesc;
    }

    public void setEnDesc(String enDesc) {
        this.enDesc = enDesc;
    }

    public String getDescSignature() {
        return descSignature;
    }

    public void setDescSignature(String descSignature) {
        this.descSignature = descSignature;
    }

    /**
     * Reads the raw fields, not the getters, and picks enDesc when LanguageUtils reports English,
     * otherwise cnDesc; a null choice becomes "" and there is no fallback to the other language.
     */
    public String getDisplayDesc() {
        String desc = LanguageUtils.INSTANCE.isEnglish() ? this.enDesc : this.cnDesc;
        return desc == null ? "" : desc;
    }

    public boolean redPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    /**
     * Same rule as getIcon: url when non-empty, otherwise the deprecated icon.
     */
    public String getIconUrl() {
        return TextUtils.isEmpty(this.url) ? icon : this.url;
    }

    /**
     * Goes through a Gson string and re-parses it with org.json, so the caller gets a fresh
     * JSONObject whose keys follow the Gson names, such as "msg_type" in openParam.
     */
    public JSONObject getAction() {
        try {
            return new JSONObject(new Gson().toJson(this.data));
        } catch (JSONException e) {
            // A parse failure is logged and the method returns null, so callers must handle a null
            // action.
            EventLog.error("getAction", "event data covert to json fail.", e);
            return null;
        }
    }

    /**
     * Prefixes the activity code with "ic_", for example "A7" gives "ic_A7"; a null activityCode
     * formats as "ic_null", and a null data gives "".
     */
    public String getTraceEventId() {
        return this.data != null ? String.format("ic_%s", this.data.activityCode) : "";
    }

    /**
     * Fills the event name into the localized prefix string resource through String.format, so the
     * resource must hold one %s; a null name formats as "null".
     */
    public String getTraceEventTag() {
        return String.format(BaseApp.Companion.getInstance().getString(R.string.event_trace_point_tag_prefix), this.name);
    }

    @Override
    public String toString() {
        // Prints only the id to keep log lines short.
        return String.format("EventInfo{id:%s}", id);
    }

    /**
     * Launch payload of the event; its fields are serialized back to JSON by getAction.
     */
    public static class DataBean {
        private OpenParamBean openParam;
        private String serviceId;
        private String redPointUrl;
        private int serviceType;
        /**
         * Source of the tracking id built by getTraceEventId.
         */
        private String activityCode;

        public OpenParamBean getOpenParam() {
            return openParam;
        }

        public void setOpenParam(OpenParamBean openParam) {
            this.openParam = openParam;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getRedPointUrl() {
            return redPointUrl;
        }

        public void setRedPointUrl(String redPointUrl) {
            this.redPointUrl = redPointUrl;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public String getActivityCode() {
            return activityCode;
        }

        public void setActivityCode(String activityCode) {
            this.activityCode = activityCode;
        }

        /**
         * Launch parameters; several JSON keys are snake_case and are mapped to camelCase fields
         * by SerializedName.
         */
        public static class OpenParamBean {
            private String link;
            /**
             * Gson reads and writes this field under "msg_type", so the cached JSON and getAction
             * output use that key too.
             */
            @SerializedName("msg_type")
            private int msgType;
            @SerializedName("service_id")
            private String serviceId;
            @SerializedName("link_mobile")
            private String linkMobile;
            @SerializedName("share_param")
            private ShareParamBean shareParam;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public int getMsgType() {
                return msgType;
            }

            public void setMsgType(int msgType) {
                this.msgType = msgType;
            }

            public String getServiceId() {
                return serviceId;
            }

            public void setServiceId(String serviceId) {
                this.serviceId = serviceId;
            }

            public String getLinkMobile() {
                return linkMobile;
            }

            public void setLinkMobile(String linkMobile) {
                this.linkMobile = linkMobile;
            }

            /**
             * Returns shareParam, which Gson maps from the "share_param" key.
             */
            public ShareParamBean getSharePram() {
                return shareParam;
            }

            public void setShareParam(ShareParamBean shareParam) {
                this.shareParam = shareParam;
            }

            /**
             * Share target details; with no SerializedName here, the JSON keys match the field
             * names exactly.
             */
            public static class ShareParamBean {

                private String appId;
                private String appName;
                private String iconUrl;
                private int offline;
                private String paramKey;
                private String appNameEn;
                private String appSchema;
                private String paramValue;
                private String appSchemaUrl;
                private String componentName;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public int getOffline() {
                    return offline;
                }

                public void setOffline(int offline) {
                    this.offline = offline;
                }

                public String getParamKey() {
                    return paramKey;
                }

                public void setParamKey(String paramKey) {
                    this.paramKey = paramKey;
                }

                public String getAppNameEn() {
                    return appNameEn;
                }

                public void setAppNameEn(String appNameEn) {
                    this.appNameEn = appNameEn;
                }

                public String getAppSchema() {
                    return appSchema;
                }

                public void setAppSchema(String appSchema) {
                    this.appSchema = appSchema;
                }

                public String getParamValue() {
                    return paramValue;
                }

                public void setParamValue(String paramValue) {
                    this.paramValue = paramValue;
                }

                public String getAppSchemaUrl() {
                    return appSchemaUrl;
                }

                public void setAppSchemaUrl(String appSchemaUrl) {
                    this.appSchemaUrl = appSchemaUrl;
                }

                public String getComponentName() {
                    return componentName;
                }

                public void setComponentName(String componentName) {
                    this.componentName = componentName;
                }
            }
        }
    }
}
