/*
 * On each server-info update, resolves the online-reading address through getFileUrl and builds
 * the attachment-preview address as the getMapiInterfaceUrlfront() prefix plus "doc/". It then
 * registers both on the server info under READ_KEY and DOC_KEY.
 */
package cn.com.talletia.lib.zm.entity.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

/**
 * doc 配置信息
 */

public class DocConfig extends AbstractServerInfoObserver {
    /** 在线阅读KEY */
    private static String READ_KEY = "doc_read";
    /** 附件预览KEY */
    private static String DOC_KEY = "doc_doc";
    /** 在线阅读路径 */
    private String readPath = "onlineRead/services.jssm";
    /** 附件预览路径 */
    private String docPath ;

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo){
        readPath = serverInfo.getFileUrl("onlineRead/services.jssm");
        docPath = serverInfo.getMapiInterfaceUrlfront() + "doc/";

        serverInfo.putUrlPair(READ_KEY, readPath);
        serverInfo.putUrlPair(DOC_KEY, docPath);

    }
}
