/*
 * Response model holding a result code and a result description, which the base class's
 * getResultCode and getResultDesc report. A new instance starts with the common success code, so a
 * response whose code is never set counts as success.
 */
package cn.com.talletia.android.app.common.http;

import cn.com.talletia.android.http.constants.ResultCodeConstants;
import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 
 *  Http响应基类；
 *  
 *  
 */
public class AppHttpResponse extends BaseHttpResponse
{
    /**
     * http 响应结果编码;
     */
    private String RC;
    
    private static final long serialVersionUID = -2519103573622501831L;

    /**
     * 响应结果描述;
     */
    private String RM;

    /**
     * 
     *  默认响应结果编码为成功;
     * <br>
     */
    public AppHttpResponse()
    {
        // Until setRC runs, the code is this success constant.
        RC = ResultCodeConstants.CODE_COMMON_SUCCESS;
    }
    
    /**
     * Returns the same field as getRC, so setRC changes what the base class sees.
     */
    @Override
    public String getResultCode()
    {
        return RC;
    }

    @Override
    public String getResultDesc()
    {
        // Stays null until setRM is called.
        return RM;
    }

    public String getRC()
    {
        return RC;
    }

    public void setRC(String rC)
    {
        RC = rC;
    }

    public String getRM()
    {
        return RM;
    }

    public void setRM(String rM)
    {
        RM = rM;
    }

}
