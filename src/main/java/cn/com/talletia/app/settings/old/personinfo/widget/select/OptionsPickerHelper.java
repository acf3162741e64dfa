/*
 * Builds a bottom wheel picker with custom confirm and cancel buttons, keeps it in a static field,
 * and later fills it with one- or two-level CityBean data. initOptionsPicker must run before
 * setPicker, because both that method and the button handlers act on whichever picker the field
 * last held; confirming a choice passes the wheel positions through the library's select callback
 * to the caller's SelectedListener.
 */
package cn.com.talletia.app.settings.old.personinfo.widget.select;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.settings.R;
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean;
import cn.com.talletia.app.settings.utils.AppLogger;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;

public class OptionsPickerHelper {
    private static final String tag = "OptionsPickerHelper";
    /**
     * Shared by both static methods and the button handlers; each initOptionsPicker call replaces
     * it, so setPicker fills only the latest picker.
     */
    private static OptionsPickerView mOptionsPicker;

    public static OptionsPickerView initOptionsPicker(Context context, ViewGroup decorView,
                                                SelectedListener selectedListener) {
        mOptionsPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                AppLogger.INSTANCE.info(tag, "--onOptionsSelect--:options1:" + options1 + "--options2:" + options2 + "--options3:" + options3);
                // For the two-level data set by setPicker, options1 indexes level0 and options2
                // indexes the inner list of level1 at that same position.
                selectedListener.onOptionsSelect(options1, options2, options3, v);
            }
        }).setLayoutRes(R.layout.setting_layout_pickerview_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                final Button btnCancel = v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData makes the library invoke the OnOptionsSelectListener above
                        // with the current wheel positions, so the choice is delivered before the
                        // picker closes.
                        mOptionsPicker.returnData();
                        mOptionsPicker.dismiss();
                    }
                });
                btnCancel.setOnClickListener(v1 -> {
                    mOptionsPicker.dismiss();
                });
            }
        }).setBgColor(-1)
                .setContentTextSize(18)
                .setDividerColor(ContextCompat.getColor(context, R.color.location_line))
                .setSelectOptions(0, 0)
                .setBgColor(-1)
                .setOutSideCancelable(true)
                .isDialog(false)
                .setDecorView(decorView)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Log.i(tag, "--onOptionsSelectChanged--" + tx);
                    }
                })
                .build();
        return mOptionsPicker;
    }

    /**
     * 给PickerView对象设置数据
     */
    public static void setPicker(ArrayList<CityBean> level0, ArrayList<ArrayList<CityBean>> level1) {
        if (level0 != null && !level0.isEmpty() && level1 != null && !level1.isEmpty()) {
            // Entry i of level1 lists the second-column items for entry i of level0, so three
            // provinces need three inner lists; on a mismatch the call only logs and the picker
            // keeps whatever data it had.
            if (level0.size() != level1.size()) {
                Log.i(tag, "--OptionsPickerHelper->setPicker:Size of the datas is error");
                return;
            }
            mOptionsPicker.setPicker(level0, level1);
        } else if (level0 != null && !level0.isEmpty()) {
            mOptionsPicker.setPicker(level0);
        } else if (level1 != null && !level1.isEmpty()) {
            // With only level1 present, its outer list becomes the single column's data.
            mOptionsPicker.setPicker(level1);
        } else {
            Log.i(tag, "--OptionsPickerHelper->setPicker:datas is empty");
        }
    }

    public interface SelectedListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

}
