package cn.com.talletia.lib.zm.entity;

/**
 * Registered through ZMailServerInfo.registerObserver. isSameKind decides replacement.
 */
public interface ServerInfoObserver {
    /**
     * 服务器信息 被更新或者初始化完成
     * @param info 被更新或者初始化的服务器信息
     */
    void onServerInfoUpdated(ZMailServerInfo info);

    /**
     * 判断是不是相同类型的观察者
     */
    boolean isSameKind(ServerInfoObserver observer);
}
