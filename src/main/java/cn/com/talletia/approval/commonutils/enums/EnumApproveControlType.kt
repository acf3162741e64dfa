package cn.com.talletia.approval.commonutils.enums

/**
 * value holds the control name in mixed case, for example RADIO maps to "Radio" and DROPLIST to
 * "Droplist".
 */
enum class EnumApproveControlType(val value:String) {
    RADIOPERSON("RadioPerson"),

    //多选框
    CHECKBOXPERSON("CheckboxPerson"),

    //单选框
    RADIO("Radio"),

    //多选框
    CHECKBOX("Checkbox"),

    //文本输入框
    SINGLELABEL("SingleLabel"),

    //数字输入框
    SINGLENUMBER("SingleNumber"),

    //纯文本
    LABELTXT("LabelTxt"),

    //日期选择控件
    DATETIME("DateTime"),

    //日期选择控件
    DATEPICKER("DatePicker"),

    //搜索单选控件
    SEARCHRADIO("SearchRadio"),

    //搜索多选控件
    SEARCHCHECKBOX("SearchCheckbox"),

    //搜索岗位树控件
    SEARCHPOSTTREE("SearchPostTree"),

    //搜索人员控件
    SEARCHPERSON("SearchPerson"),

    //搜索部门控件
    SEARCHDEPT("SearchDept"),

    //开关按钮
    BOOTSTRAPSWITCH("BootstrapSwitch"),

    //单选下拉列表框
    DROPLIST("Droplist"),

    //子目录页面
    CATALOGPAGE("CatalogPage")
}
