package cn.com.talletia.router.favorite

/**
 * 获取收藏消息的filepath的参数
 */

data class FavoriteMsgFilePathParam (
    var reqId: String,// 服务器与客户端产生的随机数，唯一id
    var favoriteId: String,// 收藏id，相当于数据库数据id
    var userId: String,// user分区的账号
    var url: String,// 消息文件的网络路径
    var urlType: Int// 收藏的消息类型
)
