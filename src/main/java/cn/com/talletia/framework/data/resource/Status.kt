package cn.com.talletia.framework.data.resource

/**
 *
 * 业务处理状态
 */
interface Status
