/*
 * Display helpers: a text size scale read once from the app's default-named SharedPreferences and
 * cached in a static field, an inflater clone whose factory returns null for every tag so default
 * view creation applies, and a millisecond-to-string date formatter.
 */
package com.talletia.softda.moa.pubaccount.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayUtil2
{
    /**
     * 0 means "not loaded yet", so a stored scale of exactly 0 would be read again from
     * preferences on every call.
     */
    private static float textSizeScale = 0;

    public static LayoutInflater createScaledInflater(Context context)
    {
        getTextSizeScale(context);

        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(
                context);
        inflater.setFactory(new LayoutInflater.Factory()
        {

            @Override
            public View onCreateView(String name, Context context,
                    AttributeSet attrs)
            {
                return null;
            }
        });

        return inflater;
    }

    /**
     * Returns 1.0 when the key is absent. The value is cached for the life of the process, so
     * later preference changes are not seen.
     */
    public static float getTextSizeScale(Context context)
    {
        if (0 == textSizeScale)
        {
            // Mode 0 is Context.MODE_PRIVATE.
            textSizeScale = context.getSharedPreferences(getPrefsName(context), 0)
                    .getFloat("text_size_scale_key", 1.0F);
        }
        return textSizeScale;
    }

    /**
     * 获得SharedPreferences的名字
     * @return SharedPreferences的名字
     */
    private static String getPrefsName(Context context)
    {
        // For a package "a.b" this yields "a.b_preferences".
        return context.getPackageName() + "_preferences";
    }

    /**
     * 通过格式化String，将毫秒数转成日期字符串
     *
     * @param formatString 格式化String
     * @param msTime       毫秒数
     * @return 日期字符串
     */
    public static String formatDate(String formatString, long msTime)
    {
        // Builds a new formatter per call and uses the default time zone. Locale.US keeps month
        // and day names in English whatever the device locale.
        return new SimpleDateFormat(formatString, Locale.US).format(new Date(
                msTime));
    }
    
}
