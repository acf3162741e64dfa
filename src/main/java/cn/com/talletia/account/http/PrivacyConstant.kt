/*
 * Holds base server addresses and the relative path for fetching the latest treaty information.
 */
package cn.com.talletia.account.http

object PrivacyConstant {

    const val MSG_CODE_BASE_SERVER  = "http://saastest.example:8888/"

    const val MSG_CODE_BASE_SERVER_PROD  = "https://api.example:443/"

    const val MSG_CODE_GETLASTTREATYINFO = "km-center-management/treaty/getLastTreatyInfo.serv"


    /**
     * Returns the production base address, not the test one.
     */
    fun getBaseServerURI() :String{
        return MSG_CODE_BASE_SERVER_PROD
    }

}
