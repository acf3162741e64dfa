package com.talletia.softda.share.bean;

import java.io.Serializable;

/**
 * @ClassName: ShareToMoaMsgParamInfo
 * @Description: 关于文件的参数信息
 */
public class ShareToMoaMsgParamInfo implements Serializable {
    /* 消息参数信息文件id */
    private String content_id;
    /* 消息参数信息群空间id */
    private String space_id;
    /* 消息参数信息文件版本号 */
    private String current_version;
    /* 消息参数信息service_id */
    private String service_id;

    /**
     * @param content_id_ 消息参数信息文件id
     * @Description: 消息参数信息文件id
     */
    public void setContentId(String content_id_)
    {
        content_id = content_id_;
    }

    /**
     * @param space_id_ 消息参数信息群空间id
     * @Description: 消息参数信息群空间id
     */
    public void setSpaceId(String space_id_)
    {
        space_id = space_id_;
    }

    /**
     * @param current_version_ 消息参数项文件版本号
     * @Description: 消息参数项文件版本号
     */
    public void setCurrentVersion(String current_version_)
    {
        current_version = current_version_;
    }
}
