/*
 * Full-screen popup offering two image sources and a cancel button. The constructor inflates the
 * layout, and initWidget configures the window and wires the buttons. A choice dismisses the popup
 * and reports an index to the TakePhotoListener: 0 for the button labelled phone_capture and 1 for
 * the one labelled local_pic. Cancel only dismisses.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.popu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talletia.softda.R;

public class TakePhotoPopup extends PopupWindow
{
    private View conentView;

    private Button sendScalPic, cancle, sendPic;

    private Context mContext;

    private Handler mHandler;

    /**
     * Refers to this instance so the anonymous click listeners can dismiss it.
     */
    TakePhotoPopup popup;
    
    TakePhotoListener backListener;

    public TakePhotoPopup(Context con, Handler handler, TakePhotoListener listeners)
    {
        this.mContext = con;
        this.mHandler = handler;
        this.backListener = listeners;
        popup = this;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_popup_save_pubacc, null);
        initWidget();
    }

    private void initWidget()
    {
        this.setContentView(conentView);

        this.setWidth(LayoutParams.MATCH_PARENT);  
        this.setHeight(LayoutParams.MATCH_PARENT); 
                
        // The background drawable is fully transparent, so only the inflated layout shows across
        // the full-screen window.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Focusable lets the popup take key input, such as the back key, while it is shown.
        this.setFocusable(true);

        this.setOutsideTouchable(true);

        this.update();

        sendPic = (Button)conentView.findViewById(R.id.sendPic);
        sendScalPic = (Button)conentView.findViewById(R.id.sendScalPic);
        cancle = (Button)conentView.findViewById(R.id.cancle);
        
        sendPic.setText(R.string.phone_capture);
        sendScalPic.setText(R.string.local_pic);

        cancle.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popup.dismiss();
            }
        });

        sendScalPic.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing first means the listener runs with the popup already closed.
                popup.dismiss();
                backListener.callBack(1);
            }
        });

        sendPic.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popup.dismiss();
                backListener.callBack(0);
            }
        });

    }

    /** 
     * Description: 根据屏幕密度，dp转换成px 
     * @param context 
     * @param dp 
     * @return int 
     */
    public int dip2px(Context context, float dp)
    {
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which the cast turns into
        // 28.
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
    
    public interface TakePhotoListener{
        void callBack(int index);
    }

}
