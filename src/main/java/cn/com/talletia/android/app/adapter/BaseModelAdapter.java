/*
 * Provides a generic ArrayAdapter base whose getView follows a fixed sequence: get a row view,
 * read its BaseViewHolder tag, then bind data and events through overridable hooks. The list given
 * to the constructor is held both by ArrayAdapter and in the data field, so changes made through
 * the adapter show through getData. Most other members forward to the BaseApplication singleton
 * for resources, dialogs, events, speech, async tasks and file encryption, so they need its
 * onCreate to have run. Static helpers set a ListView's height to the sum of its measured rows,
 * capped at a maximum.
 */
package cn.com.talletia.android.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.app.common.helper.BaseViewHolder;
import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.app.fragment.BaseDialogFragment;
import cn.com.talletia.android.common.asynctask.AsyncTaskManager;
import cn.com.talletia.android.common.asynctask.BaseAsyncTask;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses build rows by overriding initConvertView, initViews and initViewEvents; T is the row
 * item type.
 */
public abstract class BaseModelAdapter<T> extends ArrayAdapter<T>
{
    private static final String TAG = BaseModelAdapter.class.getSimpleName();
    
    /**
     * Built from the constructor's Context in both constructors and used for lookups by name, such
     * as the row backgrounds and the max-height integer.
     */
    protected ResourceUtil resourceUtil;
    
    /**
     * Set only by the four-argument constructor; otherwise it keeps the default 0.
     */
    protected int businessType;
    
    private int layoutResourceId;
    
    public int getLayoutResourceId()
    {
        return this.layoutResourceId;
    }
    
    /**
     * Same list object that is handed to ArrayAdapter, so clear, add and addAll on the adapter
     * change it too.
     */
    protected List<T> data;
    
    public BaseModelAdapter(Context context, int layoutResourceId,
            List<T> data)
    {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        resourceUtil = new ResourceUtil(context);
    }
    
    public BaseModelAdapter(Context context, int layoutResourceId,
            List<T> data, int businessType)
    {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.businessType = businessType;
        resourceUtil = new ResourceUtil(context);
    }
    
    /**
     * @return
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        return super.getCount();
    }
    
    /**
     * @param position
     * @return
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public T getItem(int position)
    {
        return super.getItem(position);
    }
    
    /**
     * @param item
     * @return
     * @see android.widget.ArrayAdapter#getPosition(java.lang.Object)
     */
    @Override
    public int getPosition(T item)
    {
        return super.getPosition(item);
    }
    
    /* 
    * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
    */
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The base initConvertView returns convertView unchanged, so a subclass must return a
        // non-null view whose tag is a BaseViewHolder; the cast and getTag below depend on that.
        convertView = initConvertView(position, convertView);
        BaseViewHolder baseViewHolder = (BaseViewHolder) convertView
                .getTag();
        T item = getItem(position);
        // Data binding runs before event wiring, so listeners attached in initViewEvents see views
        // already filled for this position.
        initViews(position, baseViewHolder, item);
        initViewEvents(position, baseViewHolder, item);
        return convertView;
    }
    
    /**
     * Hook for creating or recycling the row view and attaching its holder tag; the default does
     * neither.
     */
    protected View initConvertView(int position, View convertView)
    {
        return convertView;
    }
    
    protected void initViews(int position, BaseViewHolder holder, T item)
    {
    }
    
    protected void initViewEvents(int position, BaseViewHolder holder, T item)
    {
    }
    
    public List<T> getData()
    {
        return data;
    }
    
    /**
     * Replaces the adapter content with the given items; null leaves the adapter empty.
     */
    public void updateData(List<T> data)
    {
        if (data != null)
        {
            // Copies the incoming list first because clear() empties the adapter's backing list;
            // if the caller passed that same list, for example from getData, addAll would
            // otherwise add nothing. The copy goes into the parameter, so the data field still
            // points at the backing list.
            data = new ArrayList<T>(data);
        }
        clear();
        if (data != null)
        {
            addAll(data);
        }
    }
    
    public static interface OnCheckedStateChangedListener<T>
    {
        /**
         * Callback for rows whose checked state changes; it receives the affected item.
         */
        void OnCheckedStateChanged(T item);
    }
    
    /**
     * These resource helpers use the BaseApplication singleton's ResourceUtil, not the adapter's
     * own resourceUtil.
     */
    protected String getResourceString(int resId)
    {
        return BaseApplication.getInstance().getResourceString(resId);
    }
    
    protected int getResourceInteger(int resId)
    {
        return BaseApplication.getInstance().getResourceInteger(resId);
    }
    
    protected int getResourceColor(int resId)
    {
        return BaseApplication.getInstance().getResourceColor(resId);
    }
    
    protected String[] getResourceStringArray(int resId)
    {
        return BaseApplication.getInstance().getResourceStringArray(resId);
    }
    
    protected int[] getResourceIntArray(int resId)
    {
        return BaseApplication.getInstance().getResourceIntArray(resId);
    }
    
    protected Drawable getResourceDrawable(int resId)
    {
        return BaseApplication.getInstance().getResourceDrawable(resId);
    }
    
    protected Map<String, String> getResourceHashMap(int resId)
    {
        return BaseApplication.getInstance().getResourceHashMap(resId);
    }
    
    protected Map<Integer, String> getResourceIntegerHashMap(int resId)
    {
        return BaseApplication.getInstance().getResourceIntegerHashMap(resId);
    }
    
    public static boolean setListViewHeight(ListView listView)
    {
        // Integer.MAX_VALUE is widened to float, and the (int) cast in the three-argument overload
        // turns it back into Integer.MAX_VALUE, so in effect no cap is applied.
        return setListViewHeight(listView, Integer.MAX_VALUE);
    }
    
    public static boolean setListViewHeightByMaxHeightResId(ListView listView, int maxHeightResId)
    {
        // The resource integer is read as dp and converted to pixels before it is used as the cap.
        int maxHeight = listView.getContext().getResources().getInteger(maxHeightResId);
        return setListViewHeight(listView, ViewHelper.dip2px(listView.getContext(), maxHeight));
    }
    
    public void showDialogFragment(BaseDialogFragment dialogFragment)
    {
        // Relies on BaseApplication.setCurrentActivity having been set for the visible activity.
        BaseApplication.getInstance().getCurrentActivity().showDialogFragment(
                dialogFragment);
    }
    
    public void showDialogFragment(BaseDialogFragment dialogFragment, String tag)
    {
        BaseApplication.getInstance().getCurrentActivity().showDialogFragment(
                dialogFragment, tag);
    }
    
    public void postEvent(Object eventMsg)
    {
        BaseApplication.getInstance().postEvent(eventMsg);
    }
    
    public void speechText(int resId)
    {
        BaseApplication.getInstance().speechText(resId);
    }
    
    public void speechText(String text)
    {
        BaseApplication.getInstance().speechText(text);
    }
    
    /**
     * 设置listview高度
     * 
     * @param listView
     * @param maxHeight
     */
    public static boolean setListViewHeight(ListView listView, float maxHeight)
    {
        // Returns false without changing the height when the list has no adapter.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return false;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++)
        {
            // Each row is built fresh with no recycled view and measured with an unspecified spec,
            // so every item is created once more just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null)
            {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // The list must already have layout params, because their height field is overwritten
        // below.
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per gap between rows: 3 rows of 100 px with a 2 px divider give 300 +
        // 2*2 = 304. Math.max keeps an empty list at 0.
        totalHeight += listView.getDividerHeight() * Math.max(count - 1, 0);
        // With a cap of 250, the 304 px example is cut to 250 and true is returned. At or below
        // the cap the exact total is used and false is returned.
        boolean adjustHeight = totalHeight > (int) maxHeight;
        params.height = adjustHeight ? ((int) maxHeight) : totalHeight;
        listView.setLayoutParams(params);
        return adjustHeight;
    }
    
    protected void initVRowLeft(int position, View convertView)
    {
        // Even positions get the first corner background and odd positions the second, which gives
        // alternating rows. Both drawables are looked up by name through resourceUtil.
        if (position % 2 == 0)
        {
            convertView.setBackgroundResource(resourceUtil.getDrawableResourceId("bg_table_row_left_corners_1"));
        }
        else
        {
            convertView.setBackgroundResource(resourceUtil.getDrawableResourceId("bg_table_row_left_corners_2"));
        }
    }
    
    protected void setLayoutAnimation(ViewGroup viewGroup, int animationId)
    {
        BaseApplication.getInstance().getCurrentActivity().setLayoutAnimation(
                viewGroup, animationId);
    }
    
    /**
     * 给groupView 设置layoutAnimation
     * @param viewGroup
     * @param animationId
     * @param order 设置布局内的子视图的遍历顺序(默认：正序  
     * 如果是逆序，从最后一个位置开始绘制子视图  示例：LayoutAnimationController.ORDER_REVERSE)
     * @param delay 子视图动画的开始延迟的百分比 0--1
     */
    public void setLayoutAnimation(ViewGroup viewGroup, int animationId, int order, float delay)
    {
        BaseApplication.getInstance().getCurrentActivity().setLayoutAnimation(
                viewGroup, animationId, order, delay);
    }
    
    protected void executeAsyncTask(BaseAsyncTask<?, ?, ?> asyncTask)
    {
        AsyncTaskManager.execute(asyncTask);
    }
    
    /**
     * 返回在xml中的Listview的高度即listview_max_heigh_dp
     * @return
     */
    public int getListViewMaxHeight()
    {
        // Returns the raw integer from the named resource with no dp-to-pixel conversion, unlike
        // setListViewHeightByMaxHeightResId.
        return this.resourceUtil
                .getResourceInteger("listview_max_heigh_dp");
    }
    
    public boolean isOnLineModel()
    {
        return BaseApplication.getInstance().isOnLineModel();
    }
    
    public boolean isOffLineModel()
    {
        return BaseApplication.getInstance().isOffLineModel();
    }
    
    public BaseApplication getBaseApplication()
    {
        return BaseApplication.getInstance();
    }
    
    public FileStorageManager getFileStorageManager()
    {
        return getBaseApplication().getFileStorageManager();
    }
    
    public boolean encryptFile(File sourceFile, File targetFile)
    {
        // Delegates to the application-wide FileStorageManager, which was built with
        // BaseApplication's SECRET_KEY.
        return getFileStorageManager().encryptFile(sourceFile, targetFile);
    }
    
    public boolean decryptFile(File sourceFile, File targetFile)
    {
        return getFileStorageManager().decryptFile(sourceFile, targetFile);
    }
    
    /** getter method
     * @see #viewContainer
     * @return the viewContainer
     */
    public ViewGroup getViewContainer()
    {
        return viewContainer;
    }
    
    /** setter method 
     * @see #viewContainer
     * @param viewContainer the viewContainer to set
     */
    public void setViewContainer(ViewGroup viewContainer)
    {
        this.viewContainer = viewContainer;
    }
    
    /**
     * Null until setViewContainer is called.
     */
    protected ViewGroup viewContainer;
}
