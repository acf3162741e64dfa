/*
 * Keeps three optional full addresses, for the SSO login, token and renew requests, in static
 * fields shared by the whole process. Each setter replaces what its getter returns, and each field
 * stays null until it is set.
 */
package cn.com.talletia.android.securityauth.config;

/**
 * Full addresses that replace the SSO requests' own (server, path and method) when set.
 */
public final class SSOAuthConfig {

    private static String apiServerFullURLLogin;

    private static String apiServerFullURLToken;

    private static String apiServerFullURLRenew;

    /**
     * The private constructor stops instances being made, so all access goes through the static
     * methods.
     */
    private SSOAuthConfig() {
    }

    public static String getApiServerFullURLLogin() {
        return apiServerFullURLLogin;
    }

    public static void setApiServerFullURLLogin(String url) {
        apiServerFullURLLogin = url;
    }

    public static String getApiServerFullURLToken() {
        return apiServerFullURLToken;
    }

    public static void setApiServerFullURLToken(String url) {
        apiServerFullURLToken = url;
    }

    public static String getApiServerFullURLRenew() {
        return apiServerFullURLRenew;
    }

    public static void setApiServerFullURLRenew(String url) {
        apiServerFullURLRenew = url;
    }
}
