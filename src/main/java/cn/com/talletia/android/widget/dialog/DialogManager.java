package cn.com.talletia.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages for the user: a toast, or an information dialog with one OK button. Both may be
 * called from any thread; they are shown on the main thread.
 */
public final class DialogManager {

    private DialogManager() {
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showToast(final Context context, final String message) {
        if (context == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showInfoDialog(final Context context, final String message) {
        if (context == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
