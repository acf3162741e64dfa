// Stand-in for StatusBarUtil's StatusUtil (crossoverone.statuslib, no registry serves it): tints the
// status bar and sets its layout and icon mode through the window's flags. Only the two calls the
// tree makes (BaseActivity.initImmersiveTheme).
package crossoverone.statuslib;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusUtil {

    /**
     * Colours the status bar with {@code color}. Below API 23 the icons can't turn dark, so
     * {@code underLColor} is used there instead, unless it is -1 (keep {@code color}).
     */
    public static void setUseStatusBarColor(Activity activity, int color, int underLColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean darkIconsPossible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        window.setStatusBarColor(darkIconsPossible || underLColor == -1 ? color : underLColor);
    }

    /**
     * {@code isTransStatusBar}: content is laid out under the status bar; {@code isBlack}: dark
     * status bar icons (API 23 and up).
     */
    public static void setSystemStatus(Activity activity, boolean isTransStatusBar, boolean isBlack) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = isTransStatusBar ? flags | layout : flags & ~layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = isBlack ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
