package cn.com.talletia.ztechrist.entity;

import java.io.Serializable;

/**
 * Outgoing topic data built from a TopicDataEntity. The entity's open parameters are carried as
 * src_param.
 */
public class TopicDataParam  implements Serializable {

    private String activityCode;


    private String redPointUrl;

    private String serviceId;

    private int serviceType;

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
     * Never returns null. A null entity gives an empty param with serviceType 0 and src_param
     * null. A non-null entity always gets a src_param, left empty if the entity had no open
     * parameters.
     */
    public static TopicDataParam fromEntity(TopicDataEntity data) {
        TopicDataParam topicDataParam = new TopicDataParam();
        if (data != null){
            topicDataParam.setActivityCode(data.getActivityCode());
            topicDataParam.setRedPointUrl(data.getRedPointUrl());
            topicDataParam.setServiceId(data.getServiceId());
            topicDataParam.setServiceType(data.getServiceType());
            OpenParam openParam = new OpenParam();
            if (data.getOpenParam() != null){
                TopicDataEntity.OpenParam temp1 = data.getOpenParam();
                openParam.setLink(temp1.getLink());
                openParam.setLinkMobile(temp1.getLinkMobile());
                openParam.setMsgType(temp1.getMsgType());
                openParam.setServiceId(temp1.getServiceId());
                // Attached even when the source has no share parameters. In that case its strings
                // stay null and offline stays false.
                ShareParam shareParam = new ShareParam();
                if (data.getOpenParam().getShareParam() != null){
                    TopicDataEntity.ShareParam temp2 = data.getOpenParam().getShareParam();
                    shareParam.setAppId(temp2.getAppId());
                    shareParam.setAppName(temp2.getAppName());
                    shareParam.setAppNameEn(temp2.getAppNameEn());
                    shareParam.setAppSchema(temp2.getAppSchema());
                    shareParam.setAppSchemaUrl(temp2.getAppSchemaUrl());
                    shareParam.setComponentName(temp2.getComponentName());
                    shareParam.setIconUrl(temp2.getIconUrl());
                    shareParam.setParamKey(temp2.getParamKey());
                    shareParam.setParamValue(temp2.getParamValue());
                    // the entity carries offline as an int flag, 1 meaning offline
                    if (temp2.getOffline() == 1){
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
