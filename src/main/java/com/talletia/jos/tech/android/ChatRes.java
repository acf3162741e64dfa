/*
 * When the class is first initialised, reads three resource IDs once, by reflection, from the host
 * package's generated R class.
 */
package com.talletia.jos.tech.android;

import android.app.Application;

/**
 * 通过反射从宿主应用的R类读取资源ID
 *
 */
public class ChatRes {
    public static int nosdcard_chatting_bg;
    public static int media_ejected;
    public static int media_ejected_readonly;

    static {
        Application app = ChatApplication.getRealApp();
        if (app == null) {
            // This is thrown from the static initializer, so the first access to ChatRes fails
            // with ExceptionInInitializerError.
            throw new RuntimeException("please call ChatApplication.setRealApp(..) first!");
        }
        String pkgName = app.getPackageName();

        try {
            // Scans the nested classes of <package>.R and copies the named fields from the string
            // and drawable classes. If a lookup throws, the remaining fields keep their default of
            // 0.
            for (Class<?> clazz : Class.forName(pkgName + ".R").getDeclaredClasses()) {
                if (clazz.getName().endsWith("$string")) {
                    media_ejected_readonly = clazz.getField("media_ejected_readonly").getInt(clazz);
                    media_ejected = clazz.getField("media_ejected").getInt(clazz);
                }
                if (clazz.getName().endsWith("$drawable")) {
                    nosdcard_chatting_bg = clazz.getField("nosdcard_chatting_bg").getInt(clazz);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
