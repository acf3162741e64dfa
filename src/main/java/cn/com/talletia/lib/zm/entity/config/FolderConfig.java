/*
 * Resolves the folder and empty-folder service addresses when the server info updates, and
 * registers them under "fold" and "foldEmpty" for later lookups.
 */
package cn.com.talletia.lib.zm.entity.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

public class FolderConfig extends AbstractServerInfoObserver {
    /***
     * 清空邮件
     */
    private String emptyFolderPath = "maildel/service.jssm";
    /**
     * 文件夹路径*/
    private String folderPath = "folder/services.jssm";

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo) {
        //文件夹url
        folderPath = serverInfo.getCalendarUrl("folder/services.jssm");
        //清空文件夹
        emptyFolderPath = serverInfo.getMailUrl("maildel/service.jssm");

        serverInfo.putUrlPair("fold",folderPath);
        serverInfo.putUrlPair("foldEmpty",emptyFolderPath);

    }
}
