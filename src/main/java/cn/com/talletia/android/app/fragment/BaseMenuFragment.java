/*
 * Menu fragment built from a layout resource id given to the constructor. It inflates that layout
 * once and returns the cached rootView on later view creations. During initViewEvents it registers
 * itself as click listener on the back, download and upload layouts, each only if a subclass has
 * assigned it, since this class never looks them up. Clicks then arrive in onClick, which
 * subclasses override to act on the clicked view.
 */
package cn.com.talletia.android.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.talletia.android.resource.inflater.BaseLayoutInflater;

@SuppressLint("ValidFragment")
public class BaseMenuFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = "BaseMenuFragment";
	
	protected RelativeLayout rlBack, rlMenuDownload, rlMenuUpload;
	
	protected int menuLayoutResID;
	
	/**
	 * 拉取数据
	 */
	public static final int MENU_DOWNLOAD_DATA = 1;
	
	/**
	 * 上传数据
	 */
	public static final int MENU_UPLOAD_DATA = 2;
	
	/**
	 * 构造函数
	 * @param menuLayoutResID 菜单布局资源ID
	 */
	public BaseMenuFragment(int menuLayoutResID){
		super();
		this.menuLayoutResID = menuLayoutResID;
	}
	
	@Override
	protected View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached rootView is reused, so the layout id is inflated at most once per instance.
		if (rootView == null) {
			rootView = inflater.inflate(menuLayoutResID, container, false);
		} 
		
		return rootView;
	}
	
	
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		initRLBackEvent();
		initRLMenuDownload();
		initRLMenuUpload();
	}
	
	/**
	 * Each of the three init methods skips a null layout, so a layout a subclass never assigns
	 * simply gets no listener.
	 */
	protected void initRLBackEvent(){
		if (rlBack != null) {
			rlBack.setOnClickListener(this);
		}
	}
	
	protected void initRLMenuDownload(){
		if (rlMenuDownload != null) {
			rlMenuDownload.setOnClickListener(this);
		}
	}
	
	protected void initRLMenuUpload(){
		if (rlMenuUpload != null) {
			rlMenuUpload.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		view.getId();
	}  
}
