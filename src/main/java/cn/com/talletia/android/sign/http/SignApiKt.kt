/*
 * Endpoint file names appended to the treaty path in SignApi, kept const so the annotations can
 * use them.
 */
@file:JvmName("SignApiKt")

package cn.com.talletia.android.sign.http

const val GET_LAST_TREATY_HIS_LIST = "getLastTreatyHisList.serv"

const val GET_USER_LAST_SIGN_TREATY_LIST = "getUserLastSignTreatyList.serv"

const val GET_TREATY_STATUS = "getTreatyStatus.serv"

const val ADD_INFO = "addInfo.serv"

/**签署信息详情查询*/
const val GET_SYS_INFO = "getSysInfo.serv"

/**签署信息*/
const val GET_INFO ="getInfo.serv"
