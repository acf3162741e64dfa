package cn.com.talletia.android.util

/**
 * Connection categories. OTHER covers any link that is neither wifi nor cellular, and NONE means
 * no connection.
 */
enum class NetworkType {
    /**
     * wifi 网络
     */
    WIFI,
    /**
     * 蜂窝网络 2G/3G/4G
     */
    MOBILE,

    /**
     * 其他
     */
    OTHER,
    /**
     * 没有网络
     */
    NONE
}
