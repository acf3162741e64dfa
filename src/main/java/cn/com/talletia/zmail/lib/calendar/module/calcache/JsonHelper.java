/*
 * Converts between JSON and objects with a Gson instance built fresh on every call. Each instance
 * is configured with a fixed date pattern, annotation-based exclusion rules and the
 * IEventTypeAdapter for ListItem. Conversion errors do not propagate: a failure is dispatched as a
 * BaseException and logged. The caller then gets a fallback value: null when reading, and "{}" or
 * "[]" when writing.
 */
package cn.com.talletia.zmail.lib.calendar.module.calcache;

import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.ExceptionDispatcher;
import cn.com.talletia.lib.log.annotation.LoggerExpose;
import cn.com.talletia.lib.log.core.LoggerManager;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonHelper {

    public static <T> T fromJson(String json, Type type) {
        Object result = null;
        if (json != null) {
            GsonBuilder builder = new GsonBuilder();
            // Same pattern as toJson, so dates written by this class parse back here.
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            registerExclusionStrategies(builder);
            // The adapter receives a Gson created before its own registration, so it can serialize
            // concrete event classes without calling back into itself.
            builder.registerTypeAdapter(ListItem.class, new IEventTypeAdapter(builder.create()));
            Gson gson = builder.create();

            try {
                // type carries the generic element type, such as List<ListItem> from a TypeToken,
                // which is what routes each element through the adapter.
                result = gson.fromJson(json, type);
            } catch (Exception e) {
                ExceptionDispatcher.dispatch(new BaseException(" JSON convert failed!", e));
                LoggerManager.tagged("JsonUtil").errorWithThrowable(e, " JSON convert failed!", new Object[0]);
            }
        }

        // A null json or a failed parse both return null; the cast is unchecked, so a mismatched
        // type surfaces only at the caller.
        return (T) result;
    }

    public static String toJson(Object obj, boolean prettyPrinting) {
        // A null obj returns this "{}" default without building a Gson.
        String result = "{}";
        if (obj == null) {
            return result;
        } else {
            GsonBuilder builder = new GsonBuilder();
            if (prettyPrinting) {
                builder.setPrettyPrinting();
            }

            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            registerExclusionStrategies(builder);
            builder.registerTypeAdapter(ListItem.class, new IEventTypeAdapter(builder.create()));
            Gson gson = builder.create();

            try {
                result = gson.toJson(obj);
            } catch (Exception e) {
                String message = "Convert to '" + obj.getClass().getName() + "' failed!";
                ExceptionDispatcher.dispatch(new BaseException(message, e));
                LoggerManager.tagged("JsonUtil").errorWithThrowable(e, message, new Object[0]);
                // Collection, Iterator, Enumeration and array inputs fall back to "[]" so the
                // fallback keeps array shape; every other failure keeps "{}".
                if (obj instanceof Collection || obj instanceof Iterator || obj instanceof Enumeration || obj.getClass().isArray()) {
                    result = "[]";
                }
            }

            return result;
        }
    }

    /**
     * Fields are skipped only when annotated with Expose or LoggerExpose and flagged off; fields
     * without these annotations are kept.
     */
    private static void registerExclusionStrategies(GsonBuilder builder) {
        builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                Expose expose = fieldAttributes.getAnnotation(Expose.class);
                return expose != null && !expose.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                Expose expose = fieldAttributes.getAnnotation(Expose.class);
                return expose != null && !expose.deserialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                LoggerExpose expose = fieldAttributes.getAnnotation(LoggerExpose.class);
                return expose != null && !expose.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        });
    }
}
