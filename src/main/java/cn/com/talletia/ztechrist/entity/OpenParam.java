/*
 * Serializable holder for a link, mobile link, message type, service id and nested ShareParam. It
 * has setters only, and TopicDataParam.fromEntity fills it from the entity's inner OpenParam.
 */
package cn.com.talletia.ztechrist.entity;

import java.io.Serializable;

public class OpenParam  implements Serializable {

    private String link;

    private String link_mobile;

    private String msg_type;

    private String service_id;

    private ShareParam share_param;

    public void setLink(String link){
        this.link = link;
    }

    public void setMsgType(String msg_type){
        this.msg_type = msg_type;
    }

    public void setServiceId(String service_id){
        this.service_id = service_id;
    }

    public void setLinkMobile(String link_mobile){
        this.link_mobile = link_mobile;
    }

    public void setShareParam(ShareParam share_param){
        this.share_param = share_param;
    }

}
