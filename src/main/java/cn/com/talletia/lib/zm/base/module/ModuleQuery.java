/*
 * Holds a ModuleServer type; query returns the list that a type-keyed server table holds for it,
 * or null when the type has none.
 */
package cn.com.talletia.lib.zm.base.module;

import cn.com.talletia.lib.zm.base.module.server.ModuleServer;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 作用描述：按类型查询业务对象
 */
public class ModuleQuery<T extends ModuleServer> {
    public Class<T> type;

    public ModuleQuery(Class<T> type) {
        this.type = type;
    }

    public LinkedList<T> query(Hashtable<Class<? extends ModuleServer>, LinkedList<ModuleServer>> serversByType){
        return (LinkedList<T>)serversByType.get(type);
    }
}
