package com.talletia.softda.share.bean;

import java.io.Serializable;

/**
 * @ClassName: ShareToMoaMsg
 * @Description: 分享文件到命令的消息内容
 */
public class ShareToMoaMsg implements Serializable {
    /* 版本 */
    private int version;
    /* 消息转发标识 */
    private int forward;
    /* 会话id */
    private String session_id;
    /*对方类型*/
    private String target_type;
    /*对方id*/
    private String target_id;
    /* 发送方id */
    private String from_id;
    /* 消息类型 */
    private String msg_type;
    /* 消息体内容 */
    private ShareToMoaMsgContent msg_body;

    /**
     * @param version_ 版本
     * @Description: 设置版本
     */
    public void setVersion(int version_)
    {
        version = version_;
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
     * @param session_id_ 会话id
     * @Description: 设置会话id
     */
    public void setSessionId(String session_id_)
    {
        session_id = session_id_;
    }

    /**
     * @param target_type_ 对方类型
     * @Description: 设置对方类型
     */
    public void setTargetType(String target_type_)
    {
        target_type = target_type_;
    }

    /**
     * @param target_id_ 对方id
     * @Description: 设置对方id
     */
    public void setTargetId(String target_id_)
    {
        target_id = target_id_;
    }

    /**
     * @param from_id_ 发送方id
     * @Description: 设置发送方id
     */
    public void setFromId(String from_id_)
    {
        from_id = from_id_;
    }

    /**
     * @param msg_type_ 消息类型
     * @Description: 设置消息类型
     */
    public void setMsgType(String msg_type_)
    {
        msg_type = msg_type_;
    }

    /**
     * @param msg_body_ 消息体
     * @Description: 设置消息体
     */
    public void setMsgBody(ShareToMoaMsgContent msg_body_)
    {
        msg_body = msg_body_;
    }
}
