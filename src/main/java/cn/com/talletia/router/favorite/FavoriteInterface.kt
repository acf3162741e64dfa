/*
 * Service contract that opens the favorites screen and synchronously maps a favorite message's
 * request data to its local file details.
 */
package cn.com.talletia.router.favorite

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * 获取收藏的文件从业务仓库
 */
interface FavoriteInterface :IBaseServiceInterface{

    fun startFavoriteActivity()
    /**
     * 获取收藏消息的filepath
     * reqid、url、usertype等
     * 最后返回 收藏消息type，reqid，url，filepath，filename
     * @param param
     */
    fun getFavoriteMsgFilePath(param: FavoriteMsgFilePathParam):FavoriteMsgFilePathResponse
}
