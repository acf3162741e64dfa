package cn.com.talletia.app.space.entity.netentity

class SpaceAtMeListInfo {
    /** 个数 */
    var count = 0
        private set
    /** @我的数据 */
    var list:List<SpaceAtMeInfo>? = null
        private set
}
