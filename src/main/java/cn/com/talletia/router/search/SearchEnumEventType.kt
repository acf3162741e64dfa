/*
 * Kinds of search notifications, each carried with an integer value.
 */
package cn.com.talletia.router.search

/**
 * 搜索通知类型
 */
enum class SearchEnumEventType(val value: Int) {
    SPACE_FOLLOW(1)     // 关注与取消关注
}
