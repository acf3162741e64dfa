/*
 * Converts between dip and pixels using the display density, reports screen size, and maps a touch
 * point in a TextView to a character offset. The single-argument converters and the size getters
 * take the app context from GlobalVarManager; the size getters query the default display through
 * the window service.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class ScreenUtil
{

	/**
	 * 使用应用上下文将 dip 转换为 px
	 */
	public static int dipToPx(float dipValue)
	{
		return dipToPx(GlobalVarManager.getAppContext(), dipValue);
	}

	/**
	 * 使用应用上下文将 px 转换为 dip
	 */
	public static int pxToDip(float pxValue)
	{
		return pxToDip(GlobalVarManager.getAppContext(), pxValue);
	}

	/**
	 * 将 dip 转换为 px
	 * 
	 * @param context 
	 * @return int
	 */
	public static int dipToPx(Context context, float dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dip at
		// density 2.75 is 27.5 + 0.5, giving 28. Negative values round toward zero after the
		// shift.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 将 px 转换为 dip
	 * 
	 * @return int
	 */
	public static int pxToDip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 100 px at density 2.75 is about 36.36 + 0.5,
		// giving 36.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dipToPx2(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕可用高度
	 * @return int
	 */
	public static int getScreenHeight()
	{
		int screenheight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) GlobalVarManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		// getMetrics can leave out system decoration areas, whereas the getRealMetrics calls below
		// report the full display.
		wm.getDefaultDisplay().getMetrics(dm);
		screenheight = dm.heightPixels;
		return screenheight;
	}

	/** 
	 * 获取屏幕可用宽度
	 * @return int
	 */
	public static int getScreenWidth()
	{
		int screenWidth = 0;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) GlobalVarManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		return screenWidth;
	}
	
	/** 
	 * 获取屏幕真实高度
	 * @return int
	 */
	public static int getRealScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) GlobalVarManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(dm);
		
		int screenheight = dm.heightPixels;
		
		return screenheight;
	}
	
	/** 
	 * 获取屏幕真实宽度
	 * @return int
	 */
	public static int getRealScreenWidth()
	{
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) GlobalVarManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(dm);
		
		int screenWidth = dm.widthPixels;
		
		return screenWidth;
	}
	
	//输入文字 能达到判断是点击还是选中，光标刚好在文字前后也不误判
	public static int getTextOffsetAt(TextView tv, int x, int y, int off){
		Layout layout;
		int targetOff = off;

		if((layout = tv.getLayout())==null)
		{
			return -1;
		}
		int line = layout.getLineForVertical(y);

		//1、如果刚好在行末尾
		if(isLineStart(layout, off))
		{
			// At the start of a wrapped line, if x is past the midpoint between the previous
			// character and the line's right edge, the offset steps back to the end of the
			// previous line; x0 100 and xl 140 put that midpoint at 120.
			int x0 = (int)layout.getPrimaryHorizontal(off-1);
			int xl = (int)layout.getLineRight(line);
			if(x > (xl-(xl-x0)/2))
			{
				targetOff--;
			}
		}

		//2、临界点的获取
		int line0 = layout.getLineForOffset(targetOff);
		int top0 = layout.getLineTop(line0);
		int bottom0 = layout.getLineBottom(line0);
		int half = (bottom0-top0)/2;
		// A touch within half a line height above or below the offset's line is treated as being
		// on that line, so grazing a boundary does not jump lines.
		if(line==(line0+1))
		{
			if((y-bottom0)< half)
				line = line0;
		}
		else if(line==(line0-1))
		{
			if((top0-y)< half)
				line = line0;
		}
		off = layout.getOffsetForHorizontal(line, x);
		int off0;
		//1、如果刚好在上一行末尾
		if(off < tv.getText().length() -1)
		{
			// When off+1 starts the next line, off is the last character on this line, and the
			// same midpoint test chooses between before and after it.
			off0 = off+1;
			if(isLineStart(layout, off0))
			{
				int x0 = (int)layout.getPrimaryHorizontal(off);
				int xl = (int)layout.getLineRight(line);
				if(x > (xl-(xl-x0)/2))
				{
					targetOff = off0;
				}
				else
				{
					targetOff = off;
				}
			}
			else
			{
				targetOff = off;
			}
		}
		else  //因为是字符最后，所以直接返回off
		{
			// At or past the last character there is no next character to test.
			targetOff = off;
		}

		return targetOff;
	}

	private static boolean isLineStart(Layout layout, int off){
		// Offset 0 never counts as a line start, which keeps off-1 valid.
		if(off > 0
				&& layout.getLineForOffset(off) == (layout.getLineForOffset(off-1))+1)
		{
			return true;
		}

		return false;
	}
}
