/*
 * Payload of one asynchronous emotion notification. EmotionManager uses notifyType to pick the
 * observer callback. The package lists carry either every package or only the changed ones, and
 * clone deep-copies those two lists.
 */
package com.talletia.softda.sdk.emotion.bean;

import java.util.ArrayList;

public class EmotionDataNotifyResult implements Cloneable
{
    /**
     * 异步回调通知类型
     */
    public int notifyType;
    
    /**
     * 当前登录的用户URI
     */
    public String userUri;
    
    /**本地所有解压成功的表情包的id*/
    public ArrayList<String> validPackageIdList;
    
    /**
     * 全量表情包数据
     */
    public ArrayList<EmotionPackage> allPackageList;
    
    /**
     * 增量表情包数据
     */
    public ArrayList<EmotionPackage> notifyPackageList;
    
    @Override
    public String toString()
    {
        return "EmotionDataNotifyResult{" + "notifyType=" + notifyType + ", userUri='" + userUri + '\'' + ", validPackageIdList="
                + validPackageIdList + ", allPackageList=" + allPackageList + ", notifyPackageList=" + notifyPackageList + '}';
    }
    
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        // super.clone first copies every field by reference. The two package lists are then
        // rebuilt from cloned EmotionPackage items, while validPackageIdList stays shared with the
        // original. A null list stays null in the copy.
        EmotionDataNotifyResult copy = (EmotionDataNotifyResult)super.clone();
        
        if (allPackageList != null)
        {
            copy.allPackageList = new ArrayList<EmotionPackage>();
            for (EmotionPackage item : this.allPackageList)
            {
                copy.allPackageList.add((EmotionPackage)item.clone());
            }
        }
        
        if (notifyPackageList != null)
        {
            copy.notifyPackageList = new ArrayList<EmotionPackage>();
            for (EmotionPackage item : this.notifyPackageList)
            {
                copy.notifyPackageList.add((EmotionPackage)item.clone());
            }
        }
        
        return copy;
    }
}
