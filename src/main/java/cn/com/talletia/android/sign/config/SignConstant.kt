/*
 * Holds the fixed settings shared by the signing flow. These are the HTTP timeout, scheme flag,
 * host, port, service path and service method names, the result codes reported to the host app,
 * and the accept/reject flags. It also holds the file, SharedPreferences and Intent extra keys.
 * Other code reads these values directly. For example, SignRemoteDataSource takes its request
 * timeout from TIME_OUT and sets SIGN_TERMINAL on each request it builds.
 */
package cn.com.talletia.android.sign.config

object SignConstant
{
    //http
    const val TIME_OUT = 10000
    @JvmField val SIGN_SERVER_HTTPS_FLAG: Boolean = true
    @JvmField val SIGN_SERVCR_IP="sign-server.example"
    @JvmField val SIGN_SERVCR_PORT="443"
    const val SIGN_SERVICE_PATH="uaccommonmng/treaty"
    const val SIGN_QUERY_SERVICE_METHOD="getInfo.serv"
    const val SIGNED_LIST_QUERY_SERVICE_METHOD="getUserLastSignTreatyList.serv"
    const val SIGN_LIST_QUERY_SERVICE_METHOD="getLastTreatyHisList.serv"
    const val SIGN_QUERY_SINGLE_SERVICE_METHOD="getSysInfo.serv"
    const val SIGN_SUBMIT_SERVICE_METHOD="addInfo.serv"
    const val GET_SIGN_TREATY_STATUS="getTreatyStatus.serv"
    const val IS_SIGN_PRO_ENV: Boolean = true


    //common
    @JvmField var SIGNSUCCESS: Int = 1
    @JvmField var SIGNFAILED: Int = 2
    @JvmField var REVOKEDSIGN: Int = 3
    @JvmField var HASSIGNED: Int = 4

    const val SIGN_TERMINAL="mobile"
    const val SIGN_REJECT_FLAG=0
    const val SIGN_ACCEPT_FLAG=1
    const val SIGN_ISLOGIN_FLAG="isLogin"
    const val SIGN_UNDONE_FLAG=2

    /**
     * file
     */
    const val signFileName="_smile.auth"
    const val signDataFileDir=".example.emm.normal"

    //sp
    const val SIGN_SAVE_SP_FILE="SignDataSp"
    const val SIGN_SP_DATA_KEY="signData"
    const val SIGN_SP_DATA_ISFINISH="isFinish"
    const val SIGN_SP_ID_KEY="userId"
    const val SIGN_SP_CN_KEY="treatyContentCn"
    const val SIGN_SP_EN_KEY="treatyContentEn"
    const val SIGN_SP_VER_KEY="treatyVersion"
    const val SIGN_SP_ISSIGN_KEY="isSign"

    const val SIGN_INTENT_FROMAREA="fromArea"
    const val SIGN_INTENT_ISLASTEST="isLastest"
    const val SIGN_INTENT_APPID="appid"
    const val SIGN_INTENT_DATA="signData"
    const val SIGN_INTENT_ACCOUNT="account"
    const val SIGN_INTENT_VERSION="treatyVersion"
    const val SIGN_INTENT_FINISHAPP="finishApp"
    const val SIGN_INTENT_DETAIL="signDetail"



    const val MIME_TYPE_TEXT_HTML: String = "text/html"
    const val CODE_HTTP_SUCCESS: String = "0000"




}
