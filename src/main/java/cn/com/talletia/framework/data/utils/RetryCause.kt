package cn.com.talletia.framework.data.utils

enum class RetryCause {
    /**
     * 任务完整性错误，用于强制恢复进度
     */
    INFO_DIRTY,

    /**
     * 文件不存在错误，用于强制恢复进度
     */
    FILE_NOT_EXIST,

    /**
     * 输出端不支持分段
     */
    OUTPUT_STREAM_NOT_SUPPORT,

    /**
     * 1. 分段失败，需要重新下载
     * 2. 多连接情况下，ETAG不一致
     */
    RESPONSE_ETAG_CHANGED,

    /**
     * 尝试断点下载，但是返回预条件失败
     */
    RESPONSE_PRECONDITION_FAILED,

    /**
     * 多连接情况下，server不支持directly create range from not 0 offset.
     */
    RESPONSE_CREATED_RANGE_NOT_FROM_0,

    /**
     * 多连接情况下，server不支持reset range from not 0 offset.
     */
    RESPONSE_RESET_RANGE_NOT_FROM_0,

    /**
     * 长度不一致
     */
    CONTENT_LENGTH_CHANGED;
}
