package cn.com.talletia.android.app.common.http;

import android.os.Build;

import cn.com.talletia.android.common.util.LocaleUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * 
 * <p>
 * Description:http请求基类;
 * 
 * </p>
 */
public class AppHttpRequest extends BaseHttpRequest
{
    /**
     * 序列化ID;
     */
    private static final long serialVersionUID = 6454847009196970566L;

    /**
     * 语言版本
     */
    protected String LangId;

    /**
     * 设备号
     */
    protected String DN;

    /**
     * 设备类型
     */
    protected String DT;

    /**
     * 设备型号
     */
    protected String DM;

    /**
     * 操作系统版本
     */
    protected String OSVer;
    
    /**
     * 命令名
     */
    protected String CommandName;
    
    /**
     * 令牌
     */
    protected String Token;
    
    /**
     * constructor;
     * @param isCustomHttpHeader 是否自定义头域;
     * @param url url;
     * @param requestContent 请求内容;
     */
    public AppHttpRequest(boolean isCustomHttpHeader, String url, String requestContent)
    {
        // Device fields are filled once here, so later changes to locale or device need the
        // setters.
        super(isCustomHttpHeader, url, requestContent);
        // The language is the locale at construction time; a later locale switch is not reflected
        // unless setLangId is called.
        LangId = LocaleUtil.getLocaleID();
        // DN and DM both start as the model name; setDN and setDM can override them separately.
        DN = android.os.Build.MODEL;
        DT = "2";
        DM = android.os.Build.MODEL;
        // This is the release string, such as "4.4.2", not the numeric API level.
        OSVer = android.os.Build.VERSION.RELEASE;
    }

    /**
     * @return the langId
     */
    public String getLangId()
    {
        return LangId;
    }

    /**
     * @param langId the langId to set
     */
    public void setLangId(String langId)
    {
        LangId = langId;
    }

    /**
     * @return the dN
     */
    public String getDN()
    {
        return DN;
    }

    /**
     * @param dN the dN to set
     */
    public void setDN(String dN)
    {
        DN = dN;
    }

    /**
     * @return the dT
     */
    public String getDT()
    {
        return DT;
    }

    /**
     * @param dT the dT to set
     */
    public void setDT(String dT)
    {
        DT = dT;
    }

    /**
     * @return the dM
     */
    public String getDM()
    {
        return DM;
    }

    /**
     * @param dM the dM to set
     */
    public void setDM(String dM)
    {
        DM = dM;
    }

    /**
     * @return the oSVer
     */
    public String getOSVer()
    {
        return OSVer;
    }

    /**
     * @param oSVer the oSVer to set
     */
    public void setOSVer(String oSVer)
    {
        OSVer = oSVer;
    }

    

    /**
    * @return the dId
     */
    @Override
    public String getDId()
    {
        // DId is inherited from BaseHttpRequest; these overrides read and write that field
        // directly.
        return DId;
    }

    /**
     * @param dId the dId to set
     */
    @Override
    public void setDId(String dId)
    {
        DId = dId;
    }

    /**
     * @return the token
     */
    public String getToken()
    {
        return Token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token)
    {
        Token = token;
    }
    
}
