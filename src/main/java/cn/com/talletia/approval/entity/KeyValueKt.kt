/*
 * Constants shared with KeyValue: label and layout type names, the REQ and OPT values of
 * requireType, the "1" and "0" check-state flags, and FIRST_INDEX, which marks that returned
 * indexes start at 1.
 */
@file:JvmName("KeyValueKt")

package cn.com.talletia.approval.entity

/**
 * description KeyValue 使用的常量
 */
public const val LABEL : String = "Label"
/**
 * 必填项
 */
public const val REQUIRETYPE_REQ : String = "REQ"
/**
 * 可选项
 */
public const val REQUIRETYPE_OPT : String = "OPT"

/**
 * html布局返回的下标类型
 */
public const val HTML : String = "Html"

public const val LINK : String = "Link"
/**
 * 开始时间
 */
public const val LABEL_TIME_BEGIN : String = "DateBegin"
/**
 * 结束时间
 */
public const val LABEL_TIME_END : String = "DateEnd"
/**
 * 默认显示选中为0，可选为1
 */
public const val TYPE_ISCHECK_OPEN : String = "1"
/**
 * 默认显示选中为0，可选为1
 */
public const val TYPE_ISCHECK_CLOSE : String = "0"


/**
 * 返回的第一个下标为1
 */
public const val FIRST_INDEX : Int = 1
