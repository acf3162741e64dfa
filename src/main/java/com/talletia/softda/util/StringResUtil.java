package com.talletia.softda.util;

/**
 * 字串资源相关的工具类
 * 
 * 
 */
public class StringResUtil
{

    /**
     * 获取字串
     * 
     * @param resId 资源ID
     * @return 对应资源ID的字串
     */
    public static String getString(int resId)
    {
        // Requires GlobalVarManager.setAppContext to have run first; until then the context is
        // null.
        return GlobalVarManager.getAppContext().getString(resId);
    }

}
