/*
 * Inflates a row holding a label and a SwitchButton, takes the label text and color from XML
 * attributes, and keeps the switch state in a checked field that getSwitch reads. A click anywhere
 * on the row asks the switch to toggle. The switch first asks the registered OnTriggerListener
 * whether to intercept the change. When the switch reports a change, the new value is stored and
 * passed to onSwitchChanged. setSwitch and setSwitchNoAnimate set the field, then set the switch
 * through setCheckedWithOutAnimate.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.zmail.lib.calendar.R;

public class SetSwitchItemView extends RelativeLayout {
    private TextView textView;

    private SwitchButton switchButton;

    private OnTriggerListener triggerListener;
    private String text;
    int textColor;
    private boolean checked;

    public SetSwitchItemView(Context context) {
        this(context, null);
    }

    public SetSwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetSwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before initViews runs, because initViews applies text and textColor
        // to the inflated label. A missing textColor attribute falls back to the hex color given
        // here, and a missing text attribute leaves text null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SetSwitchItemView);
        text = typedArray.getString(R.styleable.SetSwitchItemView_text);
        textColor = typedArray.getColor(R.styleable.SetSwitchItemView_textColor, Color.parseColor("#313b40"));
        typedArray.recycle();
        initViews();
        initListeners();
    }

    private void initViews() {
        // Attaching to this view (true) makes the inflated children descendants of this row, so
        // findViewById on this finds the label and the switch.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_set_item_switch, this, true);
        textView = findViewById(R.id.text_view);
        switchButton = findViewById(R.id.switch_view);

        textView.setText(text);
        textView.setTextColor(textColor);
    }


    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    private void initListeners() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton.toggle(false);
            }
        });

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public boolean interceptCheckedChange(SwitchButton toggleButton, boolean isChecked) {
                // With no listener nothing is intercepted. The value handed to the listener is the
                // negation of the switch's current checked state, not the isChecked argument.
                return triggerListener != null && triggerListener.interceptSwitchChange(!switchButton.isChecked());
            }

            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // checked is updated here so that getSwitch stays in step with changes that come
                // from the switch itself.
                checked = isChecked;
                if(triggerListener != null) {
                    triggerListener.onSwitchChanged(checked);
                }
            }
        });
    }

    public void setSwitch(boolean checked) {
        this.checked = checked;
        switchButton.setCheckedWithOutAnimate(this.checked);
    }
    public void setSwitchNoAnimate(boolean checked){
        this.checked = checked;
        switchButton.setCheckedWithOutAnimate(this.checked);

    }

    /**
     * Returns the cached field rather than asking the switch.
     */
    public boolean getSwitch() {
        return checked;
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.triggerListener = listener;
    }


    public interface OnTriggerListener {

        void onSwitchChanged(boolean newSwithc);

        boolean interceptSwitchChange(boolean newSwithc);

    }

    /**
     * No-op listener that ignores changes and never intercepts, for callers that need only one of
     * the two methods.
     */
    public static class SimpleTriggerListener implements OnTriggerListener {

        @Override
        public void onSwitchChanged(boolean newSwithc) {
        }

        @Override
        public boolean interceptSwitchChange(boolean newSwithc) {
            return false;
        }
    }
}
