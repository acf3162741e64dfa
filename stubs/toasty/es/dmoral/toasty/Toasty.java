// Stand-in for Toasty (es.dmoral.toasty.Toasty, no registry serves it): builds real android Toasts
// whose view is a rounded, tinted box with an optional round icon and white text. Only the
// styles and overloads the tree calls; the caller shows the returned Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class Toasty {

    private static final int WARNING_COLOR = Color.parseColor("#FFA900");
    private static final int ERROR_COLOR = Color.parseColor("#D50000");

    public static Toast warning(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, "!", WARNING_COLOR, duration, withIcon);
    }

    public static Toast warning(@NonNull Context context, @StringRes int message, int duration, boolean withIcon) {
        return warning(context, context.getString(message), duration, withIcon);
    }

    public static Toast error(@NonNull Context context, @StringRes int message) {
        return custom(context, context.getString(message), "\u00d7", ERROR_COLOR, Toast.LENGTH_SHORT, true);
    }

    private static Toast custom(Context context, CharSequence message, String iconMark, int tint,
                                int duration, boolean withIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(context, 12);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tint);
        background.setCornerRadius(dp(context, 20));
        box.setBackground(background);

        // In this stub the icon is a single character in the tint colour on a white disc. The
        // library's Toasty shows its own drawable icons instead.
        if (withIcon) {
            TextView icon = new TextView(context);
            icon.setText(iconMark);
            icon.setTextColor(tint);
            icon.setGravity(Gravity.CENTER);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            icon.setBackground(circle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20));
            lp.rightMargin = dp(context, 8);
            box.addView(icon, lp);
        }

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        box.addView(text);

        setView(toast, box);
        return toast;
    }

    @SuppressWarnings("deprecation")
    private static void setView(Toast toast, View view) {
        toast.setView(view);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
