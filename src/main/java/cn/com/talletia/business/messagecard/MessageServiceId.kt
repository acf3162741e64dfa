package cn.com.talletia.business.messagecard

/**
 * service_id 明细
 */
enum class MessageServiceId(val value:String) {
    //任务
    TASK_SYS("zte-km-jps-web"),
    //云文档 旧版本
    DOCUMENT_SYS("zte-km-cloududm-webui"),
    //云文档 新版
    DOCUMENT_SYS_NEW("zte-km-cloududm-core"),
    //空间
    SPACE_SYS("zte-rd-icenter-space"),
    //内容
    CONTENT_SYS("zte-rd-icenter-contents"),
    //日程
    SCHEDULE("zte-km-icenter-schedule"),
    //公共rn
    COMMON_RN("zte-km-comm-rn"),
    //rn业务
    RN("zte-km-rn"),
    //h5服务
    H5("zte-km-h5"),
    //日程业务
    ZTE_KM_COMM_CAL("zte-km-comm-cal"),
    //审批
    ZTE_KM_COMM_APPROVE("zte-km-comm-approve"),
    //外部分享
    ZTE_H5_EXTENAL_SHARE("zte-icenter-extenal-share"),
    //内部分享
    ZTE_H5_INTERNAL_SHARE("zte-icenter-internal-share"),
    ZTE_RD_ICENTER_BLESS("zte-rd-icenter-bless");
}
