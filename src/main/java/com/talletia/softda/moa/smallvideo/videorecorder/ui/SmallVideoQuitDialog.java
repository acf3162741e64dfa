/*
 * A dialog with a title, content text and up to three buttons, inflated from a layout. The
 * constructor inflates the layout, clears the window background and binds the views. The setters
 * then fill in text, make views visible and attach listeners. Cancel dismisses by default; the
 * cancel and record listeners run and then dismiss, while the sure listener leaves dismissing to
 * the caller.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talletia.softda.R;

/**
 * @FileName:SmallVideoQuitDialog.java
 * @Description: 录像界面的弹窗
 */
public class SmallVideoQuitDialog extends Dialog {

	private Context context;

	private TextView titleView;
	private TextView contentView;
	private Button sureButton;
	private Button cancelButton;
	private Button recordButton;
	private LinearLayout buttonLayout;

	public SmallVideoQuitDialog(@NonNull Context context) {
		super(context, R.style.exit_dialog);
		this.context = context;

		// Inflation must come before initViews, because findViewById finds nothing before the
		// layout exists.
		setContentView(R.layout.dialog_quit_record_video);
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			// Colour 0 is fully transparent, so only the layout's own background shows.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		}

		initViews();
	}

	private void initViews() {
		titleView = findViewById(R.id.tv_title);
		contentView = findViewById(R.id.tv_content);
		sureButton = findViewById(R.id.btn_sure);
		cancelButton = findViewById(R.id.btn_cancel);
		recordButton = findViewById(R.id.btn_record);
		buttonLayout = findViewById(R.id.ll_button);

		// This is the default cancel behaviour; setCancelListener replaces it, since a view holds
		// one click listener.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	public void setSureListener(ButtonClickListener listener) {
		// Unlike the other buttons, this does not dismiss the dialog.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.btnClick(view);
				}
			}
		});
	}

	public void setCancelListener(ButtonClickListener listener) {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null listener makes cancel do nothing, because this handler replaces the
				// default dismiss.
				if (listener != null) {
					listener.btnClick(view);
					dismiss();
				}
			}
		});
	}

	public void setRecordListener(ButtonClickListener listener) {
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.btnClick(view);
					dismiss();
				}
			}
		});
	}

	public void setTitleText(String text) {
		titleView.setText(text);
		// Each text setter also sets its view VISIBLE, so a view given no text keeps whatever
		// visibility the layout sets.
		titleView.setVisibility(View.VISIBLE);
	}

	public void setContentText(String text) {
		contentView.setText(text);
		contentView.setVisibility(View.VISIBLE);
	}

	public void setContentGravity(int gravity) {
		contentView.setGravity(gravity);
	}

	public void setContentPadding(int left, int top, int right, int button) {
		DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
		// Arguments are in dp; e.g. 16 dp at density 2.0 becomes 32 px, and the int cast drops any
		// fraction. The fourth value is the bottom padding.
		int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, displayMetrics);
		int topPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, displayMetrics);
		int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, displayMetrics);
		int buttonPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, button, displayMetrics);
		contentView.setPadding(leftPx, topPx, rightPx, buttonPx);
	}

	public void setSureText(String text) {
		sureButton.setText(text);
		sureButton.setVisibility(View.VISIBLE);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setRecordText(String text) {
		recordButton.setText(text);
		recordButton.setVisibility(View.VISIBLE);
	}

	public interface ButtonClickListener {
		void btnClick(View view);
	}
}
