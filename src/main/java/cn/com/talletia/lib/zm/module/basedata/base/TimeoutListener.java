/*
 * Server-check callback whose default handling sets the HTTP timeout to 15 seconds (15 × 1000 ms).
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

public class TimeoutListener {
    public void onServerInfo(ZMailServerInfo zmailServer) {
        HttpManager.setTimeout(15 * 1000);  //设置超时
    }
}
