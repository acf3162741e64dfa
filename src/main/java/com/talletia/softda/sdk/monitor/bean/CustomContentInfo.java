package com.talletia.softda.sdk.monitor.bean;

/**
 * A record whose payload is one free text (key=value pairs joined by ';', or an error text).
 */
public class CustomContentInfo extends BaseInfo
{
    public String content;

    public CustomContentInfo() {
    }

    public CustomContentInfo(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CustomContentInfo{" + "content='" + content + '\'' + '}';
    }
}
