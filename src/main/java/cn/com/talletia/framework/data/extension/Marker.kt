package cn.com.talletia.framework.data.extension

/**
 *
 * 标记
 */
interface Marker
