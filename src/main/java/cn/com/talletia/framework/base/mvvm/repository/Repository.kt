package cn.com.talletia.framework.base.mvvm.repository

import cn.com.talletia.framework.base.Destroyable

/**
 * View层和Model层的桥梁
 * 一般进行多个数据请求的操作
 */
interface Repository : Destroyable
