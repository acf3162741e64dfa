package cn.com.talletia.framework.base.mvvm.datasource

/**
 *  数据源的抽象基类
 */
abstract class BaseDataSource : DataSource2
