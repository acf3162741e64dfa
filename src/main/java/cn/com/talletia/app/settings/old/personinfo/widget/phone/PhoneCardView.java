/*
 * Shows a phone-number card by inflating a fixed layout into this FrameLayout and attaching click
 * handlers to its delete button and its three row areas. Each constructor chains to the
 * three-argument one, which inflates the views before attaching listeners; the handlers only write
 * log lines.
 */
package cn.com.talletia.app.settings.old.personinfo.widget.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.talletia.app.settings.R;

/**
 * @类描述 手机号码卡片展示
 */
public class PhoneCardView extends FrameLayout {

    private final String tag="PhoneCardView";
    private Context mContext;
    private TextView mTitle,mDel;

    private View mInLineLayout,mCountryLayout,mLocationLayout;


    public PhoneCardView(@NonNull Context context) {
        this(context,null);
    }

    public PhoneCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhoneCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;

        // initView must run first, because initListener dereferences the views it finds; the other
        // order would throw a NullPointerException.
        initView();
        initData();
        initListener();
    }



    private void initView(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // view gets FrameLayout defaults when added.
        View view=inflater.inflate(R.layout.setting_layout_phone_card_view, null);
        mTitle=view.findViewById(R.id.title);
        mDel=view.findViewById(R.id.del);

        mInLineLayout=view.findViewById(R.id.inLineLayout);
        mCountryLayout=view.findViewById(R.id.countryLayout);
        mLocationLayout=view.findViewById(R.id.locationLayout);

        this.addView(view);
    }

    private void initData(){
    }

    private void initListener(){
        mDel.setOnClickListener(view -> {
            Log.i(tag,"--del--");
        });

        mInLineLayout.setOnClickListener(view -> {
            Log.i(tag,"--mInLineLayout--");
        });

        mCountryLayout.setOnClickListener(view -> {
            Log.i(tag,"--mCountryLayout--");
        });

        mLocationLayout.setOnClickListener(view -> {
            Log.i(tag,"--mLocationLayout--");
        });
    }

}
