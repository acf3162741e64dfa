/*
 * Adds a display name to BaseDataContext; BaseDataUpdateService logs this name whenever it uses or
 * replaces its server config.
 */
package cn.com.talletia.lib.zm.module.basedata.entity;

public class ServerInfo2 extends BaseDataContext {
    /**
     * 服务器名称
     */
    private String serverName;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
