package cn.com.talletia.app.work.data.cloudapi.entity.todos

enum class EnumWorkbenchFromSystem {
    all,
    // 研发
    content,
    // 任务
    task,
    // 审批
    approve,
    // 日程
    calendar,
    // 会议
    meeting,
    // 资产
    AssetCenter,
    // 能力
    ability,
    // 敏捷开发
    agile,
    //研发文档
    document,
    //ZMAIL
    zMail,

    /**
     * FromSystemBean.type falls back to this. That mapping never yields all or zMail.
     */
    UNKNOWN
}
