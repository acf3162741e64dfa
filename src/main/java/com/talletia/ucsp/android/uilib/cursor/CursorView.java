/*
 * Draws four corner brackets around a rectangle in this view's coordinates to highlight another
 * view. markView converts the target's bounds into this view's space and moves there with
 * animation. moveToRect either jumps straight there and invalidates, or, when a previous rectangle
 * exists and animation is asked for, starts a one-shot Timer thread. That thread steps
 * _currentRect toward the target 20 px at a time, posting padded invalidations and sleeping 5 ms
 * per step. onDraw, synchronized on the view, reads _currentRect, and the animation swaps in each
 * new copy under the same lock. Nothing is drawn until markView has been given a non-null view.
 */
package com.talletia.ucsp.android.uilib.cursor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.ucsp.android.support.util.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("DrawAllocation")
public class CursorView extends View
{
	/**
	 * Read only by _configPaint, which the constructors call, so changing this later does not
	 * recolor the paint unless _configPaint runs again.
	 */
	public int color = Color.argb(255, 0, 0, 255);
	
	protected Paint _p = null;
	protected View _markedView = null;
	protected Rect _currentRect = null;
	/**
	 * Sets the line width and pads every invalidated region, so the part of the stroke outside the
	 * rectangle is redrawn too.
	 */
	protected float _strokeWidth = 5.0f;
	/**
	 * Each animated call creates its own Timer and thread; holding this lock for a whole run makes
	 * those runs take turns instead of stepping _currentRect at the same time.
	 */
	private final Object _moveLock = new Object();
	
	public CursorView(Context context) 
	{
		super(context);
		
		// configure paint
		this._p = new Paint();
		this._configPaint();
	}
	
	public CursorView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// configure paint
		this._p = new Paint();
		this._configPaint();
	}
	
	protected void _configPaint()
	{
		// set color
		this._p.setColor(this.color);
		this._p.setStyle(Paint.Style.STROKE);
		this._p.setStrokeWidth(this._strokeWidth);
	}
	
	public Rect getCurrentRect()
	{
		return this._currentRect;
	}

	public void markView(View targetView)
	{
		if (targetView != null)
		{
			// convert location
			this._markedView = targetView;
			Rect rect = ViewUtil.convertRect(this._markedView, this);
			// Moves made through markView are always animated, apart from the first one, which has
			// no starting rectangle.
			this.moveToRect(rect, true);
		}
	}
	
	public void moveToRect(Rect rect)
	{
		this.moveToRect(rect, false);
	}
	
	public void moveToRect(final Rect rect, Boolean animated)
	{
		if (rect != null)
		{
			// Animation needs a starting rectangle; the first move, or any move without animation,
			// jumps straight to the target.
			if (this._currentRect != null && animated)
			{
				// schedule timer to move from origin to destination with animation
				
				final Timer timer = new Timer();
				TimerTask task = new TimerTask()
				{
					@Override
					public void run()
					{
						// this is the only task of its timer, so the timer thread ends after it
						timer.cancel();
						synchronized (_moveLock)
						{
						// The target's size is used for every step, so a size change shows in full
						// at the first step.
						int width = rect.right - rect.left;
						int height = rect.bottom - rect.top;
						
						// The deltas are read after the lock is taken, so a run queued behind an
						// earlier animation starts from wherever that one stopped.
						int deltaX = rect.left - _currentRect.left;
						int deltaY = rect.top - _currentRect.top;
						Rect originRect = _currentRect;
						
						if (deltaX != 0 && deltaY != 0)
						{
							// when moving in diagonal line
							
							int step = 20;
							// Steps are counted along x only, using integer division; for example,
							// a deltaX of 95 gives 4 steps covering 80 px, and a deltaX under 20
							// gives no steps.
							int frequency = Math.abs(deltaX) / step;
							
							// A copy of the stepped Rect is assigned to _currentRect each step, so
							// onDraw sees each position as it changes.
							Rect currentRect = new Rect();
							currentRect.left = _currentRect.left;
							
							// calculate slope
							Float slope = (float)deltaY / deltaX;
							while (frequency-- > 0)
							{
								if (deltaX > 0)
									currentRect.left += step;
								else
									currentRect.left -= step;
								
								// calculate position by slope
								currentRect.top = (int)(originRect.top + slope * (currentRect.left - originRect.left));
								currentRect.right = currentRect.left + width;
								currentRect.bottom = currentRect.top + height;
								
								// refresh current rect
								synchronized (CursorView.this) { _currentRect = new Rect(currentRect); }
								
								// Each invalidated region spans from the origin rectangle to the
								// current one, padded by the stroke width, so earlier corner
								// positions along the path are covered. postInvalidate is used
								// because this runs on the Timer thread.
								if (originRect.left < currentRect.left)
								{
									if (originRect.top < currentRect.top)
									{
										// from left top to right bottom
										CursorView.this.postInvalidate((int)(originRect.left - _strokeWidth), (int)(originRect.top - _strokeWidth), (int)(currentRect.right + _strokeWidth), (int)(currentRect.bottom + _strokeWidth));
									}
									else
									{
										// from left bottom to right top
										CursorView.this.postInvalidate((int)(originRect.left - _strokeWidth), (int)(currentRect.top - _strokeWidth), (int)(currentRect.right + _strokeWidth), (int)(originRect.bottom + _strokeWidth));
									}
								}
								else
								{
									if (originRect.top < currentRect.top)
									{
										// from right top to left bottom
										CursorView.this.postInvalidate((int)(currentRect.left - _strokeWidth), (int)(originRect.top - _strokeWidth), (int)(originRect.right + _strokeWidth), (int)(currentRect.bottom + _strokeWidth));
									}
									else
									{
										// from right bottom to left top
										CursorView.this.postInvalidate((int)(currentRect.left - _strokeWidth), (int)(currentRect.top - _strokeWidth), (int)(originRect.right + _strokeWidth), (int)(originRect.bottom + _strokeWidth));
									}
								}
								
								try
								{
									// Paces the steps; for example, 10 steps take at least 50 ms.
									Thread.sleep(5);
								}
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							// when moving in rectangular line
							
							Rect currentRect = new Rect();
							currentRect.left = _currentRect.left;
							currentRect.top = _currentRect.top;
							
							int step = 20;
							// Also taken when both deltas are 0; deltaY is then 0, which gives
							// zero steps, so nothing moves.
							if (deltaX == 0)
							{
								// from top to bottom or bottom to top
								
								int frequency = Math.abs(deltaY) / step;
								while (frequency-- > 0)
								{
									if (deltaY > 0)
										currentRect.top += step;
									else
										currentRect.top -= step;
									
									currentRect.right = currentRect.left + width;
									currentRect.bottom = currentRect.top + height;
									
									// refresh current rect
									synchronized (CursorView.this) { _currentRect = new Rect(currentRect); }
									
									if (originRect.top > currentRect.top)
									{
										// from bottom to top
										CursorView.this.postInvalidate((int)(currentRect.left - _strokeWidth), (int)(currentRect.top - _strokeWidth), (int)(originRect.right + _strokeWidth), (int)(originRect.bottom + _strokeWidth));
									}
									else
									{
										// from top to bottom
										CursorView.this.postInvalidate((int)(originRect.left - _strokeWidth), (int)(originRect.top - _strokeWidth), (int)(currentRect.right + _strokeWidth), (int)(currentRect.bottom + _strokeWidth));
									}
									
									try
									{
										Thread.sleep(5);
									}
									catch (InterruptedException e) 
									{
										e.printStackTrace();
									}
								}
							}
							else
							{
								// from left to right or right to left
								
								int frequency = Math.abs(deltaX) / step;
								// Horizontal move; top stays at the starting top for every step.
								while (frequency-- > 0)
								{
									if (deltaX > 0)
										currentRect.left += step;
									else
										currentRect.left -= step;
									
									currentRect.right = currentRect.left + width;
									currentRect.bottom = currentRect.top + height;
									
									// refresh current rect
									synchronized (CursorView.this) { _currentRect = new Rect(currentRect); }
									
									if (originRect.left > currentRect.left)
									{
										// from right to left
										CursorView.this.postInvalidate((int)(currentRect.left - _strokeWidth), (int)(currentRect.top - _strokeWidth), (int)(originRect.right + _strokeWidth), (int)(originRect.bottom + _strokeWidth));
									}
									else
									{
										// from left to right
										CursorView.this.postInvalidate((int)(originRect.left - _strokeWidth), (int)(originRect.top - _strokeWidth), (int)(currentRect.right + _strokeWidth), (int)(currentRect.bottom + _strokeWidth));
									}
									
									try
									{
										Thread.sleep(5);
									}
									catch (InterruptedException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						}
					}
				};
				// A delay of 0 runs the task at once on the Timer's background thread, so this
				// method returns before the animation finishes.
				timer.schedule(task, 0);
			}
			else
			{
				// move to designated rect without animation
				this._currentRect = rect;
				// invalidate, unlike postInvalidate, is meant to be called on the UI thread.
				this.invalidate();
			}
		}
	}
	
	/**
	 * Holding the view's lock while drawing pairs with the animation's locked swap of
	 * _currentRect, so each draw reads a single rectangle.
	 */
	@Override
	public synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (this._markedView != null)
		{
			Path path0 = new Path();
			Path path1 = new Path();
			Path path2 = new Path();
			Path path3 = new Path();
			
			// top left corner
			path0.moveTo(_currentRect.left, _currentRect.top);
			path0.lineTo(_currentRect.left + 15, _currentRect.top);
			
			path0.moveTo(_currentRect.left, _currentRect.top);
			path0.lineTo(_currentRect.left, _currentRect.top + 15);
			
			// top right corner
			path1.moveTo(_currentRect.right, _currentRect.top);
			path1.lineTo(_currentRect.right - 15, _currentRect.top);
			
			path1.moveTo(_currentRect.right, _currentRect.top);
			path1.lineTo(_currentRect.right, _currentRect.top + 15);
			
			// bottom left corner
			path2.moveTo(_currentRect.left, _currentRect.bottom);
			path2.lineTo(_currentRect.left + 15, _currentRect.bottom);
			
			path2.moveTo(_currentRect.left, _currentRect.bottom);
			path2.lineTo(_currentRect.left, _currentRect.bottom - 15);
			
			// bottom right corner
			path3.moveTo(_currentRect.right, _currentRect.bottom);
			path3.lineTo(_currentRect.right - 15, _currentRect.bottom);
			
			path3.moveTo(_currentRect.right, _currentRect.bottom);
			path3.lineTo(_currentRect.right, _currentRect.bottom - 15);
			
			path0.close();
			path1.close();
			path2.close();
			path3.close();
			
			canvas.drawPath(path0, _p);
			canvas.drawPath(path1, _p);
			canvas.drawPath(path2, _p);
			canvas.drawPath(path3, _p);
		}
	}
}
