/*
 * Builds and shows a drop-down of public-account menu items. The constructor inflates the popmenus
 * layout and fills its inner LinearLayout with one row per PubAccountMenuItem. Each row gets a
 * PubAccMenuClickListener that holds this menu so the listener can close it. show must run before
 * dismiss, because popupWindow is only created in show. Each call to show makes a new window
 * around the same content view, placed next to the anchor view.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.sdk.ps.bean.PubAccountMenuItem;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

public class PopMenu
{

    private Context context;

    private ArrayList<PubAccountMenuItem> menuItems;

    /**
     * Reference width that show uses to center the popup horizontally on the anchor.
     */
    private int width;

    private int height;

    private PopupWindow popupWindow;

	private View contentView;
	private LinearLayout menuLayout;
	private PubAccMsgActivity activity;
	
	
	public PopMenu(PubAccMsgActivity act, ArrayList<PubAccountMenuItem> menuItems, int width,
            int height)
    {
		this.activity = act;
        this.context = act;
        this.menuItems = menuItems;
        this.width = width;
        this.height = height;
        UcsLogger.logDebug("PopMenus","menus[" + menuItems + "] width[" + this.width + "] height[" + this.height + "]");
        contentView = LayoutInflater.from(context).inflate(R.layout.popmenus, null);
        menuLayout = (LinearLayout)contentView.findViewById(R.id.layout_subcustommenu);
        menuLayout.setFocusableInTouchMode(true);
        menuLayout.setFocusable(true);
        
		// A failure while building rows is only printed, which leaves the menu with whatever rows
		// were added before it.
		try
		{
			buildMenu();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

    }
    
    public void show(View view)
    {
		// 设置免初始化(重要,否则长度和宽度无法获取)
    	contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	UcsLogger.logDebug("PopMenus","getMeasuredWidth[" + contentView.getMeasuredWidth() + "] getMeasuredHeight["+contentView.getMeasuredHeight()+"]");
		
        popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // A background drawable is set so that outside touches can dismiss the focusable window.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
		
			@Override
			public void onDismiss()
			{
            }
		});
        
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int tmpX = location[0] - 5;
		int heightY = view.getHeight();

		// Centers the popup on a span of the given width that starts 5 px left of the anchor.
		// Example: anchor x 100, popup 200 wide and width 120 give 95 - (200 - 120) / 2 = 55.
		int xPos = tmpX - (popupWindow.getWidth() - width) / 2;

		UcsLogger.logDebug("PopMenus","x[" + xPos + "] y[" + heightY + "] popupWindow.getWidth()[" + popupWindow.getWidth()
				+ "] width[" + width + "]");
		// With BOTTOM | LEFT gravity, the y offset is measured up from the bottom of the screen,
		// so the anchor's height lifts the popup by that many pixels.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, xPos,
				heightY);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }
    
	private void buildMenu()
	{
		// 移出所有之前的按钮。
		menuLayout.removeAllViews();
		for (int i = 0; i < menuItems.size(); i++)
		{
			final PubAccountMenuItem pamiSelf = menuItems.get(i);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout menuItem = (LinearLayout) inflater.inflate(
					R.layout.pomenu_menuitem, null);
			menuItem.setFocusable(true);
			
			TextView btnCustom = (TextView) menuItem.findViewById(R.id.tv_pop_menu_item);
			View line = menuItem.findViewById(R.id.v_pop_item_line);
			// Only the last row hides its divider line.
			if((i+1) == menuItems.size())
			{
				line.setVisibility(View.GONE);
			}
			
			if (MainService.isSdCardReady())
			{
			    btnCustom.setText(pamiSelf.text);
			}
			else
			{
			    btnCustom.setText(pamiSelf.textEn);
			}
			if (activity != null)
			{
				menuItem.setOnClickListener(new PubAccMenuClickListener(
						activity, pamiSelf, this));
			}

			menuLayout.addView(menuItem);
		}
		
		menuLayout.setVisibility(View.VISIBLE);

		
		
	}
    
}
