/*
 * Describes one emotion image: its shortcut key, owning package, Chinese and English names, image
 * path and package directory. Instances are serializable and cloneable.
 */
package com.talletia.softda.sdk.emotion.bean;

import java.io.Serializable;

public class Emotion implements Serializable, Cloneable
{
    
    /**
     * 表情标识符
     */
    public String shortCut;
    
    /**
     * 表情包的id
     */
    public String packageId;
    
    /**
     * 表情的中文名称
     */
    public String chName;
    
    /**
     * 表情英文名称
     */
    public String enName;
    
    /**
     * 表情的资源路径
     */
    public String imgPath;
    
    /**
     * 表情包的本地路径
     */
    public String packDir;
    
    public Emotion(String shortCut)
    {
        this.shortCut = shortCut;
    }
    
    public Emotion()
    {
    }
    
    @Override
    public String toString()
    {
        return "Emotion{" + "shortCut='" + shortCut + '\'' + ", packageId='" + packageId + '\'' + ", chName='" + chName + '\'' + ", enName='"
                + enName + '\'' + ", imgPath='" + imgPath + '\'' + '}';
    }
    
    /**
     * Object.clone copies each field, and all of them are immutable Strings, so changing a field
     * on the copy never affects the original.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        return super.clone();
    }
}
