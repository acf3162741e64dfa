/*
 * Mutable holder for filter selections; both integers start at 0 and the nullable fields at null.
 */
package cn.com.talletia.approval.entity

class ApproveFilterSelected {
    // 时间类型
    var selectedTimeType = 0
    // 选择的天数范围
    var selectedDays = 0
    // 时间段开始
    var startTime: String? = null
    // 时间段结束
    var endTime: String? = null
    // 已选平台
    var selectedPlatforms: HashMap<String, String>? = null
}
