/*
 * Holds the display summary of a message: format version, title, summary text, summary list, audio
 * length, thumbnail resolution and language code. Copies come from clone and log text from
 * toString.
 */
package com.talletia.softda.sdk.message.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentForShow implements Serializable, Cloneable
{
    /**
     * 格式版本信息
     */
    public int formatVersion;
    
    /**
     * 标题
     */
    public String title;
    
    /**
     * 摘要
     */
    public String summary;
    
    /**
     * 多文件信息 数组，详见图片信息实体定义–多文件信息实体。 [formatVersion 为 2时] 详见 formatVersion： 2 的实体定义428：[multiAttach 字段为详见图片信息实体定义–多文件信息实体
     */
    public ArrayList<String> summaryList;
    
    /**
     * 语音时长
     */
    public String audioInterval;
    
    /**
     * 小图缩略图像分辨率，格式为：{width}*{height} 例如：500*340
     */
    public String imageResuolution;

    /**
     * 语言
     */
    public int language;
    
    @Override
    public Object clone()
        throws CloneNotSupportedException{
        
        // This is a shallow copy. The string fields are immutable, but summaryList is the same
        // ArrayList in both objects, so adding to one copy's list shows in the other.
        ContentForShow result = (ContentForShow)super.clone();
        
        return result;
    }
    
    @Override
    public String toString()
    {
        // Prints every field except language.
        return "ContentForShow{" + "formatVersion=" + formatVersion + ", title='" + title + '\'' + ", summary='"
                + summary + '\'' + ", summaryList=" + summaryList + ", audioInterval='" + audioInterval + '\''
                + ", imageResuolution='" + imageResuolution + '\'' + '}';
    }
}
