/*
 * Holds two fixed web addresses, one for the password-reset page and one for the sign-up page, as
 * plain string constants.
 */
package cn.com.talletia.account.utils

/**
 * 类描述：HttpConstant
 */
object HttpConstant {

    /**
     * Both constants carry the same query string and differ only in the page path, so a change to
     * the shared parameters must be made in both.
     */
    const val FORGET_URL = "http://account.example:8888/uc/400000004/forgetpasswordstepone?client_id=YOUR_CLIENT_ID&source=10034&redirect_uri=http%3A%2F%2Fapi.account.example%3A8888%2Fspace-bff%2Fuser%2FloginByCode%3FsuccessRedirectUrl%3Dhttp%253A%252F%252Faccount.example%253A8888%252F&state=_login_&response_type=code&scope=openid%20profile&oauthFlag=true";

    const val REGISTER_URL = "http://account.example:8888/uc/400000004/signup?client_id=YOUR_CLIENT_ID&source=10034&redirect_uri=http%3A%2F%2Fapi.account.example%3A8888%2Fspace-bff%2Fuser%2FloginByCode%3FsuccessRedirectUrl%3Dhttp%253A%252F%252Faccount.example%253A8888%252F&state=_login_&response_type=code&scope=openid%20profile&oauthFlag=true";
}
