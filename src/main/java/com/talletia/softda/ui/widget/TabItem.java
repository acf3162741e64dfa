/*
 * Contract for tab views: icon alpha, label text, selected position and numeric id.
 */
package com.talletia.softda.ui.widget;

public interface TabItem {
	public void setIconAlpha(float alpha);

	public void setText(String text);

	public void setSelected(int pos);

	public void setTabId(int id);
}
