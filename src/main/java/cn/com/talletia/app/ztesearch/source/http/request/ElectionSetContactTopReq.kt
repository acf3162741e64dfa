package cn.com.talletia.app.ztesearch.source.http.request

/**
 *  desc   :设置常用联系人接口 入参
 **/
class ElectionSetContactTopReq (val employeeShortId :String? = null,val contactsShortId : List<String>? = null)
