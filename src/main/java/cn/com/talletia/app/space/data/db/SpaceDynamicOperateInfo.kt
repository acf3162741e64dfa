package cn.com.talletia.app.space.data.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
* @description 空间动态操作记录
*/
open class SpaceDynamicOperateInfo(
    /**
     * 内容id
     */
    @PrimaryKey
    var contentId: String = "",
    /**
     *操作时间 操作时间用于删除最早日期操作记录
     *默认3000条则删除最早的100条
     */
    var operateTime: String = ""
) : RealmObject()
