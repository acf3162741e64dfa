/*
 * Identifies which screen opened global search, carried as an integer code via from.
 */
package cn.com.talletia.router.search

/**
 * 全局搜索入口类
 */
enum class From(val from: Int) {
    ENTER_FROM_ADDRESS(1),               // 地址簿搜索
    ENTER_FROM_MESSAGE(2),               // 消息搜索
    ENTER_FROM_SERVICE(3),                // 服务
    ENTER_FROM_DISCOVER(4)                // 发现
}
