/*
 * Holds a single string key/value pair, read through getKey and getValue; K and V have no setters.
 */
package cn.com.talletia.lib.zm.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

/**
 * 功能描述:FD类，保存一组键值
 */
public class FDEntity extends AppJsonEntity {

    String K;

    String V;

    public String getKey() {
        return K;
    }

    public String getValue() {
        return V;
    }
}
