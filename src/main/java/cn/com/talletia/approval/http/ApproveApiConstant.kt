/*
 * Holds the base address and the relative endpoint paths that the approval service interfaces put
 * in their Retrofit annotations. Paths ending in a slash are either requested as they are or have
 * an id appended.
 */
package cn.com.talletia.approval.http

/**
 * <pre>
 *     filename    : ApproveApiConstant
 *     desc        : 审批接口地址
 * </pre>
 */
object ApproveApiConstant {

    /**
     * Ends in a slash, which Retrofit requires of a base URL so that relative paths are appended
     * after it.
     */
    const val APPROVE_BASE_URL = "http://moa-test.example:8279/wis-apis/itp-wis-moaweb/"

    /**
     * 查询审批系统
     */
    const val APPROVE_DATA_PLATFORM = "data/platform/"

    /**
     * 查询免登录地址
     */
    const val APPROVE_ATTACH_PREVIEW = "data/preview/"

    /**
     * 代办数量
     */
    const val APPROVE_TODO_COUNT_URL = "todeal/count/"

    /**
     * 待办列表查询
     */
    const val APPROVE_TODO_LIST_URL = "todeal/receipt/"

    /**
     * 待办详情查询、审批操作
     */
    const val APPROVE_TODO_OPERATE = "todeal/operate/"
    /**
     * 流程转移
     */
    const val APPROVE_TRANSFEROPERATE = "todeal/transferOperate"
    /**
     * 已办数量
     */
    const val APPROVE_IAPPLY_COUNT_URL = "iapply/count/"

    /**
     * 已办列表查询
     */
    const val APPROVE_IAPPLY_LIST_URL = "iapply/receipt/"

    /**
     * 已办邮件查询
     */
    const val APPROVE_IAPPLY_MAIL = "iapply/mail/"

}
