/*
 * Read-only serializable model of a topic's data section: activity code, red-point URL, service id
 * and type, and a nested OpenParam that carries a ShareParam. Both nested types are non-static
 * inner classes with getters only. TopicDataParam.fromEntity reads their getters and copies the
 * values into the setter-only top-level OpenParam and ShareParam of the same package.
 */
package cn.com.talletia.ztechrist.entity;

import java.io.Serializable;

public class TopicDataEntity implements Serializable {

    private String activityCode;

    private OpenParam openParam;

    /**
     * Inside this class this inner type shadows the top-level ShareParam, so an unqualified
     * ShareParam here means this one. Because it is non-static, each instance belongs to an
     * enclosing TopicDataEntity.
     */
    public class ShareParam  implements Serializable {

        private String appId;

        private String appName;

        private String appNameEn;

        private String appSchema;

        private String appSchemaUrl;

        private String componentName;

        private String iconUrl;

        /**
         * Held as an int, and fromEntity treats only 1 as offline, so 0, 2 or -1 all become false.
         */
        private int offline;

        private String paramKey;

        private String paramValue;

        public String getAppId(){
            return this.appId;
        }

        public String getAppName(){
            return this.appName;
        }

        public String getIconUrl(){
            return this.iconUrl;
        }

        public int getOffline(){
            return this.offline;
        }

        public String getParamKey(){
            return this.paramKey;
        }

        public String getAppNameEn(){
            return this.appNameEn;
        }

        public String getAppSchema(){
            return this.appSchema;
        }

        public String getAppSchemaUrl(){
            return this.appSchemaUrl;
        }

        public String getParamValue(){
            return this.paramValue;
        }

        public String getComponentName(){
            return this.componentName;
        }

    }

    private String redPointUrl;

    private String serviceId;

    private int serviceType;

    public String getServiceId(){
        return this.serviceId;
    }

    public String getRedPointUrl(){
        return this.redPointUrl;
    }

    public int getServiceType(){
        return this.serviceType;
    }

    public String getActivityCode(){
        return this.activityCode;
    }

    public OpenParam getOpenParam(){
        return this.openParam;
    }

    /**
     * Like ShareParam above, this inner type shadows the top-level OpenParam, so getOpenParam
     * returns this type and not the one TopicDataParam builds.
     */
    public class OpenParam  implements Serializable {

        private String link;

        private String link_mobile;

        private String msg_type;

        private String service_id;

        private ShareParam share_param;

        public String getLink(){
            return this.link;
        }

        public String getMsgType(){
            return this.msg_type;
        }

        public String getServiceId(){
            return this.service_id;
        }

        public String getLinkMobile(){
            return this.link_mobile;
        }

        public ShareParam getShareParam(){
            return this.share_param;
        }

    }

}
