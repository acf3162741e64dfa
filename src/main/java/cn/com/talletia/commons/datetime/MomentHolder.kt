package cn.com.talletia.commons.datetime

/**
 * 持有一个时刻的对象
 */
interface MomentHolder {
    fun moment(): Moment
}
