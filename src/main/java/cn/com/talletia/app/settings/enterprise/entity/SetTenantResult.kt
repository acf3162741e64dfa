package cn.com.talletia.app.settings.enterprise.entity

/**
 * 设置当前的租户返参
 */
class SetTenantResult(
    var mobile: String,
    var user_id: String,
    var user_name: String,
    var user_name_en: String,
    var dept_name: String,
    var dept_name_en: String,
    var user_type: Int,
    var employee_id: String,
    var tenant_id:String,
    var tenant_name:String,
    var tenant_name_en: String
)
