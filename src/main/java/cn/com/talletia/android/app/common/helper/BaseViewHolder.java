package cn.com.talletia.android.app.common.helper;

/**
 * 
 *  AdapterView holder基础类
 *  <p>
 *  Description:这个文件用于描述{@link android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)}
 *  中的viewHolder.
 *  </p>
 *  
 */
public class BaseViewHolder
{

}
