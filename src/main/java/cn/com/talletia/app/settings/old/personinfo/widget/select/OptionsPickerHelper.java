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

import com.bigkoo.pickerview.d.a_2;
import com.bigkoo.pickerview.d.d;
import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.f.b;

import java.util.ArrayList;

public class OptionsPickerHelper {
    private static final String tag = "OptionsPickerHelper";
    /**
     * One static picker is shared by every caller. Each initOptionsPicker call replaces it, and
     * setPicker and both buttons act on the most recently built picker. Data is only handed to it
     * once initOptionsPicker has run.
     */
    private static b mOptionsPicker;

    public static b initOptionsPicker(Context context, ViewGroup decorView,
                                                SelectedListener selectedListener) {
        mOptionsPicker = new com.bigkoo.pickerview.b.a_2(context, new e() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                AppLogger.INSTANCE.info(tag, "--onOptionsSelect--:options1:" + options1 + "--options2:" + options2 + "--options3:" + options3);
                // The listener is not null-checked, so a null SelectedListener throws here on the
                // first selection.
                selectedListener.onOptionsSelect(options1, options2, options3, v);
            }
        }).a(R.layout.setting_layout_pickerview_options, new a_2() {
            @Override
            public void customLayout(View v) {
                final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                // The listeners read mOptionsPicker when clicked, not when the layout is inflated,
                // so they see the field assigned on return from the builder chain.
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOptionsPicker.k();
                        mOptionsPicker.f();
                    }
                });
                btnCancel.setOnClickListener(v1 -> {
                    mOptionsPicker.f();
                });
            }
        }).a(-1)
                .b(18)
                .c(ContextCompat.getColor(context, R.color.location_line))
                .a(0, 0)
                .a(-1)
                .b(true)
                .a(false)
                .a(decorView)
                .a(new d() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Intermediate scroll positions are only logged and are not forwarded to
                        // the listener.
                        String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Log.i(tag, "--onOptionsSelectChanged--" + tx);
                    }
                })
                .a();
        return mOptionsPicker;
    }

    /**
     * 给PickerView对象设置数据
     */
    public static void setPicker(ArrayList<CityBean> level0, ArrayList<ArrayList<CityBean>> level1) {
        // When both levels are given, level1 must hold exactly one inner list per level0 entry. A
        // size mismatch only logs and returns, and the picker keeps its previous data.
        if (level0 != null && !level0.isEmpty() && level1 != null && !level1.isEmpty()) {
            if (level0.size() != level1.size()) {
                Log.i(tag, "--OptionsPickerHelper->setPicker:Size of the datas is error");
                return;
            }
            mOptionsPicker.a(level0, level1);
        } else if (level0 != null && !level0.isEmpty()) {
            mOptionsPicker.a(level0);
        } else if (level1 != null && !level1.isEmpty()) {
            // If only level1 is present, its nested lists are handed over on their own, without
            // level0.
            mOptionsPicker.a(level1);
        } else {
            Log.i(tag, "--OptionsPickerHelper->setPicker:datas is empty");
        }
    }

    public interface SelectedListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

}
