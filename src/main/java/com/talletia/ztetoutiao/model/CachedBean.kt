/*
 * Pairs a total item count with one loaded page of news items.
 */
package com.talletia.ztetoutiao.model

class CachedBean {
    var totalNumber:Long=0
    var dataList:List<NewsItemInfo>

    constructor(totalNumber: Long, dataList: List<NewsItemInfo>) {
        this.totalNumber = totalNumber
        this.dataList = dataList
    }


}
