/*
 * Holds an Android context and a ServerInfo2 settings object passed in at construction, exposing
 * both as protected fields for subclasses.
 */
package cn.com.talletia.lib.zm.module.basedata;

import android.content.Context;

import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

public class BaseDataAccessor {

    /**上下文*/
    protected Context context;

    /** 基础数据配置*/
    protected ServerInfo2 settings;


    /**
     * 初始化
     * @param context
     * @param settings
     */
    public BaseDataAccessor(Context context, ServerInfo2 settings) {
        this.context = context;
        this.settings = settings;
    }

}
