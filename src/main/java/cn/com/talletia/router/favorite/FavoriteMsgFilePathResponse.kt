package cn.com.talletia.router.favorite

/**
 * 获取收藏消息的filepath的返回数据
 */

data class FavoriteMsgFilePathResponse(
    var reqId: String = "",// 服务器与客户端产生的随机数，唯一id
    var favoriteId: String = "",// 收藏id，相当于数据库id
    var userId: String = "",// user分区的账号
    var url: String = "",// 消息文件的网络路径
    var filePath: String = "",// 消息文件的本地文件路径
    var fileName: String = "",// 消息文件的名字
    var urlType: Int = 0,// 收藏的消息类型
    var isExist: Boolean = false// 是否有文件了
)
