/*
 * Turns a successful configuration reply into an EMMConfigData record and saves it through
 * EMMConfigManager. The manager and the server address and port must be set before the reply
 * arrives. downloadConfigData sets the manager, and the address and port become the record's key,
 * which decides the file name. A reply missing any of the four values is only logged and not
 * saved, so any earlier cached record stays in place.
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.emm.config.EMMConfigManager;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;

/**
 * 配置信息响应处理器
 */
public class EMMConfigHttpResponseHandler<T extends EMMConfigHttpResponse> extends BaseAsyncHttpResponseHandler<T> {
    private static final String TAG = "EMMConfigHttpResponseHandler";

    protected EMMConfigManager emmConfigManager;
    private String configServerIp;
    private String configServerPort;
    public EMMConfigHttpResponseHandler() {

    }

    /**
     * @param isShowDialog 是否弹出提示框
     */
    public EMMConfigHttpResponseHandler(boolean isShowDialog) {
        super(isShowDialog);
    }

    @Override
    public void onSuccessTrans(T emmConfigHttpResponse) {
        super.onSuccessTrans(emmConfigHttpResponse);
        // A value that is null fails this check, but an empty string passes and is saved.
        if (emmConfigHttpResponse.getPPIn() == null || emmConfigHttpResponse.getPPOu() == null || emmConfigHttpResponse.getIPIn() == null || emmConfigHttpResponse.getIPOu() == null) {
            Log.w(TAG, "invalid EMMConfigHttpResponse!");
        } else {
            EMMConfigData emmConfigData = new EMMConfigData();
            // The address and port come from this handler, not from the reply. They must match the
            // values given to downloadConfig, or later reads will not find the saved file.
            emmConfigData.setConfigServerIp(this.configServerIp);
            emmConfigData.setConfigServerPort(this.configServerPort);
            emmConfigData.setPPIn(emmConfigHttpResponse.getPPIn());
            emmConfigData.setPPOu(emmConfigHttpResponse.getPPOu());
            emmConfigData.setIPIn(emmConfigHttpResponse.getIPIn());
            emmConfigData.setIPOu(emmConfigHttpResponse.getIPOu());
            /**保存配置文件信息 **/
            boolean flag = emmConfigManager.saveEMMConfigDataToFile(emmConfigData);
            if (flag) {
                Log.i(TAG, "saveEMMConfigDataToFile sucess");
            } else {
                Log.i(TAG, "saveEMMConfigDataToFile fail");
            }
        }

    }
    /**
     * This replaces the base method with a log line, so no error dialog is shown from here.
     */
    @Override
    public void onPopUpErrorDialog(String title, String strMsg, String buttonName) {
        Log.w(TAG, "onPopUpErrorDialog strMsg");
    }

    public EMMConfigManager getEmmConfigManager() {
        return this.emmConfigManager;
    }

    public void setEmmConfigManager(EMMConfigManager emmConfigManager) {
        this.emmConfigManager = emmConfigManager;

    }

    public String getConfigServerIp() {
        return configServerIp;
    }

    public void setConfigServerIp(String configServerIp) {
        this.configServerIp = configServerIp;
    }

    public String getConfigServerPort() {
        return configServerPort;
    }

    public void setConfigServerPort(String configServerPort) {
        this.configServerPort = configServerPort;
    }
}
