/*
 * RecyclerView decoration that gives each item vertical offsets built from half the divider height
 * and paints a solid color bar under every attached child. getItemOffsets sets the gaps by
 * position and skips view types excluded at construction. onDraw paints the bars through
 * drawHorizontal, and both read the same height field.
 */
package cn.com.talletia.app.settings.old.personinfo.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的分割线
 *  需要把分割线添加到Recyclerview上
 * 
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable mDivider;
	private int mDividerHeight;
	private int mDividerWidth;

	/**
	 * Used as a set keyed by view type; a value only has to be non-null for the lookup in
	 * getItemOffsets to treat that type as excluded.
	 */
	private SparseArray<String> mExcludeViewType = new SparseArray<>();

	public DividerItemDecoration(@ColorInt int color, int dividerWidth, int dividerHeight, int... excludeViewType) {
		mDivider = new ColorDrawable(color);
		mDividerWidth = dividerWidth;
		mDividerHeight = dividerHeight;

		// Duplicate types overwrite the same key, and an empty varargs excludes nothing.
		for (int i : excludeViewType) {
			mExcludeViewType.put(i, String.valueOf(i));
		}
	}

	public DividerItemDecoration(@ColorInt int color) {
		// Defaults to a height of 2 pixels and excludes only view type -1.
		this(color, 2, 2, -1);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int childAdapterPosition = parent.getChildLayoutPosition(view);


		// 如果不是被排除的 viewType，就设置对应的偏移，否则设置 0
		if (mExcludeViewType.get(parent.getAdapter().getItemViewType(childAdapterPosition)) == null) {
			int itemCount = parent.getAdapter().getItemCount();
			boolean isFirstRaw = isFirstRaw(childAdapterPosition);
			boolean isLastRaw = isLastRaw(childAdapterPosition, itemCount);
			// With height 2, the first item gets 1 pixel below, the last gets 1 above, and middle
			// items get 1 on each side, so neighbors sit 2 apart. Integer division turns an odd
			// height such as 3 into gaps of 2. A single item counts as first because that check
			// runs before the last-item check.
			if (isFirstRaw) {
				outRect.set(0, 0, 0, mDividerHeight / 2);
			} else if (isLastRaw) {
				outRect.set(0, mDividerHeight / 2, 0, 0);
			} else {
				outRect.set(0, mDividerHeight / 2, 0, mDividerHeight / 2);
			}
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawHorizontal(c, parent);
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		c.save();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			if (child == null) {
				break;
			}

			int left = child.getLeft();
			// The bar starts at the child's bottom edge, runs down by the full divider height and
			// spans the child's width.
			int top = child.getBottom();

			int right = child.getRight();
			int bottom = top + mDividerHeight;

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
		c.restore();
	}

	private boolean isFirstRaw(int position) {
		return position < 1;
	}

	private boolean isLastRaw(int position, int itemCount) {
		return position + 1 == itemCount;
	}
}
