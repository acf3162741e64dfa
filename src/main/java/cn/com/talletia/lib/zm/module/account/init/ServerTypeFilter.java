/*
 * Narrows a ModuleQuery result to the instances whose matchesServerType accepts the stored server
 * type. A null base result becomes an empty list, and null entries are skipped, so query never
 * returns null.
 */
package cn.com.talletia.lib.zm.module.account.init;

import cn.com.talletia.lib.zm.base.module.ModuleQuery;
import cn.com.talletia.lib.zm.base.module.server.ModuleServer;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 服务类型的过滤
 */

public class ServerTypeFilter<KEY extends ServerTypeFilter.ServerTypeMatcher> extends ModuleQuery<KEY> {
    /**
     * This field is public and mutable, and it is read when query runs rather than when the filter
     * is built.
     */
    public EMailAccountInfo.enumMailServerType serverType;

    public interface ServerTypeMatcher extends ModuleServer {
        boolean matchesServerType(EMailAccountInfo.enumMailServerType serverType);
    }

    /**
     * 构造方法
     *
     * @param classID    class名称
     * @param serverType 服务类型
     */
    public ServerTypeFilter(Class<KEY> classID, EMailAccountInfo.enumMailServerType serverType) {
        super(classID);
        this.serverType = serverType;
    }

    @Override public LinkedList<KEY> query(
        Hashtable<Class<? extends ModuleServer>, LinkedList<ModuleServer>> instances) {
        LinkedList<KEY> keyLinkedList = super.query(instances);
        //创建返回的数据
        LinkedList<KEY> newKeys = new LinkedList<>();
        if (null == keyLinkedList) {
            return newKeys;
        }

        //一一判断并返回
        for (KEY instance : keyLinkedList) {
            // An instance passes only if its own matchesServerType accepts the type; the filter
            // does no comparison itself.
            if (null != instance && instance.matchesServerType(serverType)) {
                newKeys.add(instance);
            }
        }
        return newKeys;
    }
}
