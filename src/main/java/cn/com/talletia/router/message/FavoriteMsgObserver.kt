/*
 * Reports the result of a favorite message attachment download to one observer.
 */
package cn.com.talletia.router.message

import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadResponse

interface FavoriteMsgObserver{


    fun onDownLoadFavoriteMsgAttachNotify(response: FavoriteAttachDownLoadResponse)

}
