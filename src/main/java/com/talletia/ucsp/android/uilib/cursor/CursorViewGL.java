package com.talletia.ucsp.android.uilib.cursor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.talletia.ucsp.android.support.util.ViewUtil;
import com.talletia.ucsp.framework.util.ByteUtil;

import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL variant of CursorView. Bracket size is fixed in GL units, and only the rect's centre moves
 * it.
 */
public class CursorViewGL extends GLSurfaceView 
{
	protected CursorRenderer _renderer = null;
	protected View _markedView = null;
	protected volatile Rect _currentRect = null;
	private final Timer _animationTimer = new Timer(true);
	protected float _strokeWidth = 3.0f;
	
	private class CursorRenderer implements Renderer
	{
		private float __rotate;
		/**
		 * Stay 0 until onSurfaceChanged. moveTranslate divides by half of each, so before that its
		 * float division gives infinite or NaN offsets.
		 */
		private int __width;
		private int __height;
		private float __ratio;
		
		public int color = Color.argb(102, 0, 0, 255);
		/**
		 * Start at 0, so the brackets are drawn at the surface centre until moveTranslate runs.
		 */
		private volatile float __translateX = 0.0f;
		private volatile float __translateY = 0.0f;
		
		@Override
		public void onDrawFrame(GL10 gl) 
		{
			// clear color and depth buffer
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			// enable vertices array	
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			
			// select modelview matrix
			gl.glMatrixMode(GL10.GL_MODELVIEW);
	        
	        // create vertices buffer
	        FloatBuffer topLeft = ByteUtil.getFloatBuffer(new float[]{-0.05f, 0.15f, 0.f,
													        		-0.15f, 0.15f, 0.f,
													        		-0.15f, 0.15f, 0.f,
													        		-0.15f, 0.05f, 0.f});
	        // Like topLeft, each buffer holds 4 vertices drawn as GL_LINES, which makes 2
	        // segments. For topLeft, one runs from (-0.05, 0.15) to the corner (-0.15, 0.15) and
	        // one from there to (-0.15, 0.05).
	        FloatBuffer topRight = ByteUtil.getFloatBuffer(new float[]{0.05f, 0.15f, 0.f,
									                                 0.15f, 0.15f, 0.f,
									                                 0.15f, 0.15f, 0.f,
									                                 0.15f, 0.05f, 0.f});
	        FloatBuffer bottomLeft = ByteUtil.getFloatBuffer(new float[]{-0.05f, -0.15f, 0.f,
								                                       -0.15f, -0.15f, 0.f,
								                                       -0.15f, -0.15f, 0.f,
								                                       -0.15f, -0.05f, 0.f});
	        FloatBuffer bottomRight = ByteUtil.getFloatBuffer(new float[]{0.05f, -0.15f, 0.f,
								                                        0.15f, -0.15f, 0.f,
								                                        0.15f, -0.15f, 0.f,
								                                        0.15f, -0.05f, 0.f});
	        
	        // -----------------------------------------------------------------------
			
			// set cursor color
			gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);
			// set cursor line width
			gl.glLineWidth(5.f);
			
			// reset coordinate system
			gl.glLoadIdentity();
			// move to designated position
			gl.glTranslatef(this.__translateX, this.__translateY, -1.1f);
			
			// draw top left corner
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, topLeft);
	        // The count is vertices, not lines, so 4 here means 2 segments.
	        gl.glDrawArrays(GL10.GL_LINES, 0, 4);
	        
	        // reset coordinate system
			gl.glLoadIdentity();
			// move to designated position
			gl.glTranslatef(this.__translateX, this.__translateY, -1.1f);
			
			// draw top right corner
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, topRight);
	        gl.glDrawArrays(GL10.GL_LINES, 0, 4);
	        
	        // reset coordinate system
			gl.glLoadIdentity();
			// move to designated position
			gl.glTranslatef(this.__translateX, this.__translateY, -1.1f);
			
			// draw bottom left corner
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bottomLeft);
	        gl.glDrawArrays(GL10.GL_LINES, 0, 4);
	        
	        // reset coordinate system
			gl.glLoadIdentity();
			// move to designated position
			gl.glTranslatef(this.__translateX, this.__translateY, -1.1f);
			
			// draw bottom right corner
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bottomRight);
	        gl.glDrawArrays(GL10.GL_LINES, 0, 4);
	        
	        // -----------------------------------------------------------------------
			
	        // finish to draw
	        gl.glFinish();
	        
	        // disable vertices array
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
	
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{
			// get screen's width and height
			this.__width = width;
			this.__height = height;
			// The frustum's x range is ±ratio against y ±1, so one GL unit spans the same pixels
			// on both axes and the brackets stay square.
			this.__ratio = (float)width / height;
			
			// set viewport according to screen's width and height
			gl.glViewport(0, 0, width, height);
			
			// select projection matrix
			gl.glMatrixMode(GL10.GL_PROJECTION);
			
			// reset projection to default
			gl.glLoadIdentity();
			
			// set coordinate system
			gl.glFrustumf(-this.__ratio, this.__ratio, -1, 1, 1, 10);
		}
	
		/**
		 * Clear alpha 0 together with the TRANSLUCENT surface format leaves everything except the
		 * brackets see-through.
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
			// turn off dithering
			gl.glDisable(GL10.GL_DITHER);
			// perspective correction hint
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			// clear color
			gl.glClearColor(0, 0, 0, 0);
			// culling back with OpenGL ES
			gl.glEnable(GL10.GL_CULL_FACE);
			// gradient shade
			gl.glShadeModel(GL10.GL_SMOOTH);
			// enable depth test
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
		
		/**
		 * Expects rect in this surface's pixel coordinates and uses only its centre.
		 */
		public void moveTranslate(Rect rect)
		{
			// get screen's origin location
			Point origin = new Point();
			origin.x = this.__width / 2;
			origin.y = this.__height / 2;
			
			// convert view's location to screen's coordinate system
			Rect tempRect = new Rect();
			tempRect.left = rect.left - origin.x;
			tempRect.top = rect.top - origin.y;
			tempRect.right = rect.right - origin.x;
			tempRect.bottom = rect.bottom - origin.y;
			
			// get view's centre pixel
			Point viewCentre = new Point();
			viewCentre.x = (tempRect.left + tempRect.right) / 2;
			viewCentre.y = (tempRect.top + tempRect.bottom) / 2;
			
			// translate OpenGL coordinate system
			this.__translateX = (float)viewCentre.x / origin.x * this.__ratio * 1.1f;
			// Offsets are the centre in units of half the surface, scaled to the frustum's half
			// spans (ratio * 1.1 by 1.1) at the drawing depth of 1.1, with y negated because GL y
			// points up. For example, on 1080x1920 a centre at (810, 480) gives half-surface
			// units (0.5, 0.5) before scaling.
			this.__translateY = (float)viewCentre.y / -origin.y * 1.1f;
			
			CursorViewGL.this.requestRender();
		}
	}
	
	/**
	 * The EGL config chooser and surface format are set before setRenderer, and setRenderMode
	 * after it, as GLSurfaceView requires.
	 */
	public CursorViewGL(Context context) 
	{
		super(context);
		
		// set on top rendering
		this.setZOrderOnTop(true);
		// RGBA 8888 with a 16-bit depth buffer
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// set transparent background
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		// generate renderer
		this._renderer = new CursorRenderer();
		// set surface renderer
		this.setRenderer(this._renderer);
		// only re-draw when requested
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * _currentRect must be non-null here. requestRender may be called from the Timer thread, and
	 * frames are drawn only on request.
	 */
	protected void _invalidateRenderer()
	{
		this._renderer.moveTranslate(this._currentRect);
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
			this.moveToRect(rect, true);
		}
	}
	
	public void moveToRect(Rect rect)
	{
		this.moveToRect(rect, false);
	}
	
	/**
	 * Same step rules as CursorView.moveToRect: 20 px steps by integer division, 5 ms apart,
	 * stopping at the last whole step.
	 */
	public void moveToRect(final Rect rect, Boolean animated)
	{
		if (rect != null)
		{
			if (this._currentRect != null && animated)
			{
				// schedule timer to move from origin to destination with animation
				
				TimerTask task = new TimerTask()
				{
					@Override
					public void run()
					{
						int width = rect.right - rect.left;
						int height = rect.bottom - rect.top;
						
						int deltaX = rect.left - _currentRect.left;
						int deltaY = rect.top - _currentRect.top;
						Rect originRect = _currentRect;
						
						if (deltaX != 0 && deltaY != 0)
						{
							// when moving in diagonal line
							
							int step = 20;
							int frequency = Math.abs(deltaX) / step;
							
							Rect currentRect = new Rect();
							currentRect.left = _currentRect.left;
							
							// calculate slope
							Float slope = (float)deltaY / deltaX;
							while (frequency-- > 0)
							{
								currentRect = new Rect(currentRect);
								if (deltaX > 0)
									currentRect.left += step;
								else
									currentRect.left -= step;
								
								// calculate position by slope
								currentRect.top = (int)(originRect.top + slope * (currentRect.left - originRect.left));
								currentRect.right = currentRect.left + width;
								currentRect.bottom = currentRect.top + height;
								
								// refresh current rect
								_currentRect = currentRect;
								// Each step sends the new centre to the renderer and requests one
								// frame.
								_invalidateRenderer();
								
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
							// when moving in rectangular line
							
							Rect currentRect = new Rect();
							currentRect.left = _currentRect.left;
							currentRect.top = _currentRect.top;
							
							int step = 20;
							if (deltaX == 0)
							{
								// from top to bottom or bottom to top
								
								int frequency = Math.abs(deltaY) / step;
								while (frequency-- > 0)
								{
									currentRect = new Rect(currentRect);
									if (deltaY > 0)
										currentRect.top += step;
									else
										currentRect.top -= step;
									
									currentRect.right = currentRect.left + width;
									currentRect.bottom = currentRect.top + height;
									
									// refresh current rect
									_currentRect = currentRect;
									_invalidateRenderer();
									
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
								while (frequency-- > 0)
								{
									currentRect = new Rect(currentRect);
									if (deltaX > 0)
										currentRect.left += step;
									else
										currentRect.left -= step;
									
									currentRect.right = currentRect.left + width;
									currentRect.bottom = currentRect.top + height;
									
									// refresh current rect
									_currentRect = currentRect;
									_invalidateRenderer();
									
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
				};
				// Animated calls share one Timer, so they run in turn, and each task reads
				// _currentRect only when it runs.
				this._animationTimer.schedule(task, 0);
			}
			else
			{
				// move to designated rect without animation
				this._currentRect = rect;
				this._invalidateRenderer();
			}
		}
	}
}
