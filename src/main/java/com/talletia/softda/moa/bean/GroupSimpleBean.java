/*
 * Lightweight group summary with public fields; strings default to "" and memberCount to 0, and
 * only toString has code.
 */
package com.talletia.softda.moa.bean;

public class GroupSimpleBean {

    public String uri = "";
    public String name = "";
    public int memberCount = 0;
    public String loginUri = "";

    @Override
    public String toString() {
        return "GroupSimpleBean{" +
                "uri='" + uri + '\'' +
                ", name='" + name + '\'' +
                ", memberCount=" + memberCount +
                ", loginUri='" + loginUri + '\'' +
                '}';
    }
}
