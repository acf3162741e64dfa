/*
 * Backs a list view with an in-memory list of elements and leaves creating and filling cells to
 * three subclass hooks. The row-editing methods change the list and then call notifyDataSetChanged
 * through reloadData, except updateRow, which refreshes only the matching visible cell. getView
 * records its parent as the list view. When the adapter is also that list's scroll listener, it
 * tracks whether the user is scrolling. With useLazyLoader on, cells bound mid-scroll get a cheap
 * lazy fill and a dimmed alpha, and are fully loaded once scrolling stops.
 */
package com.talletia.ucsp.android.support.view.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ListViewAdapter<E> extends BaseAdapter implements OnScrollListener
{
	private List<E> __dataSource;
	private boolean __scrolling = false;
	/**
	 * Alpha given to lazily filled cells; getView and the idle handler compare a cell's alpha with
	 * this exact value to find cells that still need a full load.
	 */
	private final float __scrollingAlpha = 0.698f;
	/**
	 * Taken from the first parent passed to getView; reloadRow does nothing until then.
	 */
	private AbsListView __listView;
	
	public boolean useLazyLoader = true;
	
	public ListViewAdapter()
	{
		super();
		
		// init data source
		this.__dataSource = new LinkedList<E>();
	}

	public void addRow(E elem)
	{
		try
		{
			this.__dataSource.add(elem);
			this.reloadData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception from the list, such as an out-of-range position, is printed and the row is not
	 * added.
	 */
	public void addRow(int position, E elem)
	{
		try
		{
			this.__dataSource.add(position, elem);
			this.reloadData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void addRows(List<E> dataSource)
	{
		try
		{
			this.__dataSource.addAll(dataSource);
			this.reloadData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() 
	{
		Log.d("ListViewAdapter", "getCount()");
		
		int count = 0;
		if (this.__dataSource != null)
		{
			count = this.__dataSource.size();
		}
		return count;
	}

	public List<E> getDataSource()
	{
		return this.__dataSource;
	}
	
	@Override
	public Object getItem(int position) 
	{
		Log.d("ListViewAdapter", "getItem()");
		
		Object elem = null;
		// A position outside the list throws from get; this method does not catch it.
		if (this.__dataSource != null)
		{
    		elem = this.__dataSource.get(position);
    	}
		return elem;
	}

	@Override
	public long getItemId(int position) 
	{
		Log.d("ListViewAdapter", "getItemId()");
		
		long elemId = 0;
		if (this.__dataSource != null)
		{
			// The id is the row position itself, so ids shift when rows are inserted or removed
			// above it.
			elemId = position;
    	}
		return elemId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Log.d("ListViewAdapter", "getView() + position: " + position);
		
		// get list view
		if (this.__listView == null)
			this.__listView = (AbsListView)parent;
		
		// convertView is either a recycled cell or null; only null asks the subclass for a new
		// cell.
		if (convertView == null)
		{
			convertView = this._newCellView();
		}
		
		// fix cell view
		try
		{
			// While scrolling, the cell is dimmed and only lazily filled; the idle handler later
			// finds it by that alpha.
			if (this.__scrolling && this.useLazyLoader)
			{
				convertView.setAlpha(this.__scrollingAlpha);
				this._lazyCellView(position, convertView);
			}
			else
			{
				// A recycled cell may still carry the dimmed alpha from an earlier lazy fill, so
				// it is restored before the full load.
				if (this.__scrollingAlpha == convertView.getAlpha())
					convertView.setAlpha(1);
				this._loadCellView(position, convertView);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		try
		{
			switch (scrollState)
			{
				// when scrolling...
			
				case SCROLL_STATE_FLING:
					
					this.__scrolling = true;
					break;
					
				case SCROLL_STATE_TOUCH_SCROLL:
					
					this.__scrolling = true;
					break;
					
				// when stop scrolling!
				
				case SCROLL_STATE_IDLE:
					
					this.__scrolling = false;
					if (this.useLazyLoader)
					{
						// Child i shows row i + offset; for example, with the first visible row at
						// 12, child 3 is row 15.
						int offset = view.getFirstVisiblePosition();
						int cntItems = view.getChildCount();
						
						for (int i = 0; i < cntItems; i++)
						{
							View cellView = view.getChildAt(i);
							
							// Only cells still at the dimmed alpha, that is, lazily filled ones,
							// are reloaded.
							if (this.__scrollingAlpha == cellView.getAlpha())
							{
								cellView.setAlpha(1);
								this._loadCellView(i + offset, cellView);
							}
						}
					}
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void reloadData()
	{
		this.notifyDataSetChanged();
	}
	
	public void reloadRow(int position)
	{
		// need to find out if view is visible
		if (this.__listView == null)
			return;
		
		try
		{
			// get visible views
			int offset = this.__listView.getFirstVisiblePosition();
			int cntVisibleItems = this.__listView.getChildCount();
			
			// Maps the row to its child index; row 15 with the first visible row at 12 gives child
			// 3. Rows outside the visible window are skipped, because getView binds them when they
			// appear.
			int start = position - offset;
			if (start >= 0 && start < cntVisibleItems)
			{
				View cellView = this.__listView.getChildAt(start);
				if (cellView != null)
				{
					this._loadCellView(position, cellView);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void removeRow(int position)
	{
		try
		{
			this.__dataSource.remove(position);
			this.reloadData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setDataSource(List<E> dataSource)
	{
		// reset data source
		this.__dataSource = dataSource;
		// The list is kept as given, not copied here; a null list makes getCount return 0.
		this.reloadData();
	}
	
	public void updateRow(int position, E elem)
	{
		try
		{	
			// Replaces the element at the same position and refreshes only its visible cell rather
			// than notifying the whole adapter.
			this.__dataSource.remove(position);
			this.__dataSource.add(position, elem);
			this.reloadRow(position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected abstract void _loadCellView(int position, View convertView);
	protected abstract void _lazyCellView(int position, View convertView);
	protected abstract View _newCellView();
}
