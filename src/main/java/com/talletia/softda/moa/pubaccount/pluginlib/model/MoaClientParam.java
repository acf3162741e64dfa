package com.talletia.softda.moa.pubaccount.pluginlib.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One call of a public account page's script into the moa_client bridge, as the script sends it in
 * JSON: the app, the module ("photo": PhotoModule), the function (a method of that module), the
 * options of the call (a JSON string, object or array) and the name of the script function that
 * takes the result.
 */
public class MoaClientParam
{
    private String appid;

    private String module;

    private String func;

    private String callback;

    private JsonElement options;

    /** The options read into the type of the call (UploadPicOptions, TextViewOptions). */
    private transient Object clientOptions;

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

    public String getCallback()
    {
        return callback;
    }

    public void setCallback(String callback)
    {
        this.callback = callback;
    }

    /**
     * The options as JSON text (a string sent by the script is given as it is).
     */
    public String getOptions()
    {
        if (options == null || options.isJsonNull())
        {
            return null;
        }
        return options.isJsonPrimitive() ? options.getAsString() : options.toString();
    }

    public void setOptions(String options)
    {
        this.options = options == null ? null : new com.google.gson.JsonPrimitive(options);
        this.clientOptions = null;
    }

    /**
     * The class in the module package that serves the call: "photo" is PhotoModule.
     */
    public String getModuleClassName()
    {
        if (module == null || module.length() == 0)
        {
            return module;
        }
        String name = Character.toUpperCase(module.charAt(0)) + module.substring(1);
        return name.endsWith("Module") ? name : name + "Module";
    }

    /**
     * The options read by the function called: an upload's picture options, or a text button's
     * options (the script function its click calls); null without options.
     */
    public Object getClientOptions()
    {
        if (clientOptions == null)
        {
            String json = getOptions();
            if (json == null || json.trim().length() == 0)
            {
                return null;
            }
            Gson gson = new Gson();
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject())
            {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            if ("upload".equals(func))
            {
                clientOptions = gson.fromJson(object, UploadPicOptions.class);
            }
            else if (object.has("click"))
            {
                clientOptions = gson.fromJson(object, TextViewOptions.class);
            }
        }
        return clientOptions;
    }

    public void setClientOptions(Object clientOptions)
    {
        this.clientOptions = clientOptions;
    }

    /**
     * Options of a picture upload: how many, where to (the form field of the picture and one more
     * field), and the largest width, height and size.
     */
    public static class UploadPicOptions
    {
        private String maxcount;

        private String uploadurl;

        private String paramname;

        private String maxwidth;

        private String maxheight;

        private String maxsize;

        private String othername;

        private String othervalue;

        public String getMaxcount()
        {
            return maxcount;
        }

        public String getUploadurl()
        {
            return uploadurl;
        }

        public String getParamname()
        {
            return paramname;
        }

        public String getMaxwidth()
        {
            return maxwidth;
        }

        public String getMaxheight()
        {
            return maxheight;
        }

        public String getMaxsize()
        {
            return maxsize;
        }

        public String getOthername()
        {
            return othername;
        }

        public String getOthervalue()
        {
            return othervalue;
        }
    }

    /**
     * Options of a text button the page puts on the screen: its text and the script function a
     * click calls.
     */
    public static class TextViewOptions
    {
        private String text;

        private String click;

        public String getText()
        {
            return text;
        }

        public String getClick()
        {
            return click;
        }
    }
}
