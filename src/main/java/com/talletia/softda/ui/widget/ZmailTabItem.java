/*
 * A vertical tab view that inflates its own layout in each constructor and shows one of three
 * indicators, a static icon, a circular progress view or an indeterminate spinner, by toggling
 * visibility; showIcon, showProgress and showLoading each leave one visible. The tab id lives in
 * the view's tag, and isProgressVisible reports which indicator is current.
 */
package com.talletia.softda.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.aeow.R;

public class ZmailTabItem extends LinearLayout implements TabItem {

	private View iconView;
	private CircleProgress progressView;
	private ProgressBar loadingView;
	private TextView labelView;

	public ZmailTabItem(Context context) {
		super(context);
		initViews();
	}

	public ZmailTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ZmailTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// Inflating with this as root attaches the layout's children directly, so the lookups
		// below find them before any show method runs.
		inflate(getContext(), R.layout.app_view_progress_tab_item, this);
		setOrientation(LinearLayout.VERTICAL);
		iconView = findViewById(R.id.icon);
		progressView = (CircleProgress) findViewById(R.id.progressBar);
		loadingView = (ProgressBar) findViewById(R.id.loadingProgressBar);
		labelView = (TextView) findViewById(R.id.label);
	}

	/**
	 * 显示读取中状态
	 */
	public void showLoading() {
		iconView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示进度条
	 * 
	 * @param progress
	 *            0到1
	 */
	public void showProgress(float progress) {
		iconView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		// The 0-to-1 fraction is scaled by 100, so 0.25 is passed as 25.
		progressView.setProgress(progress * 100f);
	}

	/**
	 * 显示tab图标
	 */
	public void showIcon() {
		iconView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void setIconNormal(int normalResId) {
	}

	public void setIconSelected(int selectedResId) {
	}

	@Override
	public void setIconAlpha(float alpha) {

	}

	@Override
	public void setText(String text) {
		labelView.setText(text);
	}

	@Override
	public void setSelected(int pos) {
	}

	@Override
	public void setTabId(int id) {
		// Stored as a boxed Integer tag that getTabId reads back.
		setTag(id);
	}

	public int getTabId() {
		// If the tag is still unset, unboxing null throws NullPointerException.
		return (Integer) getTag();
	}

	public View getView() {
		return this;
	}

	/**
	 * 是否正在显示进度条，用于判断是否已经开始加载
	 */
	public boolean isProgressVisible() {
		// True after showProgress, false after showLoading or showIcon.
		return progressView.getVisibility() == View.VISIBLE;
	}
}
