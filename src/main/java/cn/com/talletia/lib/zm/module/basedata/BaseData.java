/*
 * Base class that stores the Android context and base-data configuration given at construction as
 * protected fields for subclasses to read.
 */
package cn.com.talletia.lib.zm.module.basedata;

import android.content.Context;

import cn.com.talletia.lib.zm.module.basedata.entity.BaseDataContext;

/**
 * 基础数据
 *
 */
public class BaseData {

    /**上下文*/
    protected Context context;

    /** 基础数据配置*/
    protected BaseDataContext config;


    /**
     * 初始化
     * @param context
     * @param config
     */
    public BaseData(Context context, BaseDataContext config) {
        this.context = context;
        this.config = config;
    }

}
