/*
 * Serializable holder for app identity, schema, icon, component and key/value parameter data. It
 * has setters only, and TopicDataParam.fromEntity fills it field by field from
 * TopicDataEntity.ShareParam.
 */
package cn.com.talletia.ztechrist.entity;

import java.io.Serializable;

public class ShareParam implements Serializable {

    private String appId;

    private String appName;

    private String appNameEn;

    private String appSchema;

    private String appSchemaUrl;

    private String componentName;

    private String iconUrl;

    /**
     * Unlike the entity's int flag, this is a boolean. fromEntity sets it true only when the
     * source value is exactly 1, and it stays false when no source share data exists.
     */
    private boolean offline;

    private String paramKey;

    private String paramValue;

    public void setAppId(String appId){
        this.appId = appId;
    }

    public void setAppName(String appName){
        this.appName = appName;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public void setOffline(boolean offline){
        this.offline = offline;
    }

    public void setParamKey(String paramKey){
        this.paramKey = paramKey;
    }

    public void setAppNameEn(String appNameEn){
        this.appNameEn = appNameEn;
    }

    public void setAppSchema(String appSchema){
        this.appSchema = appSchema;
    }

    public void setAppSchemaUrl(String appSchemaUrl){
        this.appSchemaUrl = appSchemaUrl;
    }

    public void setParamValue(String paramValue){
        this.paramValue = paramValue;
    }

    public void setComponentName(String componentName){
        this.componentName = componentName;
    }

}
