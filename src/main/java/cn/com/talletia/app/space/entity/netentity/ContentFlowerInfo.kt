package cn.com.talletia.app.space.entity.netentity

/**
 * @ClassName ContentFlowerInfo
 *
 */
class ContentFlowerInfo {

    /**
     * 是否点赞
     */
    var isFlower: Boolean = false

    /**
     * 点赞数量
     */
    var count: Int = 0
}
