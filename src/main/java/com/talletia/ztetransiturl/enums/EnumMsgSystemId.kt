/*
 * Gives each system a fixed string identifier in the type property, so code can name a system by
 * constant and still get its exact identifier string.
 */
package com.talletia.ztetransiturl.enums

enum class EnumMsgSystemId(val type: String) {

    /**
     * 任务系统
     */
    TASK_SYS("zte-km-jps-web"),
    /**
     * 文档系统
     */
    DOCUMENT_SYS("zte-km-cloududm-webui"),

    /**
     * 新文档系统
     */
    DOCUMENT_SYS_NEW("zte-km-cloududm-core"),

    /**
     * 团队空间
     */
    SPACE_SYS("zte-rd-icenter-space"),

    /**
     * 信息系统
     */
    CONTENT_SYS("zte-rd-icenter-contents"),

    /**
     * 日程系统
     */
    SCHEDULE("zte-km-icenter-schedule"),

    /**
     * These entries use the same identifier form as those above but have no descriptions.
     */
    COMMON_RN("zte-km-comm-rn"),
    RN("zte-km-rn"),
    H5("zte-km-h5"),
    ZTE_KM_COMM_CAL("zte-km-comm-cal"),
    ZTE_KM_COMM_APPROVE("zte-km-comm-approve"),
    ZTE_H5_EXTENAL_SHARE("zte-icenter-extenal-share"),
    ZTE_H5_INTERNAL_SHARE("zte-icenter-internal-share"),
    ZTE_RD_ICENTER_BLESS("zte-rd-icenter-bless")
}
