/*
 * Builds and owns the right side of the top bar: an end-aligned LinearLayout that lazily holds up
 * to three text buttons and five image buttons, each keyed by a ZMailTopBar id. createView
 * dispatches on ZMailTopBar's id lists, and the create methods build a child only on first
 * request. configureView styles and sizes each child, and the overridden addView inserts it at a
 * slot from computeChildIndex instead of appending. The fixed visual order is first text, first
 * image, second text, second image, third text, third image, then the fourth and fifth images at
 * the end, whatever order they are requested in. setText truncates labels to per-slot limits
 * before showing them.
 */
package cn.com.talletia.lib.zm.view.widget.topbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.calapplog.R;

/**
 * TopBar右布局
 *
 */
public class TopBarRightSection extends TopBarSection {

    /**
     * Context for building children, resolving colors and converting dp to pixels.
     */
    private Context context;

    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private ImageView fourthImageView;
    private ImageView fifthImageView;
    /**
     * Children are added only to this layout, and computeChildIndex relies on the non-null child
     * fields being exactly the children already inside it.
     */
    private LinearLayout layout;

    /* TextView限制长度*/
    private int firstTextMaxLength = 2;
    /**
     * These are the number of characters kept before "..." is appended: a first or second label
     * keeps 2, and a third label keeps 15.
     */
    private int secondTextMaxLength = 2;
    private int thirdTextMaxLength = 15;

    /**
     * parent is not used; ZMailTopBar adds this layout to itself.
     */
    public TopBarRightSection(Context context, final ViewGroup parent) {
        this.context = context;
        this.layout = new LinearLayout(context);
        this.layout.setId(ZMailTopBar.rightLayoutId);
    }

    @Override
    public View createView(int resId, int width, int height) {
        // contains boxes resId and compares by value, so any of the three text ids or five image
        // ids is routed.
        if (ZMailTopBar.rightTextIds.contains(resId)) {
            return createTextView(resId, width, height);
        } else if (ZMailTopBar.rightImageIds.contains(resId)) {
            return createImageView(resId, width, height);
        }
        return null;
    }

    @Override
    public View createTextView(int resId, int width, int height) {
        if (resId == ZMailTopBar.rightFirstTextId) {
            // The field is assigned before addView runs, but computeChildIndex only inspects slots
            // that come before this one, so the new view does not count itself.
            if (firstTextView == null) {
                firstTextView = new TextView(context);
                configureView(resId, firstTextView, width, height);
                addView(layout, resId, firstTextView);
            }
            return firstTextView;
        } else if (resId == ZMailTopBar.rightSecondTextId) {
            if (secondTextView == null) {
                secondTextView = new TextView(context);
                configureView(resId, secondTextView, width, height);
                addView(layout, resId, secondTextView);
            }
            return secondTextView;
        } else if (resId == ZMailTopBar.rightThirdTextId) {
            if (thirdTextView == null) {
                thirdTextView = new TextView(context);
                configureView(resId, thirdTextView, width, height);
                addView(layout, resId, thirdTextView);
            }
            return thirdTextView;
        }
        return null;
    }

    @Override
    public View createImageView(int resId, int width, int height) {
        if (resId == ZMailTopBar.rightFirstImageId) {
            if (firstImageView == null) {
                firstImageView = new ImageView(context);
                configureView(resId, firstImageView, width, height);
                addView(layout, resId, firstImageView);
            }
            return firstImageView;
        } else if (resId == ZMailTopBar.rightSecondImageId) {
            if (secondImageView == null) {
                secondImageView = new ImageView(context);
                configureView(resId, secondImageView, width, height);
                addView(layout, resId, secondImageView);
            }
            return secondImageView;
        } else if (resId == ZMailTopBar.rightThirdImageId) {
            if (thirdImageView == null) {
                thirdImageView = new ImageView(context);
                configureView(resId, thirdImageView, width, height);
                addView(layout, resId, thirdImageView);
            }
            return thirdImageView;
        } else if (resId == ZMailTopBar.rightFourthImageId) {
            if (fourthImageView == null) {
                fourthImageView = new ImageView(context);
                configureView(resId, fourthImageView, width, height);
                addView(layout, resId, fourthImageView);
            }
            return fourthImageView;
        } else if (resId == ZMailTopBar.rightFifthImageId) {
            // Same create-once rule as the other slots: a size passed after creation is ignored.
            if (null == fifthImageView) {
                fifthImageView = new ImageView(context);
                configureView(resId, fifthImageView, width, height);
                addView(layout, resId, fifthImageView);
            }
            return fifthImageView;
        }
        return null;
    }

    public View configureView(int resId, View view, int width, int height) {

        // New children have no params yet, so fresh ones are made and their width and height are
        // overwritten in pixels below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }

        if (ZMailTopBar.rightTextIds.contains(resId)) {
            TextView textView = (TextView) view;
            //设置文本背景
            textView.setBackgroundResource(R.drawable.topbar_btn_image);
            //设置文字颜色
            textView.setTextColor(ContextCompat.getColor(context, R.color.TBTitleColor));
            //设置文字大小
            textView.setTextSize(18);
            //设置文字居中
            textView.setGravity(Gravity.CENTER);
            //width为0，由content计算
            layoutParams.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtils.dpToPx(context, width);
            //height为0，默认32dp
            layoutParams.height = height == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, height);

            // The third text gets a 10 dp end margin instead of 5; every text gets a 5 dp start
            // margin.
            if (resId == ZMailTopBar.rightThirdTextId) {
                layoutParams.setMargins(ViewUtils.dpToPx(context, 5), 0, ViewUtils.dpToPx(context, 10), 0);
            } else {
                layoutParams.setMargins(ViewUtils.dpToPx(context, 5), 0, ViewUtils.dpToPx(context, 5), 0);
            }

            textView.setLayoutParams(layoutParams);

        } else if (ZMailTopBar.rightImageIds.contains(resId)) {
            ImageView imageView = (ImageView) view;
            //设置图片背景
            imageView.setBackgroundResource(R.drawable.topbar_btn_image);

            // Image sides default to a 32 dp square when given 0; otherwise the dp value is
            // converted. For text, by contrast, a width of 0 means WRAP_CONTENT.
            layoutParams.width = width == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, width);
            layoutParams.height = height == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, height);
            layoutParams.setMargins(ViewUtils.dpToPx(context, 5), 0, ViewUtils.dpToPx(context, 5), 0);

            imageView.setLayoutParams(layoutParams);
        }

        // The id makes findView, the base listener map and the ZMailTopBar constants agree.
        view.setId(resId);
        return view;
    }

    /**
     * End gravity pushes the children to the right edge. Since ZMailTopBar passes this layout
     * after adding it, its params normally exist, and it is stretched to the bar's full width and
     * height; only with no params would the width wrap instead.
     */
    public void setupLayout(ViewGroup parent) {
        this.layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        parent.setLayoutParams(layoutParams);
    }

    @Override
    public void setText(int resId, String textViewValue) {
        if (resId == ZMailTopBar.rightFirstTextId) {
            // textViewValue must not be null because its length is read, and the matching view
            // must already exist, which ZMailTopBar ensures through prepareView. Example: "Delete"
            // with limit 2 becomes "De...", while "OK" is shown unchanged.
            if (textViewValue.length() > this.firstTextMaxLength) {
                textViewValue = textViewValue.substring(0, this.firstTextMaxLength) + "...";
            }
            firstTextView.setText(textViewValue);
        } else if (resId == ZMailTopBar.rightSecondTextId) {
            if (textViewValue.length() > this.secondTextMaxLength) {
                textViewValue = textViewValue.substring(0, this.secondTextMaxLength) + "...";
            }
            secondTextView.setText(textViewValue);
        } else if (resId == ZMailTopBar.rightThirdTextId) {
            if (textViewValue.length() > this.thirdTextMaxLength) {
                textViewValue = textViewValue.substring(0, this.thirdTextMaxLength) + "...";
            }
            thirdTextView.setText(textViewValue);
        }
    }


    @Override
    public void setImageResource(int resId, int imageResourceId) {
        if (resId == ZMailTopBar.rightFirstImageId) {
            // The image for this id must already exist; ZMailTopBar creates it via prepareView
            // before calling here.
            firstImageView.setImageResource(imageResourceId);
        } else if (resId == ZMailTopBar.rightSecondImageId) {
            secondImageView.setImageResource(imageResourceId);
        } else if (resId == ZMailTopBar.rightThirdImageId) {
            thirdImageView.setImageResource(imageResourceId);
        } else if (resId == ZMailTopBar.rightFourthImageId) {
            fourthImageView.setImageResource(imageResourceId);
        } else if (resId == ZMailTopBar.rightFifthImageId) {
            fifthImageView.setImageResource(imageResourceId);
        }
    }

    @Override
    public View findView(int resId) {
        // Unlike the left section, the container id is not resolved here, so listeners and
        // visibility changes apply only to individual children.
        if (resId == ZMailTopBar.rightFirstTextId) {
            return firstTextView;
        }
        if (resId == ZMailTopBar.rightSecondTextId) {
            return secondTextView;
        }
        if (resId == ZMailTopBar.rightThirdTextId) {
            return thirdTextView;
        }
        if (resId == ZMailTopBar.rightFirstImageId) {
            return firstImageView;
        }
        if (resId == ZMailTopBar.rightSecondImageId) {
            return secondImageView;
        }
        if (resId == ZMailTopBar.rightThirdImageId) {
            return thirdImageView;
        }
        if (resId == ZMailTopBar.rightFourthImageId) {
            return fourthImageView;
        }
        if (resId == ZMailTopBar.rightFifthImageId) {
            return fifthImageView;
        }
        return null;
    }

    @Override
    public void addView(ViewGroup viewGroup, int resId, View view) {
        // Inserting at a computed index rather than appending keeps the fixed slot order when
        // children are created out of order.
        final int index = computeChildIndex(viewGroup, resId);
        viewGroup.addView(view, index);
    }

    public ViewGroup getLayout() {
        return this.layout;
    }

    /**
     * Finds the insert position for resId by walking back along the chain of earlier slots and
     * counting those already present. Example: with only the first text and second image present,
     * the third text asks for the second image's slot. That asks for the second text's slot, which
     * asks for the first image's slot, giving 1 because the first text exists. The second text and
     * first image are absent, so the index stays 1, and the second image exists, so the result is
     * 2, placing the third text after both.
     */
    private int computeChildIndex(final ViewGroup viewGroup, int resId) {
        int index;
        index = 0;
        // The first text always goes to position 0, and so does any id outside the chain.
        if (resId != ZMailTopBar.rightFirstTextId) {
            if (resId == ZMailTopBar.rightFirstImageId) {
                // viewGroup is null-checked only here and in the last two slots; the middle slots
                // inherit its effect through the recursion.
                if (viewGroup != null && firstTextView != null) {
                    index = 1;
                }
            } else if (resId == ZMailTopBar.rightSecondTextId) {
                //获取FirstImageView的index值
                index = computeChildIndex(viewGroup, ZMailTopBar.rightFirstImageId);
                if (firstImageView != null) {
                    index = index + 1;
                }
            } else if (resId == ZMailTopBar.rightSecondImageId) {
                //获取SecondTextView的index值
                index = computeChildIndex(viewGroup, ZMailTopBar.rightSecondTextId);
                if (secondTextView != null) {
                    index = index + 1;
                }
            } else if (resId == ZMailTopBar.rightThirdTextId) {
                //获取SecondImageView的index值
                index = computeChildIndex(viewGroup, ZMailTopBar.rightSecondImageId);
                if (secondImageView != null) {
                    index = index + 1;
                }
            } else if (resId == ZMailTopBar.rightThirdImageId) {
                //获取ThirdTextView的index值
                index = computeChildIndex(viewGroup, ZMailTopBar.rightThirdTextId);
                if (thirdTextView != null) {
                    index = index + 1;
                }
            } else if (resId == ZMailTopBar.rightFourthImageId) {
                //获取最后的index值
                if (viewGroup != null) {
                    // The fourth image goes last, or one place earlier when the fifth already
                    // exists so that the fifth stays at the end. Example: with the first text and
                    // fifth image present, count 2 minus 1 gives 1, so the fourth lands before the
                    // fifth.
                    index = viewGroup.getChildCount();
                    //但是ViewGroup已经有FifthImageView,需要后移动一位
                    if (fifthImageView != null) {
                        index = index - 1;
                    }
                }
            } else if (resId == ZMailTopBar.rightFifthImageId) {
                if (viewGroup != null) {
                    // The fifth image is always placed at the current end.
                    index = viewGroup.getChildCount();
                }
            }
        }
        return index;
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        // The base call empties the listener map first; each created child listed here then also
        // loses its OnClickListener, and slots never created are skipped.
        if (null != firstTextView) {
            this.firstTextView.setOnClickListener(null);
        }
        if (null != secondTextView) {
            this.secondTextView.setOnClickListener(null);
        }
        if (null != thirdTextView) {
            this.thirdTextView.setOnClickListener(null);
        }
        if (null != firstImageView) {
            this.firstImageView.setOnClickListener(null);
        }
        if (null != secondImageView) {
            this.secondImageView.setOnClickListener(null);
        }
        if (null != thirdImageView) {
            this.thirdImageView.setOnClickListener(null);
        }
    }
}
