/*
 * Holds a serializable key/value pair in K and V, built either in one call or empty.
 */
package cn.com.talletia.lib.zm.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 查询条件
 */
public class FilterInfo extends AppJsonEntity implements Serializable {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -902808929542376131L;
    private String K;
    private String V;

    public FilterInfo() {
    }

    /**
     * Fields are stored as given; a null key or value is not rejected.
     */
    public FilterInfo(String key, String value) {
        this.K = key;
        this.V = value;
    }

    public String getKey() {
        return K;
    }

    public String getValue() {
        return V;
    }
}
