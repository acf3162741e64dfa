package com.talletia.softda.share.bean;

import java.io.Serializable;

/**
 * @ClassName: ShareToMoaMsgParam
 * @Description: 关于文件的参数项
 */
public class ShareToMoaMsgParam implements Serializable {
    /* 消息参数项文件id */
    private String share_id;
    /* 消息参数项名字 */
    private String share_name;
    /* 消息参数项名字英文名字*/
    private String share_nameEn;
    /* 文件来源 */
    private String share_source;
    /* 文件来源英文 */
    private String share_sourceEn;
    /* 文件分享时间 */
    private String share_time;
    /* 消息参数项文件后缀 */
    private String share_suffix;
    //文件来源的来源图标url
    private String share_source_icon;
    /* 消息参数项参数信息 */
    private ShareToMoaMsgParamInfo share_param;

    /**
     * @param share_id_ 消息参数项文件id
     * @Description: 消息参数项文件id
     */
    public void setShareId(String share_id_)
    {
        share_id = share_id_;
    }

    /**
     * @param share_name_ 消息参数项名字
     * @Description: 消息参数项名字
     */
    public void setShareName(String share_name_)
    {
        share_name = share_name_;
    }

    /**
     * @param share_nameEn 英文消息参数项名字
     * @Description: 英文消息参数项名字
     */
    public void setShareNameEn(String share_nameEn)
    {
        this.share_nameEn = share_nameEn;
    }

    /**
     * @param share_source_ 文件来源
     * @Description: 文件来源
     */
    public void setShareSource(String share_source_)
    {
        share_source = share_source_;
    }

    /**
     * @param share_sourceEn 英文文件来源
     * @Description: 英文文件来源
     */
    public void setShareSourceEn(String share_sourceEn)
    {
        this.share_sourceEn = share_sourceEn;
    }

    /**
     * @param share_time_ 文件分享时间
     * @Description: 文件分享时间
     */
    public void setShareTime(String share_time_)
    {
        share_time = share_time_;
    }

    /**
     * @param share_param_ 消息参数项参数信息
     * @Description: 消息参数项参数信息
     */
    public void setShareParam(ShareToMoaMsgParamInfo share_param_)
    {
        share_param = share_param_;
    }
}
