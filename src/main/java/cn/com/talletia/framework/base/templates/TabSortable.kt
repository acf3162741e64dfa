package cn.com.talletia.framework.base.templates

/**
 * 排序接口
 * 实现类可根据优先级进行排序
 * 可重写 start 和 stop 方法
 */
interface TabSortable: Comparable<TabSortable> {

    /**
     * 获取item优先级
     */
    fun getPriority(): Int

    /**
     * 开启操作
     */
    fun start(){}


    /**
     * 停止操作
     */
    fun stop() {}

    /**
     * 比较优先级
     */
    override fun compareTo(other: TabSortable): Int {
        // Lower priority sorts first. For example, priorities 1 and 3 give -2, so 1 comes first.
        return this.getPriority() - other.getPriority()
    }
}
