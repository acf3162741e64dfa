package cn.com.talletia.app.ztesearch.utils.network

/**
 * 描述：网络类型的枚举
 * <p>
 */
enum class NetworkEnumType {
    /**
     * 网络无效
     */
    NETWORK_NONE,

    /**
     * Wi-Fi 网络状态有效
     */
    NETWORK_WIFI,

    /**
     * 2G
     */
    NETWORK_2G,

    /**
     * 3G
     */
    NETWORK_3G,

    /**
     * 4G
     */
    NETWORK_4G,

    /**
     * Mobile ，未明确指明是哪种网络
     */
    NETWORK_MOBILE
}
