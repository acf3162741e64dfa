package cn.com.talletia.app.space.entity.dataentity.bridge

import cn.com.talletia.app.space.entity.netentity.ContentImageInfo
import java.util.ArrayList

/**
 * @ClassName ContentImageClickBridgeInfo
 *
 */
class ContentImageClickBridgeInfo {

    /**
     * 全部的图片
     */
    val imgList: ArrayList<ContentImageInfo>? = null

    /**
     * 当前点击的图片
     */
    val currentIndex: Int = 0
}
