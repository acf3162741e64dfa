/*
 * One emotion package. allEmotionMap holds every Emotion keyed by shortcut, and
 * showEmotionShortCutList picks which of them are displayed and in what order. getValidEmotionList
 * joins the two, and clone deep-copies the emotion map.
 */
package com.talletia.softda.sdk.emotion.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class EmotionPackage implements Serializable, Cloneable
{
    
    /**
     * 表情包id
     */
    public String packageId;
    
    /**
     * 表情包中文名称
     */
    public String chName;
    
    /**
     * 表情包英文名称
     */
    public String enName;
    
    /**
     * 表情包类型
     */
    public int type;
    
    /**
     * 表情包封面名称
     */
    public String coverFileName;
    
    /**
     * 表情包本地路径
     */
    public String packageDir;
    
    /**
     * 表情包中支持的表情shortCut列表
     */
    public ArrayList<String> showEmotionShortCutList;
    
    /**
     * 表情包中所有的表情(要用于显示的表情，由showEmotionShortCutList里的shortCut从这里获得)
     */
    public HashMap<String, Emotion> allEmotionMap;
    
    /**
     * Both collections start empty, so a new package has non-null collections until a caller
     * assigns null.
     */
    public EmotionPackage()
    {
        allEmotionMap = new HashMap<String, Emotion>();
        showEmotionShortCutList = new ArrayList<String>();
    }
    
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        // Each Emotion is cloned into a new map sized like the original. showEmotionShortCutList
        // is not rebuilt, so the copy shares that list with the original.
        EmotionPackage copy = (EmotionPackage)super.clone();
        
        if (allEmotionMap != null)
        {
            copy.allEmotionMap = new HashMap<String, Emotion>(allEmotionMap.size());
            for (Map.Entry<String, Emotion> entry : allEmotionMap.entrySet())
            {
                copy.allEmotionMap.put(entry.getKey(), (Emotion)entry.getValue().clone());
            }
        }
        return copy;
    }
    
    /**
     * 返回有效的对象表情，在allEmotionMap中，可以找到
     */
    public LinkedList<Emotion> getValidEmotionList()
    {
        
        // Returns null when there are no shortcuts to show, but an empty list when shortcuts exist
        // and none of them is in allEmotionMap.
        if ((showEmotionShortCutList == null) || (showEmotionShortCutList.isEmpty()))
        {
            return null;
        }
        
        LinkedList<Emotion> list = new LinkedList<Emotion>();
        // Keeps the shortcut list's order and skips unknown keys. For example, shortcuts
        // ["a","x","b"] with a map holding a and b give [a, b].
        for (String item : showEmotionShortCutList)
        {
            if (allEmotionMap.containsKey(item))
            {
                list.add(allEmotionMap.get(item));
            }
        }
        return list;
    }
    
    @Override
    public String toString()
    {
        return "EmotionPackage{" + "packageId='" + packageId + '\'' + ", chName='" + chName + '\'' + ", enName='" + enName + '\''
                + ", type=" + type + ", coverFileName='" + coverFileName + '\'' + ", packageDir='" + packageDir + '\''
                + ", showEmotionList=" + showEmotionShortCutList + ", allEmotionMap=" + allEmotionMap + '}';
    }
    
}
