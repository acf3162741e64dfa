/*
 * Lays out added child views as a grid. Rows are inflated into a container inside the root layout,
 * each row takes up to rowViewNumber children, and each child gets a fixed width equal to the
 * screen width divided by that number. addBuddyView fills the last row first and starts a new row
 * only when that row is full. clearItems empties the container, so the next addition starts a new
 * first row.
 */
package cn.com.talletia.lib.zm.module.contact.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.talletia.lib.calapplog.R;

public class ChooseBuddyNewLineView extends LinearLayout {
	private Context context = null; 
	
	/**布局加载器*/
	private LayoutInflater inflater = null;
	
	/**控件集合总布局*/
	private View rootView = null;
	
	private LinearLayout rowContainer;
	
	
	/**
	 * Children per row. It must stay positive because addBuddyView divides screenWidth by it, and
	 * a change applies only to children added after it.
	 */
	private int rowViewNumber = 6;
	
	private int screenWidth = 0;
	
	public ChooseBuddyNewLineView(Context context){
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The screen width is read once, at construction, so later changes in display width do not
		// change the per-child width.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		initViews();		
	}
	
	public ChooseBuddyNewLineView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		initViews();	
	}
	
	public ChooseBuddyNewLineView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		initViews();		
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		rootView = inflater.inflate(R.layout.view_new_line_view_layout, null );
		rowContainer = (LinearLayout) rootView.findViewById(R.id.new_lin_view_total_layout);
		super.addView(rootView );
		
	}
	
	public void addBuddyView(View buddyView){
		//获取容器容纳的子View数量
		int childCount = rowContainer.getChildCount();
		
		boolean isAddNewRowLayout = true;
		
		View buddyRowView = null;
		//判断当前容器最后一行的子View数量，未达到rowViewNumber则加入该行；否则需要新增一行
		if(childCount > 0){
			buddyRowView = rowContainer.getChildAt(rowContainer.getChildCount()-1);	
			if(null != buddyRowView){
				LinearLayout rowListLayout = (LinearLayout) buddyRowView.findViewById(R.id.new_lin_row_total_layout);
				// With 6 per row and 6 children already in the last row, that row counts as full,
				// so a seventh child goes into a newly inflated row.
				if(rowListLayout.getChildCount() < getRowViewNumber()){
					isAddNewRowLayout = false;
				} else {
					buddyRowView = null;
				}
				
			}
		}
		if(null == buddyRowView){
			//初始化
			buddyRowView = inflater.inflate(R.layout.view_new_line_row_layout, null);
		}
		//显示布局
		LinearLayout rowListLayout = (LinearLayout) buddyRowView.findViewById(R.id.new_lin_row_total_layout);
		// Example: a 1080-pixel-wide screen with 6 per row gives each child 180 pixels; integer
		// division drops any remainder.
		int width = screenWidth / getRowViewNumber();
		//进行适配
		LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		layoutPara.gravity = Gravity.CENTER;
		rowListLayout.addView(buddyView, layoutPara);
		
		if(isAddNewRowLayout){
			rowContainer.addView(buddyRowView);
		}
		// The root is detached and attached again after every addition, so rootView remains this
		// view's only direct child.
		super.removeAllViews();
		super.addView(rootView );
	}
	
	/**
	 * Only the rows are removed and rootView stays attached; the null checks rebuild the root and
	 * container only when they were never set.
	 */
	public void clearItems(){
		if(null == rootView){
			rootView = inflater.inflate(R.layout.view_new_line_view_layout, null );
		}
		
		if(null == rowContainer){
			rowContainer = (LinearLayout) rootView.findViewById(R.id.new_lin_view_total_layout);
		}
		
		rowContainer.removeAllViews();
	}

	public int getRowViewNumber() {
		return rowViewNumber;
	}

	public void setRowViewNumber(int rowViewNumber) {
		this.rowViewNumber = rowViewNumber;
	}

	

}
