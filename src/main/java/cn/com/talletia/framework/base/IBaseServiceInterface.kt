/*
 * Combines Destroyable with ARouter's IProvider, so routed services also expose onDestroy.
 */
package cn.com.talletia.framework.base

import com.alibaba.android.arouter.facade.template.IProvider

interface IBaseServiceInterface : Destroyable, IProvider
