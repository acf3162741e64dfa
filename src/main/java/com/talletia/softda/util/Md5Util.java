/*
 * Singleton that returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters,
 * reaching MessageDigest and its digest() method through reflection.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

/**
 * Md5摘要工具类
 *
 */
public class Md5Util
{
    /**
     * Volatile together with the second null check under the class lock in getInstance keeps
     * construction to a single instance.
     */
    private static volatile Md5Util instance = null;

    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    private Md5Util()
    {
    }

    public static Md5Util getInstance()
    {
        if (instance == null)
        {
            synchronized (Md5Util.class)
            {
                if (instance == null)
                {
                    instance = new Md5Util();
                }
            }
        }
        return instance;
    }

    /**
     * 加密
     *
     * @param content 明文内容
     * @return MD5后的密文
     */
    public String md5Hex(String content)
    {
        // Null or empty input, any failure to get or run the digest, and an encoding error all
        // return the empty string instead of throwing.
        if (TextUtils.isEmpty(content))
        {
            return "";
        }

        try
        {
            Class clazz = Class.forName("java.security.MessageDigest");
            MessageDigest md5 = (MessageDigest) clazz.getMethod("getInstance", String.class).invoke(null, "MD5"); //$NON-NLS-1$
            Method method = clazz.getMethod("digest"); //$NON-NLS-1$
            byte contentBytes[] = content.getBytes("UTF-8"); //$NON-NLS-1$
            if (contentBytes != null && contentBytes.length > 0)
            {
                md5.update(contentBytes);
                byte[] dataBytes = (byte[]) method.invoke(md5);
                StringBuilder sb = new StringBuilder(dataBytes.length * 2);
                for (byte b : dataBytes)
                {
                    // Masks the byte to 0..255 and pads values below 0x10 with a zero, e.g. 0x0a
                    // becomes "0a" and -1 becomes "ff", so each byte adds exactly two characters.
                    int bt = b & 0xff;
                    if (bt < 0x10)
                        sb.append("0");
                    sb.append(Integer.toHexString(bt));
                }
                return sb.toString();
            }
            else
            {
                return ""; //$NON-NLS-1$
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

}
