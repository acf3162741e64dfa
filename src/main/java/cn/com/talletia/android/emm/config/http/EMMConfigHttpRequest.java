/*
 * The request sent to fetch server configuration. It carries device facts read once from Build and
 * LocaleUtil, the user token, and the fixed command GetSvrConfig. It is addressed to the path
 * emm/appExchange with the method service.jssm on the host given to the base request.
 * EMMConfigManager creates one for each download and passes it to HttpManager.post.
 */
package cn.com.talletia.android.emm.config.http;

import android.os.Build;

import cn.com.talletia.android.common.util.LocaleUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * <pre>
 * 配置信息请求对象
 * </pre>
 *
 */
public class EMMConfigHttpRequest extends BaseHttpRequest {

    private static final long serialVersionUID = -7529110635029886082L;

    /**
     * These defaults are captured when the object is constructed. DN and DM both take Build.MODEL,
     * and DT is always "2" unless changed through its setter.
     */
    protected String LangId = LocaleUtil.getLocaleID(); // 手机的语言
    protected String DN = Build.MODEL; // 设备标识符
    protected String DT = "2"; // 设备类型
    protected String DM = Build.MODEL; // 设备型号
    protected String OSVer = Build.VERSION.RELEASE; // 设备系统版本
    protected String Token;
    /**
     * CurVer, AppId and packageName are not set by the constructor and stay null unless their
     * setters are called.
     */
    protected String CurVer; // 当前版本号
    protected String AppId; // 应用ID
    protected String packageName;
    protected String CommandName;//命令名称

    /**
     * The security flag, address and port go to BaseHttpRequest, and the inherited webServicePath
     * and webServiceMethod fields are set here.
     */
    public EMMConfigHttpRequest(String token, boolean isSecurityConnect, String serverIPAddr, String serverPort) {
        super(isSecurityConnect, serverIPAddr, serverPort);
        this.Token = token;
        this.webServicePath = "emm/appExchange"; // 如果有新定义的path在此处修改
        this.webServiceMethod = "service.jssm";
        this.CommandName="GetSvrConfig";
    }

    public String getLangId() {
        return LangId;
    }

    public void setLangId(String langId) {
        LangId = langId;
    }

    public String getDN() {
        return DN;
    }

    public void setDN(String dN) {
        DN = dN;
    }

    public String getDT() {
        return DT;
    }

    public void setDT(String dT) {
        DT = dT;
    }

    public String getDM() {
        return DM;
    }

    public void setDM(String dM) {
        DM = dM;
    }

    public String getOSVer() {
        return OSVer;
    }

    public void setOSVer(String oSVer) {
        OSVer = oSVer;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }


    public String getCurVer() {
        return CurVer;
    }

    public void setCurVer(String curVer) {
        CurVer = curVer;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
