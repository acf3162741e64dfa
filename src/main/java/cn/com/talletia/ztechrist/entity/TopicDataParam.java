/*
 * Builds the outgoing topic parameter from a TopicDataEntity. It copies the flat fields directly
 * and converts the entity's inner OpenParam and ShareParam into the top-level setter-only classes
 * of the same name. fromEntity walks the tree top-down and creates new nested objects at each
 * level rather than reusing the entity's.
 */
package cn.com.talletia.ztechrist.entity;

import java.io.Serializable;

public class TopicDataParam  implements Serializable {

    private String activityCode;


    private String redPointUrl;

    private String serviceId;

    private int serviceType;

    /**
     * Holds the converted OpenParam, and stays null only when fromEntity receives a null entity.
     */
    private OpenParam src_param;

    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }

    public void setRedPointUrl(String redPointUrl){
        this.redPointUrl = redPointUrl;
    }

    public void setServiceType(int serviceType){
        this.serviceType = serviceType;
    }

    public void setActivityCode(String activityCode){
        this.activityCode = activityCode;
    }

    public void setSrcParam(OpenParam src_param){
        this.src_param = src_param;
    }

    /**
     * Never returns null: a null input gives a TopicDataParam with null strings, serviceType 0 and
     * no src_param.
     */
    public static TopicDataParam fromEntity(TopicDataEntity data) {
        TopicDataParam topicDataParam = new TopicDataParam();
        if (data != null){
            topicDataParam.setActivityCode(data.getActivityCode());
            topicDataParam.setRedPointUrl(data.getRedPointUrl());
            topicDataParam.setServiceId(data.getServiceId());
            topicDataParam.setServiceType(data.getServiceType());
            // Unqualified OpenParam here is the top-level class of this package, while the source
            // is TopicDataEntity.OpenParam, so values must be copied field by field.
            OpenParam openParam = new OpenParam();
            // When the entity has no OpenParam, this empty OpenParam with all fields null is still
            // attached below.
            if (data.getOpenParam() != null){
                TopicDataEntity.OpenParam sourceOpenParam = data.getOpenParam();
                openParam.setLink(sourceOpenParam.getLink());
                openParam.setLinkMobile(sourceOpenParam.getLinkMobile());
                openParam.setMsgType(sourceOpenParam.getMsgType());
                openParam.setServiceId(sourceOpenParam.getServiceId());
                // Created before the null check, so a missing source ShareParam still yields an
                // empty ShareParam with offline false.
                ShareParam shareParam = new ShareParam();
                if (data.getOpenParam().getShareParam() != null){
                    TopicDataEntity.ShareParam sourceShareParam = data.getOpenParam().getShareParam();
                    shareParam.setAppId(sourceShareParam.getAppId());
                    shareParam.setAppName(sourceShareParam.getAppName());
                    shareParam.setAppNameEn(sourceShareParam.getAppNameEn());
                    shareParam.setAppSchema(sourceShareParam.getAppSchema());
                    shareParam.setAppSchemaUrl(sourceShareParam.getAppSchemaUrl());
                    shareParam.setComponentName(sourceShareParam.getComponentName());
                    shareParam.setIconUrl(sourceShareParam.getIconUrl());
                    shareParam.setParamKey(sourceShareParam.getParamKey());
                    shareParam.setParamValue(sourceShareParam.getParamValue());
                    // the entity carries offline as an int flag, 1 meaning offline
                    if (sourceShareParam.getOffline() == 1){
                        shareParam.setOffline(true);
                    } else {
                        shareParam.setOffline(false);
                    }
                }
                openParam.setShareParam(shareParam);
            }
            topicDataParam.setSrcParam(openParam);
        }
        return topicDataParam;
    }
}
