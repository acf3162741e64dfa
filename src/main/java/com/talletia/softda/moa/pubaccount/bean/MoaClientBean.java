package com.talletia.softda.moa.pubaccount.bean;

import com.google.gson.JsonElement;

/**
 * A call a notice page's script makes into the app, as JSON: the app ("notice"), the module
 * ("photo"), the function ("view", "upload") and its options (JSON text, or a JSON array or object
 * the script sends as it is).
 */
public class MoaClientBean
{
    private String appid;

    private String module;

    private String func;

    private JsonElement options;

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getModule()
    {
        return module;
    }

    public void setModule(String module)
    {
        this.module = module;
    }

    public String getFunc()
    {
        return func;
    }

    public void setFunc(String func)
    {
        this.func = func;
    }

    /** The options as JSON text. */
    public String getOptions()
    {
        if (options == null || options.isJsonNull())
        {
            return null;
        }
        return options.isJsonPrimitive() ? options.getAsString() : options.toString();
    }

    @Override
    public String toString()
    {
        return "MoaClientBean [appid=" + appid + ", module=" + module + ", func=" + func
            + ", options=" + options + "]";
    }
}
