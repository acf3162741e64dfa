/*
 * Holds one configuration key and value pair, with K read through getKey and V through getValue.
 * It has no setters.
 */
package cn.com.talletia.lib.zm.module.account.entity.net;

import java.io.Serializable;

public class UserConfigInfo implements Serializable{
    private static final long serialVersionUID = -2419562668306743539L;
    private String K;
    private String V;
    public String getKey() {
        return K;
    }
    public String getValue() {
        return V;
    }
}
