/*
 * Mutable timing marks, cache flag and network script count for the detail screen.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * 详情界面性能指标统计
 */
class ContentPerformanceInfo {
    var startPrepare:Long = 0
    var startNetwork:Long = 0
    var startRender:Long = 0
    var endRender:Long = 0
    var useCache:Boolean = false
    var numOfJsFromNet:Int = 0
}
