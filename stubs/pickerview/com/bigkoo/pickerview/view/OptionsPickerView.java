// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (no registry serves it):
// up to three linked wheels of options. With a custom layout its WheelViews (in layout order) are the
// wheels (a row of three is added if it has none) and its own buttons act; else a bar with cancel and
// submit sits above the wheels. Turning the first wheel refills the second from the lists for that
// option, keeping the second's index where it fits.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final List<WheelView> wheels = new ArrayList<>();
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        if (pickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(pickerOptions.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            collectWheels(custom);
            if (wheels.isEmpty()) {
                addWheelRow();
            }
            if (pickerOptions.customListener != null) {
                pickerOptions.customListener.customLayout(custom);
            }
        } else {
            addTitleBar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            });
            addWheelRow();
        }
        for (WheelView wheel : wheels) {
            wheel.setTextSize(pickerOptions.textSizeContent);
            wheel.setDividerColor(pickerOptions.dividerColor);
            wheel.setTextColorCenter(pickerOptions.textColorCenter);
            wheel.setTextColorOut(pickerOptions.textColorOut);
            wheel.setBackgroundColor(pickerOptions.bgColorWheel);
            wheel.setCyclic(pickerOptions.cyclic);
            wheel.setVisibility(View.GONE);
        }
        if (!wheels.isEmpty()) {
            wheels.get(0).setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    refillSecond();
                    notifyChanged();
                }
            });
        }
        if (wheels.size() > 1) {
            wheels.get(1).setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    notifyChanged();
                }
            });
        }
    }

    private void collectWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    private void addWheelRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            WheelView wheel = new WheelView(context);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels.add(wheel);
        }
        contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** One wheel of options. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** Two linked wheels: the second shows options2Items.get(index of the first). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        if (wheels.isEmpty()) {
            return;
        }
        WheelView first = wheels.get(0);
        first.setItems(options1Items);
        first.setCurrentItem(mPickerOptions.option1);
        first.setVisibility(View.VISIBLE);
        if (wheels.size() > 1) {
            WheelView second = wheels.get(1);
            second.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
            refillSecond();
            second.setCurrentItem(mPickerOptions.option2);
        }
    }

    private void refillSecond() {
        if (wheels.size() < 2 || options2Items == null) {
            return;
        }
        int index = wheels.get(0).getCurrentItem();
        WheelView second = wheels.get(1);
        int keep = second.getCurrentItem();
        second.setItems(index < options2Items.size() ? options2Items.get(index) : null);
        second.setCurrentItem(keep);
    }

    private int[] currentItems() {
        int[] result = new int[3];
        for (int i = 0; i < 3 && i < wheels.size(); i++) {
            if (wheels.get(i).getVisibility() == View.VISIBLE) {
                result[i] = wheels.get(i).getCurrentItem();
            }
        }
        return result;
    }

    private void notifyChanged() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            int[] items = currentItems();
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(items[0], items[1], items[2]);
        }
    }

    /** Tells the select listener the options under the wheels' centres. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            int[] items = currentItems();
            mPickerOptions.optionsSelectListener.onOptionsSelect(items[0], items[1], items[2], clickView);
        }
    }
}
