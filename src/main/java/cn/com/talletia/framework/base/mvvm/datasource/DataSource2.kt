package cn.com.talletia.framework.base.mvvm.datasource

import cn.com.talletia.framework.base.Destroyable

/**
 * Remote 请求的数据源
 */
interface DataSource2 : Destroyable
