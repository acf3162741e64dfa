/*
 * Groups ZappInfo entries under one category with Chinese and English names.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

class CategoryInfo {
    var id: String? = null
    var chName: String? = null
    var enName: String? = null
    var rows: List<ZappInfo>? = null
}
