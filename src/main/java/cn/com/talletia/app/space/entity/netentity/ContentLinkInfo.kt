package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

/**
 * @description: 内容详情图片原文地址
 */

class ContentLinkInfo(linkPC: String, linkMobile: String) : Serializable {

    /**
     * pc端原文地址
     */
    private val linkPC: String = linkPC

    /**
     * 移动端原文地址
     */
    private val linkMobile: String = linkMobile
}
