package cn.com.talletia.router.urltransit

/**
 * 实体类
 */
data class OtherAppCharacterParam(var task_id : Int,
                                  var space_id : String = "",
                                  var document_id : String = "",
                                  var version_num : String = "",
                                  var file_name : String = "",
                                  var content_id : String = "",
                                  var appId : String = "",
                                  var iconUrl : String = "",
                                  var appName : String = "",
                                  var appNameEn : String = "",
                                  var componentName : String = "",
                                  var offline : Boolean = false,
                                  var paramValue : String = "",
                                  var paramKey : String = "",
                                  var url : String = "",
                                  var titleHide : Boolean = false,
                                  var title : String = "")
