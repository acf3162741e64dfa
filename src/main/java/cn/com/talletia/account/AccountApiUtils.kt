/*
 * Gathers the account module's route paths, intent keys and static helpers, built on ARouter. The
 * navigate2 functions log the request, build a route, apply the caller's Postcard settings and
 * start navigation. The account, logout, password and crypto helpers look up IAccountServer
 * through getServer on every call and delegate to it, so a provider must be registered at the
 * server path first.
 */
package cn.com.talletia.account

import android.content.Context
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import kotlin.jvm.JvmStatic

object AccountApiUtils {
    /**
     * 初始化入口
     */
    const val ACCOUNT_LOGIN_INIT: String = "/account/accountInitial"
    /**
     * 初始化传入的参数账号
     */
    const val ACCOUNT_LOGIN_INIT_ACCOUNT: String = "Account"

    /**
     * 登录页
     */
    const val ACCOUNT_UI_LOGIN: String = "/account/accountLogin"
    /**
     * withParams runs on the Postcard before navigation, so callers can add extras or flags; the
     * empty default sends the route unchanged.
     */
    @JvmStatic
    fun navigate2Login(context: Context? = null, callback: NavigationCallback? = null, withParams : Postcard.() -> Unit = {}) {
        // The stack trace is logged with the context to show where the jump was requested.
        Logger2.debug("/account", "navigate2Login: $context, ${StackTraceUtils.formatStackTrace(3)}")
        Logger2.info("Router", "[startNavigation]: /account/accountLogin, ${StackTraceUtils.formatStackTrace(3)}")
        ARouter.getInstance().build("/account/accountLogin").apply(withParams).navigation(context, callback)
    }

    /**
     * 登录隐私页
     */
    const val ACCOUNT_UI_LOGIN_PRIVACY = "/account/accountLoginPrivacy"
    @JvmStatic
    fun navigate2Privacy(context: Context? = null, callback: NavigationCallback? = null, withParams : Postcard.() -> Unit = {}) {
        Logger2.debug("/account", "navigate2Privacy: $context, ${StackTraceUtils.formatStackTrace(3)}")
        Logger2.info("Router", "[startNavigation]: /account/accountLoginPrivacy, ${StackTraceUtils.formatStackTrace(3)}")
        ARouter.getInstance().build("/account/accountLoginPrivacy").apply(withParams).navigation(context, callback)
    }

    /**
     * main主页
     */
    const val APP_MAIN_UI = "/main/home"
    @JvmStatic
    fun navigate2Home(context: Context? = null, callback: NavigationCallback? = null, withParams : Postcard.() -> Unit = {}) {
        Logger2.debug("/account", "navigate2Home: $context, ${StackTraceUtils.formatStackTrace(3)}")
        Logger2.info("Router", "[startNavigation]: /main/home, ${StackTraceUtils.formatStackTrace(3)}")
        ARouter.getInstance().build("/main/home").apply(withParams).navigation(context, callback)
    }
    /**
     * Plain string equality, so a path with a trailing slash or different case does not match.
     */
    @JvmStatic
    fun isNavigateHomePath(path : String) : Boolean = APP_MAIN_UI == path

    /**
     * 外部跳转参数
     */
    const val TRANSIT_URLSCHEME_ZMAIL_DATAKEY = "uri"

    /**
     * 账号服务入口
     */
    const val ACCOUNT_SERVER = "/account/server"

    /**
     * readCacheIfEmpty is passed through unchanged; the server decides what it does.
     */
    @JvmStatic
    fun getCurrUserNo(readCacheIfEmpty : Boolean = false) = getServer().getCurrentUserId(readCacheIfEmpty)
    @JvmStatic
    fun getCurrAccount(readCacheIfEmpty : Boolean = false) = getServer().getCurrentAccount(readCacheIfEmpty)
    /**
     * 获取SSOToken
     */
    @JvmStatic
    fun getSSOToken(ctx: Context) : String? = getServer().getSSOToken(ctx)

    /**
     * 退出登录
     */
    @JvmStatic
    fun logout(ctx: Context, reason: LoginReason = LoginReason.NORMAL): Boolean{
        // Logged before delegating; the server's Boolean result is returned as is.
        Logger2.debug("/account", "logout: $ctx, ${StackTraceUtils.formatStackTrace(3)}")
        return getServer().logout(ctx, reason)
    }

    /**
     * getPassword and getEncPassword both call getEncPassWord, so they return the same value.
     */
    @JvmStatic
    fun getPassword() = getServer().getEncPassWord()
    @JvmStatic
    fun getEncPassword() = getServer().getEncPassWord()
    /**
     * Without JvmStatic, Java callers reach this one through INSTANCE.
     */
    fun encrypt(data : String?) = getServer().encrypt(data)
    @JvmStatic
    fun decrypt(data : String?) = getServer().decrypt(data)
    @JvmStatic
    fun getTenantId() = getServer().getTenantId()

    @JvmStatic
    fun getServer() : IAccountServer {
        // With no context, navigation() looks up the provider at ACCOUNT_SERVER; route may be
        // null.
        val route = ARouter.getInstance().build(ACCOUNT_SERVER).navigation()
        val routeStr = route?.let { it::class.java.simpleName } ?: "null"
        // Written on every lookup, so each delegating helper adds one warning line per call.
        Logger2.warn("Router", "[getRouterService]: $ACCOUNT_SERVER = $routeStr, ${StackTraceUtils.formatStackTrace(3)}")
        // The cast throws if route is null or not an IAccountServer, so callers get an exception
        // rather than a null server.
        return route as IAccountServer
    }

    /**
     * app被踢出通知，使用的ACTION
     */
    const val KICK_OUT_NOTIFY = "cn.com.talletia.kick.out.notify"

    /**
     * 启动页是否为isLanucher
     */
    const val ISLANUCHER = "isLanucher"

    /**
     * “登录状态失效”弹框提示信息
     */
    const val RE_LOGIN_TIPS = "loginTips"

    private const val GROUP = "/account"
    private const val GROUP_MAIN = "/main"
}
