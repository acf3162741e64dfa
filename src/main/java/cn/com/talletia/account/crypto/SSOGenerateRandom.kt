package cn.com.talletia.account.crypto

private const val UNTIL : Int = 10
