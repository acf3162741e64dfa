/*
 * Acts as the JavaScript bridge of a WebView. The page calls invoke with a JSON string, which Gson
 * turns into a MoaClientParam. newInstanceModule maps that parameter's module class name to a
 * class in this package, builds it once through its five-argument constructor and caches it.
 * invoke then calls the method named by the parameter's func on that module, and the module
 * answers the page later through its own callbacks.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.module;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientFunc;
import com.talletia.softda.moa.pubaccount.pluginlib.model.MoaClientParam;
import com.talletia.softda.util.UcsLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * MoaClient
 */
public class MoaClient
{

    public final String tag = "MoaClient";

    /**
     * 调用系统摄像头拍照
     */
    public static final int MOA_CLIENT_REQ_CODE_TAKEPHOTO = 0x03E9;
    
    /**
     * 调用本地图库
     */
    public static final int MOA_CLIENT_REQ_CODE_LOCALIMGS = 0x03EA;
    
    /**
     * context
     */
    private Context mContext;

    /**
     * 公众号webview界面
     */
    private WebView webView;

    private Gson gson;
    
    /**
     * Holds one module instance per module class name, so each module keeps the constructor
     * arguments it got first, including the first MoaClientParam, across later calls.
     */
    private HashMap<String, Object> moduleMap;

    private MoaClientFunc moaClientFunc;
    
    /**
     * Ends with a dot, so appending a simple class name yields a fully qualified one.
     */
    private String pakageName = "com.talletia.softda.moa.pubaccount.pluginlib.module.";
    
    public MoaClient(Context mContext, MoaClientFunc fun, WebView webView)
    {
        Log.i(tag, "PublicAccount MoaClient created");
        this.mContext = mContext;
        this.moaClientFunc = fun;
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        this.webView = webView;
        this.gson = new Gson();
        this.moduleMap = new HashMap<String, Object>();
    }

    /**
     * JS调用入口：解析参数并反射调用对应模块的方法
     * @param json
     */
    @JavascriptInterface
    public synchronized String invoke(String json)
    {

        UcsLogger.logInfo(tag, "PublicAccount invoke json[" + json + "]");

        // Empty or unparsable input is ignored, and the page still receives "success", as on every
        // path that returns normally.
        if (json == null || json.length() == 0)
        {
            return "success";
        }

        // json解析为参数对象
        MoaClientParam moaClientParam = new MoaClientParam();
        try
        {
            moaClientParam = gson.fromJson(json, MoaClientParam.class);
        }
        catch (Exception e)
        {
            Log.e(tag, "PublicAccount invoke()    " + e.getMessage());
            return "success";
        }

        Log.i(tag, "PublicAccount MoaClientParam:  appid=" + moaClientParam.getAppid() + "   module"
                + moaClientParam.getModule() + "   func" + moaClientParam.getFunc());
        
        try
        {
            Object moduelObject = newInstanceModule(moaClientParam);
            
            if (moduelObject != null)
            {
                // getDeclaredMethod finds only a method declared on the module's own class that
                // takes exactly one MoaClientParam. For a PhotoModule, func "upload" reaches
                // PhotoModule.upload, but inherited methods are not found.
                Method method = moduelObject.getClass().getDeclaredMethod(moaClientParam.getFunc(), MoaClientParam.class);
                method.invoke(moduelObject, moaClientParam);
            }
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return "success";
        
    }
    
    /**
     * Returns the cached module for the parameter's module class name, or builds it by reflection
     * and caches it. It returns null when the parameter or the map is null; a missing class or
     * constructor surfaces as one of the declared exceptions.
     */
    public Object newInstanceModule(MoaClientParam moaClientParam) throws NoSuchMethodException, InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException
    {
        Object moduleResult = null;
        
        if (moaClientParam == null)
        {
            return moduleResult;
        }
        
        String moduleClas = moaClientParam.getModuleClassName();
        if (moduleMap == null)
        {
            return moduleResult;
        }
        
        moduleResult = moduleMap.get(moduleClas);
        if (moduleResult != null)
        {
            return moduleResult;
        }
        
        // This signature matches MoaClientModule subclasses such as PhotoModule. The fully
        // qualified class name is passed in as the module's tag.
        Class<?>[] paramTypes = {Context.class, MoaClientParam.class, MoaClientFunc.class, WebView.class, String.class};
        Object[] params = {mContext, moaClientParam, moaClientFunc, webView, pakageName + moduleClas};
        
        Class<?> clazz = Class.forName(pakageName +moduleClas);
        if (clazz == null)
        {
            return moduleResult;
        }
        
        Constructor<?> constructor = clazz.getDeclaredConstructor(paramTypes);
        
        if (constructor == null)
        {
            return moduleResult;
        }
        
        constructor.setAccessible(true);
        
        
        moduleResult = constructor.newInstance(params);
        
        moduleMap.put(moduleClas, moduleResult);
        
        return moduleResult;
        
    }
}
