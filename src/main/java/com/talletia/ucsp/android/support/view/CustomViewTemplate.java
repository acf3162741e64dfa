/*
 * Builds a RelativeLayout whose content is inflated from the layout resource a subclass names,
 * then runs the IViewSetup hooks initViews and resetViews on it before adding it as a child.
 * Instances built in code load during construction. Instances inflated from XML load in
 * onFinishInflate. A null check means the load happens once.
 */
package com.talletia.ucsp.android.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talletia.ucsp.android.support.app.IViewSetup;

public abstract class CustomViewTemplate extends RelativeLayout implements IViewSetup
{
	private RelativeLayout __layoutView;

	public CustomViewTemplate(Context context) 
	{
		super(context);
		
		// load view
		__loadView();
	}

	/**
	 * No load happens in this constructor or the next one; a view inflated from XML is loaded
	 * later in onFinishInflate.
	 */
	public CustomViewTemplate(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public CustomViewTemplate(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		
		// load view
		__loadView();
	}
	
	private void __loadView()
	{
		// load view layout
		if (this.__layoutView == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(this.getLayoutResourceId(), null);
			
			// The root of the inflated layout must be a RelativeLayout, or this cast throws.
			this.__layoutView = (RelativeLayout)view;
			this.initViews(null);
			this.resetViews();
			this.addView(this.__layoutView);
		}
	}

	public RelativeLayout getLayoutView()
	{
		return this.__layoutView;
	}
	
	public abstract int getLayoutResourceId();
}
