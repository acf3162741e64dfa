/*
 * Three mutable integer route mode codes, 0 through 2.
 */
package com.talletia.softda.sdk_ucsp.util;

public class AudioRouteModes
{
    public static int MODE_NONE = 0;

    public static int MODE_ONE = 1;

    public static int MODE_TWO = 2;
}
