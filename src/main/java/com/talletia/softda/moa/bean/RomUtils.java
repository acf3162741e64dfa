/*
 * Switches the status bar between dark and light text on MIUI, Flyme and stock Android.
 * setLightStatusBar first gets a code from 1 to 4 from getLightStatusBarAvailableRomType. That
 * code comes from the MIUI version code in the system build.prop, the Flyme version in
 * Build.DISPLAY and the SDK level. setLightStatusBar then calls the matching setter. The MIUI and
 * Flyme setters reach vendor fields and methods by reflection and return false on failure, while
 * the stock path sets decor-view visibility flags; no state is kept between calls.
 */
package com.talletia.softda.moa.bean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talletia.softda.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class RomUtils {
    /**
     * 可用的ROM类型
     * 1: 小米 MIUI V6
     * 2: Flyme
     * 3: Android 原生方案（MIUI V7 及以上、Android M 及以上）
     * 4: 其他
     */
    public static  int getLightStatusBarAvailableRomType() {
        // Order matters here. A version code of 5 or more returns 3 before the threshold of 4 is
        // tried, so 1 comes back only for exactly 4. Flyme is checked only on non-MIUI builds and
        // the SDK level last: a stock device at SDK 23 gets 3, one at SDK 22 gets 4.
        if (isMiUIV7OrAbove()) {
            return 3;
        }

        if (isMiUIV6OrAbove()) {
            return 1;
        }

        if (isFlymeV4OrAbove()) {
            return 2;
        }

        if (isAndroidMOrAbove()) {
            return 3;
        }
        return 4;
    }
    
    /**
     * 判断Flyme4的标志位
     */
    private static  boolean isFlymeV4OrAbove() {
        String displayId = Build.DISPLAY;
        if (!TextUtils.isEmpty(displayId) && displayId.contains("Flyme")) {
            String[] displayIdArray = displayId.split(" ");
            for (String temp : displayIdArray) {
                // Each token must match whole. "4.1.2A" passes: a 4–9 digit, then digit groups
                // each ending in a dot, then any non-space tail. "6.0" fails because no dot
                // follows the 0, and "10.1.2" fails on its leading 1.
                if (temp.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isAndroidMOrAbove() {
        return Build.VERSION.SDK_INT >= 23;
    }

    private static  boolean isMiUIV6OrAbove() {
				boolean verionOK = false;
        FileInputStream fis = null;
        try {
						Properties prop = new Properties();
						// Reads build.prop under the system root directory; a missing file,
						// missing property or non-numeric value all end in false.
						String path = Environment.getRootDirectory() + "/build.prop";
						fis = new FileInputStream(new File(PathUtils.normalizePath(path)));
						prop.load(fis);
						final String version = prop.getProperty("ro.miui.ui.version.code", null);
						if(version == null) return false;
						int is_No = Integer.parseInt(version);
						// Passes when ro.miui.ui.version.code parses to 4 or more.
						verionOK = (is_No >= 4 ? true : false);
            
        } catch (final Exception e) {
            // Returning here still runs the finally block, so the stream opened above is closed on
            // every path.
            return false;
        } finally {
            try {
                if (null != fis)
                    fis.close();
                fis = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
				return verionOK;
    }

    /**
     * 判断是否为 MIUI V7 及以上版本.
     */
  	static  boolean isMiUIV7OrAbove() {
        FileInputStream fis = null;
        boolean Result = false;
        try {
            Properties prop = new Properties();
            String path = Environment.getRootDirectory() + "/build.prop";
            // Same read as isMiUIV6OrAbove with a threshold of 5, so one
            // getLightStatusBarAvailableRomType call may read build.prop twice.
            fis = new FileInputStream(new File(PathUtils.normalizePath(path)));
            prop.load(fis);
            final String version = prop.getProperty("ro.miui.ui.version.code", null);
            if (version == null) return false;
            int is_No = Integer.parseInt(version);
            Result = (is_No >= 5 ? true : false);

        } catch (final Exception e) {
            return false;
        } finally {
            try {
                if (null != fis)
                    fis.close();
                fis = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Result;
    }

  
    ///设置状态栏字体颜色模式 参数true 是黑色字体 false 是白色字体
    public static void setLightStatusBar(Activity activity, boolean darkmode) {
        // only available when api >= 19
        if (Build.VERSION.SDK_INT >= 19) {
            // Codes 1 to 3 pick a setter; code 4 matches no case, so nothing changes, and below
            // SDK 19 the whole call does nothing.
            switch (getLightStatusBarAvailableRomType()) {
                case 1:
                    MIUISetStatusBarLightMode(activity, darkmode);
                    break;
                case 2:
                    setFlymeLightStatusBar(activity, darkmode);
                    break;
                case 3:
                    setAndroidNativeLightStatusBar(activity, darkmode);
                    break;
            }
        }
    }

    /**
     * 修改 MIUI V6 以上状态栏字体颜色  darkmode = true 表示黑色字体.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Looks up the MIUI dark-mode flag by class name; on other builds forName or
                // getField throws and the outer catch leaves result false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Dark mode passes the flag as both setExtraFlags arguments; light mode passes 0
                // and the flag.
                if (darkmode) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                // result is set before the SDK 23 step, so a failure there, swallowed by the inner
                // catch, still returns true.
                result = true;

                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // With version code 5 or more, the same decor-view flags as
                        // setAndroidNativeLightStatusBar are applied too.
                        if (isMiUIV7OrAbove()) {
                            if (darkmode)
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            else
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    } catch (Exception e) {
                    }
                    
                }
            } catch (Exception e) {

            }

        }
        
        return result;
    }

    
    private static boolean setFlymeLightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                // Edits the window's attribute object in place; setAttributes below is what pushes
                // the change to the window.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence getInt(null); meizuFlags is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the flag bit changes: with value 0b0101 and bit 0b0010, dark gives 0b0111
                // and light gives 0b0101.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;//成功设置
            } catch (Exception e) {
                result = false;//失败,则可以降级处理.
            }
        }
        return result;
    }

    //Android 6.0 原生方案
    @TargetApi(Build.VERSION_CODES.M)
    private static  void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // setSystemUiVisibility replaces all visibility flags; both branches keep
        // LAYOUT_FULLSCREEN, and only dark adds LIGHT_STATUS_BAR, which draws dark status bar
        // icons.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

}
