/*
 * Turns any object into a JSON string with Gson for logging: null gives {}, and a failed
 * conversion is reported to ExceptionDispatcher and the logger tree, then replaced by a default. A
 * new Gson is built for each call, with optional pretty printing, a fixed date format, and
 * exclusion strategies that honor the serialize and deserialize flags of Expose and LoggerExpose.
 */
package cn.com.talletia.lib.log.util;

import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.ExceptionDispatcher;
import cn.com.talletia.lib.log.annotation.LoggerExpose;
import cn.com.talletia.lib.log.core.LoggerManager;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonUtil2
{
    public JsonUtil2()
    {
    }
    public static String toJson(Object target, boolean prettyPrint)
    {
        String json = "{}";
        if (target == null) {
            return json;
        }
        // A fresh GsonBuilder per call keeps one call's pretty-print choice from affecting
        // another.
        GsonBuilder builder = new GsonBuilder();
        if (prettyPrint)
            builder.setPrettyPrinting();
        // java.util.Date values use this pattern: year-month-day, then 24-hour time.
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        registerExclusions(builder);
        Gson gson = builder.create();
        try {
            json = gson.toJson(target);
        } catch (Exception e) {
            String message = "目标对象 " + target.getClass().getName() + " 转换 JSON 字符串时，发生异常!";
            ExceptionDispatcher.dispatch(new BaseException(message, e));
            // This goes through the root tree, so it reaches planted trees only after
            // LoggerManager is initialized; before that the tree array is empty and nothing is
            // logged.
            LoggerManager.tagged("JsonUtil").errorWithThrowable(e, message);
            //序列化失败时，集合类对象返回默认json值
            if (target instanceof Collection || target instanceof Iterator || target instanceof Enumeration
                || target.getClass().isArray()) {
                json = "[]";
            }
        }
        return json;
    }

    private static void registerExclusions(GsonBuilder gsonBuilder)
    {
        // Fields with no annotation are still serialized. Only an explicit Expose serialize=false
        // or deserialize=false skips a field, and LoggerExpose serialize=false does the same for
        // output.
        gsonBuilder.
            addSerializationExclusionStrategy(new ExclusionStrategy()
            {

                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes)
                {
                    Expose annotation = fieldAttributes.getAnnotation(Expose.class);
                    if (annotation != null && !annotation.serialize()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass)
                {
                    return false;
                }
            }).
            addDeserializationExclusionStrategy(new ExclusionStrategy()
            {

                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes)
                {
                    Expose annotation = fieldAttributes.getAnnotation(Expose.class);
                    if (annotation != null && !annotation.deserialize()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass)
                {
                    return false;
                }
            }).addSerializationExclusionStrategy(
            new ExclusionStrategy(){

                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes)
                {
                    final LoggerExpose annotation =
                        fieldAttributes.getAnnotation(LoggerExpose.class);
                    if (annotation != null && !annotation.serialize()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass)
                {
                    return false;
                }
            });
    }
}
