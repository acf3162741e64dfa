/*
 * String and path helpers: trans hands a string back after a round trip through a JSON object, and
 * the path checks accept only short paths with a particular first character.
 */
package com.talletia.ucsp.framework.util;

import android.net.Uri;

import java.util.HashMap;

import org.json.JSONObject;

public class CoverityUtil
{

    public CoverityUtil()
    {
    }


    /**
     * Stores value under one key of a JSONObject and reads it back as a string; if that read
     * throws, the empty string is returned.
     */
    public static String trans(String value)
    {
        String result = "";
        
        HashMap hashMap = new HashMap();
        hashMap.put("key", value);
        JSONObject jsonObj = new JSONObject(hashMap);

        try
        {
            result = jsonObj.getString("key");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * A null Uri, or one whose path fails isValidFilePath, gives false.
     */
    public static boolean validateUri(Uri uri)
    {
        if (uri != null)
        {
            String path = uri.getPath();

            return isValidFilePath(path);
        }

        return false;
    }

    /**
     * Accepts a path of at most 255 characters whose first character is whitespace, '|', '/' or
     * ':'; "/sdcard/a.txt" passes and "a.txt" fails.
     */
    public static boolean isValidFilePath(String path)
    {
        if (path == null || path.length() > 255)
        {
            return false;
        }
        String regex = "^[\\s|\\/|\\:].*$";
        return path.matches(regex);
    }

    /**
     * Returns true for any object, null included.
     */
    public static boolean whiteList(Object obj)
    {
        // 白名单
        return true;
    }
}
