/*
 * The parsed server reply for the configuration fetch. Its result code RC and message RM feed the
 * base response through getResultCode and getResultDesc. It also carries four values, PPIn, PPOu,
 * IPIn and IPOu, which the handler copies into the saved record.
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.http.constants.ResultCodeConstants;
import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 和服务器交互的Response
 */
public class EMMConfigHttpResponse extends BaseHttpResponse  {

    private static final long serialVersionUID = -1815385575372540558L;

    /**
     * RC starts as the common success code. A reply that leaves RC unset therefore still equals
     * getDefaultSucessCode.
     */
    private String RC = ResultCodeConstants.CODE_COMMON_SUCCESS;   // 响应代码

    private String RM;

    private String PPIn;
    private String PPOu;
    private String IPIn;
    private String IPOu;

    public String getRC() {
        return RC;
    }
    public void setRC(String RC) {
        this.RC = RC;
    }

    public String getRM() {
        return RM;
    }
    public void setRM(String RM) {
        this.RM = RM;
    }

    public String getPPIn() {
        return PPIn;
    }
    public void setPPIn(String PPIn) {
        this.PPIn = PPIn;
    }

    public String getPPOu() {
        return PPOu;
    }
    public void setPPOu(String PPOu) {
        this.PPOu = PPOu;
    }

    public String getIPIn() {
        return IPIn;
    }
    public void setIPIn(String IPIn) {
        this.IPIn = IPIn;
    }

    public String getIPOu() {
        return IPOu;
    }
    public void setIPOu(String IPOu) {
        this.IPOu = IPOu;
    }

    @Override
    public String getResultCode() {
        return RC;
    }

    @Override
    public String getResultDesc() {
        return RM;
    }

    /**
     * The base response compares against this value to decide whether the reply counts as a
     * success.
     */
    @Override
    public String getDefaultSucessCode() {
        return ResultCodeConstants.CODE_COMMON_SUCCESS;
    }
}
