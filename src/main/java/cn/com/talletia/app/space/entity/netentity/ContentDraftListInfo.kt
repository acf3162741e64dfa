/*
 * Pairs a mutable list of drafts with a total record count that is kept separately from the list's
 * size.
 */
package cn.com.talletia.app.space.entity.netentity

class ContentDraftListInfo {
     /**
      * 数据
      */
     var rows: MutableList<ContentDraftInfo>? = null

     /**
      * 总记录数
      */
     var total: Int = 0
}
