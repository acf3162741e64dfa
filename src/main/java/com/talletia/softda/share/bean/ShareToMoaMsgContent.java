package com.talletia.softda.share.bean;

import java.io.Serializable;

/**
 * @ClassName: ShareToMoaMsgContent
 * @Description: 分享文件到命令消息体的消息内容
 */
public class ShareToMoaMsgContent implements Serializable {
    /* 消息类型 */
    private int msg_type;
    /* 消息转发标识 */
    private int forward;
    /* 消息体内容titleEn */
    private String titleEn;
    /* 消息体内容summaryEn */
    private String summaryEn;
    /* 消息体内容标题 */
    private String title;
    /* 消息体内容概述 */
    private String summary;
    /* 消息体内容pc端头像url*/
    private String link;
    /* 消息体内容移动端头像url*/
    private String link_mobile;
    /* 消息体内容Image_link头像url */
    private String image_link;
    /* 消息体内容service_id */
    private String service_id;
    /* 消息体参数项 */
    private ShareToMoaMsgParam src_param;

    /**
     * @param msg_type_ 消息类型
     * @Description: 设置消息类型
     */
    public void setMsgType(int msg_type_)
    {
        msg_type = msg_type_;
    }

    /**
     * @param forward_ 消息转发标识
     * @Description: 设置消息转发标识
     */
    public void setForward(int forward_)
    {
        forward = forward_;
    }

    /**
     * @param title_ 标题
     * @Description: 设置标题
     */
    public void setTitle(String title_)
    {
        title = title_;
    }

    /**
     * @param titleEn 英文标题
     * @Description: 设置英文标题
     */
    public void setTitleEn(String titleEn)
    {
        this.titleEn = titleEn;
    }

    /**
     * @param link_ link
     * @Description: 设置link
     */
    public void setLink(String link_)
    {
        link = link_;
    }

    /**
     * @param service_id_ service_id
     * @Description: 设置service_id
     */
    public void setServiceId(String service_id_)
    {
        service_id = service_id_;
    }

    /**
     * @param src_param_ 源消息参数项
     * @Description: 设置源消息参数项
     */
    public void setSrcParam(ShareToMoaMsgParam src_param_)
    {
        src_param = src_param_;
    }
}
