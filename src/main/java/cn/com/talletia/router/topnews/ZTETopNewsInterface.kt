/*
 * Declares the top-news service contract, extending IBaseServiceInterface: opening search,
 * clearing cached database data, resetting the home menu, supplying the news screen as an
 * ISupportFragment, and reporting clicks on two entries.
 */
package cn.com.talletia.router.topnews

import cn.com.talletia.framework.base.IBaseServiceInterface
import me.yokeyword.fragmentation.ISupportFragment

interface ZTETopNewsInterface : IBaseServiceInterface {

    /**
     * 打开资讯搜索界面
     */
    fun startTopNewsSearchActivity()

    /**
     * 清除TopNews数据库中的缓存数据
     */
    fun clearDataBaseCache()

    /**
     * 重置首页菜单栏目
     */
    fun resetMenuInfoList()

    /**
     * 获取TopNewsFragment
     */
    fun getZTETopNewsFragment(): ISupportFragment

    /**
     * 上报 click ZTE news
     */
    fun trackClickZTENews()

    /**
     * 上报 click Discover
     */
    fun trackClickDiscover()
}
