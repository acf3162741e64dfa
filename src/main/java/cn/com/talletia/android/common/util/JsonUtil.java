/*
 * Every conversion goes through a Gson that formats dates with DEFAULT_DATE_PATTERN and drops
 * fields by their Expose flags, with one strategy per direction. Unlike Gson's own
 * excludeFieldsWithoutExposeAnnotation, fields without the annotation are kept. The shared
 * instance is built once, while a call with another date pattern builds a fresh Gson just for that
 * call. toJson always uses the default pattern.
 */
package cn.com.talletia.android.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson in one place. Fields marked {@code @Expose(serialize = false)} are left out of the JSON and
 * fields marked {@code @Expose(deserialize = false)} are not read back, while unmarked fields take
 * part as usual (request objects mark their context, url and tag fields that way).
 */
public final class JsonUtil {

    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final Gson GSON = build(DEFAULT_DATE_PATTERN);

    private JsonUtil() {
    }

    private static Gson build(String datePattern) {
        return new GsonBuilder()
                .setDateFormat(datePattern)
                .addSerializationExclusionStrategy(new ExposeStrategy(true))
                .addDeserializationExclusionStrategy(new ExposeStrategy(false))
                .create();
    }

    /**
     * A null, empty or default pattern reuses GSON; any other pattern, such as "yyyy/MM/dd",
     * builds a new Gson on each call.
     */
    private static Gson gson(String datePattern) {
        if (datePattern == null || datePattern.length() == 0 || DEFAULT_DATE_PATTERN.equals(datePattern)) {
            return GSON;
        }
        return build(datePattern);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return GSON.toJson(src, typeOfSrc);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null);
    }

    public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
        return gson(datePattern).fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken, String datePattern) {
        return gson(datePattern).fromJson(json, typeToken.getType());
    }

    private static final class ExposeStrategy implements ExclusionStrategy {
        private final boolean serializing;

        ExposeStrategy(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose expose = f.getAnnotation(Expose.class);
            if (expose == null) {
                return false;
            }
            return serializing ? !expose.serialize() : !expose.deserialize();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Whole classes are never skipped; only the field annotations decide.
            return false;
        }
    }
}
