package cn.com.talletia.app.ztesso.crypto

/**
 * 加密串的填充符号
 */
public const val SSO_SPLIT = "#"
