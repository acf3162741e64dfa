@file:JvmName("OperateEntityKt")

package cn.com.talletia.approval.entity

/**
 * 转交按钮的code编码为7777
 */
const val OPERATE_CODE_TRANSFER = 7777
