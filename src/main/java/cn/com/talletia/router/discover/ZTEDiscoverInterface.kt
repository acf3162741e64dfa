package cn.com.talletia.router.discover

import cn.com.talletia.framework.base.IBaseServiceInterface

import me.yokeyword.fragmentation.ISupportFragment

/**
 * @file: ZTEDiscoverInterface
 * @description: 对外暴露的接口文件
 */
interface ZTEDiscoverInterface : IBaseServiceInterface{
    /**
     * 通过路由的方法实现Find模块和其他模块数据的交互
     */
  fun getDiscoverMainFragment(index: Int): ISupportFragment
}
