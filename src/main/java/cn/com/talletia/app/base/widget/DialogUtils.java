/*
 * Static helpers for two dialogs: a non-cancelable two-button ExitDialog whose buttons report to a
 * DialogActionListener and which is shown at once, and a BottomSheetDialog filled with
 * SelectItemView rows that is returned unshown.
 */
package cn.com.talletia.app.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.dialog.ExitDialog;
import cn.com.talletia.lib.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class DialogUtils {

  public static ExitDialog showExitDialog(Context context, String content, String sureText, String cancelText, DialogActionListener listener) {
    ExitDialog dialog = new ExitDialog(context, 2);
    dialog.setContent(content);
    dialog.setSureText(sureText);
    dialog.setCancelText(cancelText);
    dialog.setCancelable(false);
    dialog.setOnSureClickListener(new ExitDialog.OnDialogClickListener() {
      @Override
      public void onClick2(View view) {
        // The sure button reports onNegative and the cancel button onPositive; in both cases the
        // listener may be null and the dialog is dismissed after it runs.
        if (listener != null) {
          listener.onNegative(view);
        }
        dialog.dismiss();
      }
    });

    dialog.setOnCancelClickListener(new ExitDialog.OnDialogClickListener() {
      @Override
      public void onClick2(View view) {
        if (listener != null) {
          listener.onPositive(view);
        }
        dialog.dismiss();
      }
    });

    dialog.show();
    return dialog;
  }

  public static BottomSheetDialog showBottomSheet(Context context, List<SelectItemView> items) {
    BottomSheetDialog dialog = new BottomSheetDialog(context);
    View popView = LayoutInflater.from(context).inflate(R.layout.pop_calendar_bottom, null);
    ViewGroup popupContainer = ViewHelper.findById(popView, R.id.pop_calendar_more_content);
    // Each SelectItemView is added directly, so a view that already has a parent makes addView
    // throw; pass fresh views for each sheet.
    for (int i = 0; i < items.size(); i++) {
      popupContainer.addView(items.get(i));
    }

    dialog.setContentView(popView);

    // Returned without show(); the caller must show it.
    return dialog;
  }

  public interface DialogActionListener {
    void onPositive(View dialogView);
    void onNegative(View dialogView);
  }

}
