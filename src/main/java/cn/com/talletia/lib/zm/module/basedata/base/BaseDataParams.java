/*
 * Holds the Context and ServerInfo2 that base-data update code needs, kept in protected fields for
 * subclasses and the package.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import android.content.Context;

import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

/**
 * 描述：基础数据更新参数
 *
 */
public class BaseDataParams {
    protected ServerInfo2 config;
    protected Context context;

    public BaseDataParams(Context context, ServerInfo2 config)
    {
        this.config = config;
        this.context = context;
    }
}
