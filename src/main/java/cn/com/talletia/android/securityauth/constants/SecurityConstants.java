/*
 * Holds the fixed strings the single sign-on code shares: storage directory names, the success
 * result code, production and test hosts and ports for network checks, path and method pairs for
 * the domain, token, login and renew calls, and SharedPreferences file names, keys and stored
 * values. Nothing here is computed. Each value is a compile-time String constant, so classes that
 * use it get the value inlined when they are compiled, and changing a value means recompiling
 * those classes too.
 */
package cn.com.talletia.android.securityauth.constants;

/**
 * SSOHttpResponse.getSuccessful compares the server result code with CODE_HTTP_SUCCESS as an exact
 * string, so "0000" matches but "0" does not. The token, login and renew paths are the same string
 * and only their method names differ. The login, renew and token request classes load these path
 * and method pairs in their constructors. The test and production HTTPS ports are both "443", so
 * only the HTTP ports, "8888" and "80", differ between the environments.
 * SSO_SP_KEY_EXTERNAL_PKNAME and SSO_SP_FILENAME_EXTERNAL_LOGIN hold the same string. The value
 * constants come in pairs ("http"/"https", "zh"/"en", "pro"/"test"), and code that reads stored
 * settings has to compare against these exact spellings. SSO_SP_VALUE_APPID_DEF and
 * SSO_DOMAIN_DEFAULT are default values.
 */
public class SecurityConstants {

	/**
	 * EMM Token存储目录
	 */
    public static final String SSO_TOKEN_DIR = ".cn.com.talletia.emm.sso.data";

	/**
	 * EMM配置存储目录
	 */
    public static final String EMM_DIR = ".cn.com.talletia.emm.config";

    /**
     * 消息推送（Push）配置存储目录
     */
    public static final String PUSH_EVN_DIR = ".cn.com.talletia.emm.push.config";
	
	/**
	 * 返回值结果-成功
	 */
    public static final String CODE_HTTP_SUCCESS = "0000";
    
    /**
	 * 网络检测-正式环境地址
	 */
    public static final String SSO_IP_PRO = "sso-pro.example";
    
    /**
     * 网络检测-测试环境地址
     */
    public static final String SSO_IP_TEST = "sso-test.example";
    
    /**
     * 网络检测-正式环境 HTTP端口
     */
    public static final String SSO_PORT_PRO_HTTP = "80";
    
    /**
     * 网络检测-正式环境 HTTPS端口
     */
    public static final String SSO_PORT_PRO_HTTPS = "443";
    
    /**
     * 网络检测-测试环境 HTTP端口
     */
    public static final String SSO_PORT_TEST_HTTP = "8888";
    
    /**
     * 网络检测-测试环境 HTTPS端口
     */
    public static final String SSO_PORT_TEST_HTTPS = "443";
    
    /**
     * 网络检测地址
     */
    public static final String SSO_HTTP_NET_CHECK = "/emp/zte-itp-emp-sso/info";
    
    
    /**
     * 获取域路径
     */
    public static final String SSO_HTTP_PATH_DOMAIN = "emp";

    /**
     * 获取域方法名
     */
    public static final String SSO_HTTP_METHOD_DOMAIN = "zte-itp-emp-config/deploy/list";
    
    /**
     * 获取Token路径
     */
    public static final String SSO_HTTP_PATH_TOKEN = "emp/zte-itp-emp-sso";
	
    /**
     * 获取Token方法名
     */
    public static final String SSO_HTTP_METHOD_TOKEN = "token/client";
	
    /**
     * 库版本号
     */
    public static final String APP_LIB_VERSION = "v1.9.0";
    
    /**
     * SharedPreferences key-SSO APP ID
     */
    public static final String SSO_SP_KEY_APPID = "ssoAppID";
    
    /**
     * SharedPreferences key-SSO 登录账号
     */
    public static final String SSO_SP_KEY_USERID = "ssoUserID";

    /**
     * SharedPreferences key-SSO Token
     */
    public static final String SSO_SP_KEY_TOKEN = "ssoToken";
    
    /**
     * SharedPreferences key-当前语言
     */
    public static final String SSO_SP_KEY_LAN = "lan";
    
    /**
     * SharedPreferences key-SSO 域值版本
     */
    public static final String SSO_SP_KEY_DOMAIN_VERSION = "domainVersion";

    /**
     * SharedPreferences key-SSO 域列表
     */
    public static final String SSO_SP_KEY_DOMAIN_LIST = "domainList";
    
    /**
     * SharedPreferences key-SSO 用户选择域 名称
     */
    public static final String SSO_SP_KEY_DOMAIN_NAME = "selectedDomainName";
    
    /**
     * SharedPreferences key-SSO 用户选择域 IP
     */
    public static final String SSO_SP_KEY_DOMAIN_IP = "selectedDomainIP";
    
    /**
     * SharedPreferences key-SSO 用户选择域 IP列表
     */
    public static final String SSO_SP_KEY_DOMAIN_IP_LIST = "selectedDomainIPList";
    
    /**
     * SharedPreferences key-SSO 是否测试环境
     */
    public static final String SSO_SP_KEY_TEST = "ssoTestEnv";

    /**
     * SharedPreferences key-SSO 是否https环境
     */
    public static final String SSO_SP_KEY_HTTPS = "ssoHttpsEnv";

    /**
     * SharedPreferences key-SSO 上一次网络检测时间
     */
    public static final String SSO_SP_KEY_NETTIME = "ssoCheckNetTime";
    
    /**
     * SharedPreferences 文件名-SSO 域文件名
     */
    public static final String SSO_SP_FILENAME_DOMAIN = "SSODomain";
    
    /**
     * SharedPreferences 文件名-SSO 外部登录文件名
     */
    public static final String SSO_SP_FILENAME_EXTERNAL_LOGIN = "SSOExternalLogin";

    /**
     * SharedPreferences key-sso-外部接口调用包名
     */
    public static final String SSO_SP_KEY_EXTERNAL_PKNAME = "SSOExternalLogin";

    /**
     * SharedPreferences 值-HTTP
     */
    public static final String SSO_SP_VALUE_HTTP = "http";
    
    /**
     * SharedPreferences 值-HTTPS
     */
    public static final String SSO_SP_VALUE_HTTPS = "https";
	
	/**
	 * SharedPreferences 值-中文
	 */
    public static final String SSO_SP_VALUE_LAN_ZH = "zh";
	
	/**
	 * SharedPreferences 值-英文
	 */
    public static final String SSO_SP_VALUE_LAN_EN = "en";
    
    /**
     * SharedPreferences 值-正式
     */
    public static final String SSO_SP_VALUE_PRO = "pro";
    
    /**
     * SharedPreferences 值-测试
     */
    public static final String SSO_SP_VALUE_TEST = "test";
    /**
     * SharedPreferences 默认值-sso APP ID
     */
    public static final String SSO_SP_VALUE_APPID_DEF = "YOUR_APP_ID";
    
    /**
     * 默认值-SSO 域值
     */
    public static final String SSO_DOMAIN_DEFAULT = "portal.example";
    
    /**
     * 认证路径
     */
    public static final String SSO_HTTP_PATH_LOGIN = "emp/zte-itp-emp-sso";
    
    /**
     * 认证方法名
     */
    public static final String SSO_HTTP_METHOD_LOGIN = "login/basic";
    
    /**
     * 续约路径
     */
    public static final String SSO_HTTP_PATH_RENEW = "emp/zte-itp-emp-sso";
    
    /**
     * 续约方法名
     */
    public static final String SSO_HTTP_METHOD_RENEW = "login/etoken";
}
