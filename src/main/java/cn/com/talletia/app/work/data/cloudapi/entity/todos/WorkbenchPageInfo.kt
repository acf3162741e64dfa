/*
 * One page of workbench results, with its rows, page number, total, and the largest and smallest
 * times in the list.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class WorkbenchPageInfo<T> {
    /**
     * 当前显示页码
     */
    var current = 0

    /**
     * 当前总数
     */
    var total = 0

    /**
     * 信息列表
     */
    var rows: List<T> = emptyList()
        get() = field ?: emptyList()

    /**
     * 更新信息时，列表最大时间
     */
    var maxTime:Long = 0

    /**
     * 更新信息时，列表最小时间
     */
    var minTime:Long = 0





}
