/*
 * Shows a dialog listing audio output rows (bluetooth, hearing, headset and speaker), each with a
 * check icon and a divider line, plus a cancel button. Constructing the dialog also shows it.
 * Callers then adjust it through the public setters: the bluetooth label, whether the headset or
 * the hearing row appears, which checks are shown, and a click listener for each row. Private
 * helpers change the visibility of a row and its divider line together.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;

public class SelectAudioOutputDialog extends Dialog
{
    private Context context;
    private RelativeLayout bluetoothRow;
    private TextView bluetoothText;
    private RelativeLayout hearingRow;
    private TextView hearingText;
    private RelativeLayout headsetRow;
    private TextView headsetText;
    private RelativeLayout speakerRow;
    private TextView speakerText;
    TextView line0;
    TextView line1;
    TextView line2;
    TextView line3;
    private TextView cancelButton;
    TextView menuTitleTip;

    private ImageView bluetoothCheck;
    private ImageView hearingCheck;
    private ImageView headsetCheck;
    private ImageView speakerCheck;

    public SelectAudioOutputDialog(Context context)
    {
        // Content is set on the dialog and then again on its window with the same layout;
        // bindViews runs after both, so it finds views in the content set last.
        super(context, R.style.exit_dialog);
        this.context = context;
        setContentView(R.layout.dialog_list_audio_output);
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(R.layout.dialog_list_audio_output);
        // Because show() runs inside the constructor, creating the dialog displays it at once; the
        // background is made transparent afterwards.
        show();
        if (dialogWindow != null)
        {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindViews();
    }

    private void bindViews()
    {
        bluetoothText = (TextView) findViewById(R.id.tv_bluetooth);
        bluetoothCheck = (ImageView) findViewById(R.id.iv_check_bluetooth);
        bluetoothRow = (RelativeLayout) findViewById(R.id.rl_bluetooth);
        //听筒
        hearingText = (TextView) findViewById(R.id.tv_hearing);
        hearingCheck = (ImageView) findViewById(R.id.iv_check_hearing);
        hearingRow = (RelativeLayout) findViewById(R.id.rl_hearing);
        headsetText = (TextView) findViewById(R.id.tv_headset);
        headsetCheck = (ImageView) findViewById(R.id.iv_check_headset);
        headsetRow = (RelativeLayout) findViewById(R.id.rl_headset);
        //扬声器
        speakerText = (TextView) findViewById(R.id.tv_speaker_open);
        speakerCheck = (ImageView) findViewById(R.id.iv_check_speaker_open);
        speakerRow = (RelativeLayout) findViewById(R.id.rl_speaker_open);

        line0 = (TextView) findViewById(R.id.line);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        //取消按钮
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        // Cancel only dismisses the dialog; no listener supplied by a caller runs.
        cancelButton.setOnClickListener(this::onCancelClicked);
        menuTitleTip = (TextView) findViewById(R.id.menu_title_tip);

        // Initial state: the bluetooth and speaker rows are shown, and the title tip and line0 are
        // hidden. The hearing and headset rows keep the layout's own visibility until
        // setHeadsetSelected is called.
        setBluetoothRowVisible(true);
        setSpeakerRowVisible(true);
        setTitleTipVisible(false);
    }

    private void onCancelClicked(View view)
    {
        dismiss();
    }

    public void setBluetoothText(String text)
    {
        bluetoothText.setText(text);
    }

    /**
     * Shows exactly one of the two rows: true shows the headset row and line2, false shows the
     * hearing row and line1.
     */
    public void setHeadsetSelected(boolean isHeadset)
    {
        setHeadsetRowVisible(isHeadset);
        setHearingRowVisible(!isHeadset);
    }

    /**
     * Each check is set on its own; nothing here stops more than one from showing.
     */
    public void setCheckMarks(boolean isBluetoothChecked, boolean isHearingChecked, boolean isHeadsetChecked, boolean isSpeakerChecked)
    {
        setBluetoothCheckVisible(isBluetoothChecked);
        setHearingCheckVisible(isHearingChecked);
        setHeadsetCheckVisible(isHeadsetChecked);
        setSpeakerCheckVisible(isSpeakerChecked);
    }

    /**
     * Replaces any earlier listener on the whole bluetooth row, not just its text; the other three
     * listener setters work the same way for their rows.
     */
    public void setBluetoothClickListener(View.OnClickListener listener)
    {
        bluetoothRow.setOnClickListener(listener);
    }

    public void setHearingClickListener(View.OnClickListener listener)
    {
        hearingRow.setOnClickListener(listener);
    }

    public void setHeadsetClickListener(View.OnClickListener listener)
    {
        headsetRow.setOnClickListener(listener);
    }

    public void setSpeakerClickListener(View.OnClickListener listener)
    {
        speakerRow.setOnClickListener(listener);
    }

    private void setTitleTipVisible(boolean visible)
    {
        menuTitleTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        line0.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBluetoothRowVisible(boolean visible)
    {
        bluetoothRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        line1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * setBluetoothRowVisible also toggles line1, so whichever of the two runs last decides it. For
     * example, setHeadsetSelected(true) hides line1 while the bluetooth row stays visible.
     */
    private void setHearingRowVisible(boolean visible)
    {
        hearingRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        line1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setHeadsetRowVisible(boolean visible)
    {
        headsetRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        line2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSpeakerRowVisible(boolean visible)
    {
        speakerRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        line3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBluetoothCheckVisible(boolean visible)
    {
        bluetoothCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setHearingCheckVisible(boolean visible)
    {
        hearingCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setHeadsetCheckVisible(boolean visible)
    {
        headsetCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSpeakerCheckVisible(boolean visible)
    {
        speakerCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
