package cn.com.talletia.app.ztesso.crypto

private const val UNTIL = 10
