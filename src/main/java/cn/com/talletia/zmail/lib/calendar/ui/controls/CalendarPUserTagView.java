/*
 * Lays out contact tags in flowing rows inside a RelativeLayout, colouring each by its conflict
 * state and, when asked, showing a reply-status icon. setDatas stores a copy of the list,
 * re-sorted by reply status when status is shown, and calls layoutTags. layoutTags inflates one
 * item per contact and sizes it to half the available width, or to its text if that is wider. It
 * then chains relative-position rules so items flow left to right and wrap below the previous
 * row's first item. layoutTags does nothing until the first global layout has happened, and it
 * runs again on each draw, rebuilding every child from the stored list.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarPUserTagView extends RelativeLayout {
    //布局
    private LayoutInflater inflater;
    //itemView间隔
    private int itemMargin;
    //事件监听
    private OnItemListener itemListener;
    //标签允许显示的最大宽度 默认为手机屏幕宽度 - 22dp
    private int availableWidth;
    private ViewTreeObserver treeObserver;
    private List<T_ZM_ContactInfo> datas = new ArrayList<>();
    // 是否已完成首次布局
    private boolean laidOut = false;
    /**
     * Set by setDatas; when false, bindStatus hides every reply icon.
     */
    private boolean showStatus = false;
    /**
     * Defers the first layoutTags until a global layout pass has run. It seeds availableWidth from
     * the screen width, and onMeasure or onSizeChanged later replace that with this view's own
     * width.
     */
    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        treeObserver = getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!laidOut) {
                    laidOut = true;
                    layoutTags();
                }
            }
        });
        itemMargin = dpToPx(context, 5);
        availableWidth = context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 11 * 2);


    }

    public CalendarPUserTagView(Context context) {
        super(context, null);
        init(context);
    }

    public CalendarPUserTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarPUserTagView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        availableWidth = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        // A measured width of 0 or less keeps the previous availableWidth instead of collapsing it
        // to nothing.
        if (measureWidth <= 0) {
            return;
        }
        // 标签允许所占的最大宽度
        availableWidth = measureWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each call rebuilds the tags from datas using the current availableWidth.
        layoutTags();
    }

    /**
     * 布局tags
     */
    private void layoutTags() {
        if (!laidOut) {
            return;
        }

        // All children are removed first because each pass rebuilds every item from datas.
        this.removeAllViews();
        float occupiedWidth = getPaddingLeft() + getPaddingRight(); // 所占的宽度
        int itemHeight = dpToPx(getContext(), 20f); // 标签高度
        T_ZM_ContactInfo tag;
        // View ids start at 1 and grow by one per item, so the previous item's id is always viewId
        // - 1, which is what position holds. rowFirstId is the id of the current row's first item,
        // and belowId is the id that the next wrapped row is placed below.
        int viewId = 1;
        int rowFirstId = 1;
        int belowId = 1;
        tag = null;
        for (final T_ZM_ContactInfo contactInfo : datas) {
            final int position = viewId - 1;
            View itemView = inflater.inflate(R.layout.item_gridview_user_show, null);
            ImageView status = (ImageView) itemView.findViewById(R.id.image);
            final TextView tv = (TextView) itemView.findViewById(R.id.text_name);
            itemView.setId(viewId);
            // bindStatus runs before bindName because bindName may hide the status icon again. The
            // icon's final visibility then picks the text padding below.
            bindStatus(contactInfo, status, tv);

            bindName(contactInfo, status, tv);

            final String tagText = tv.getText().toString();
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemListener != null) {
                        // position is the index in datas, which may be sorted and padded, not in
                        // the caller's original list.
                        itemListener.onItemClick(v, contactInfo, position);
                    }
                }
            });

            int padding = 5;
            if (status.getVisibility() == VISIBLE) {
                padding = 9;
            }
            // 获取tag的宽度
            float tagWidth = tv.getPaint().measureText(tagText) + ViewUtils.dpToPx(getContext(), padding);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, itemHeight);
            lp.bottomMargin = itemMargin;
            // 默认占半行，文字过长时按文字宽度
            float itemWidth = availableWidth / 2.0f - itemMargin * 2;
            if (!(tagWidth < itemWidth)) {
                itemWidth = tagWidth + itemMargin * 2;
            }
            lp.width = (int) itemWidth;
            //当前tag宽度+当前行的宽度 >= 可用宽度，换行
            if (availableWidth <= occupiedWidth + itemWidth) {
                // Rule 3 is RelativeLayout.BELOW. The very first item has no earlier row, so it
                // gets no BELOW rule even when it alone exceeds the width.
                if (tag != null) {
                    lp.addRule(3, belowId);
                }

                occupiedWidth = (float) (getPaddingLeft() + getPaddingRight());
                rowFirstId = viewId;
                // belowId is updated only after the rule above is added, so the following row goes
                // below this row's first item.
                belowId = rowFirstId;
            } else {
                // Rule 6 is ALIGN_TOP and rule 1 is RIGHT_OF. Later items in a row share the first
                // item's top edge and sit to the right of the item before them.
                lp.addRule(6, rowFirstId);
                if (viewId != rowFirstId) {
                    // 不是一行的第一个tag 就将layoutParams的RIGHT_OF 设置成前一个
                    lp.addRule(1, position);
                    lp.leftMargin = itemMargin;
                    occupiedWidth += (float) lp.leftMargin;
                }
            }

            occupiedWidth += itemWidth;
            addView(itemView, lp);
            viewId++;
            tag = contactInfo;
        }

    }

    /**
     * Shows the key with the user id appended; for example, key "Li" and id "1024" give "Li1024".
     * The key is left alone when it already ends with the id. If either is empty, the email is
     * shown instead. With no email, the text stays unchanged and the status icon is hidden.
     */
    private void bindName(T_ZM_ContactInfo contactInfo, ImageView status, TextView tv) {
        String name = contactInfo.getKey();
        String number = contactInfo.getUserId();
        String email = contactInfo.getEmail();
         if (TextUtils.isEmpty(number) || TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(email)) {
                status.setVisibility(GONE);
             } else {
                tv.setText(email);
             }
        } else {
            if (!name.endsWith(number)) {
                name = name + number;
             }
            tv.setText(name);
         }
    }

    /**
     * Text colour follows conflict priority: scheduled wins over disturb, and only a contact with
     * neither gets the no-conflict colour. The icon is shown only when showStatus is set and the
     * reply status is "1", "2" or "0"; any other value, including null, hides it.
     */
    private void bindStatus(T_ZM_ContactInfo contactInfo, ImageView status, TextView tv) {
        if (contactInfo.isScheduled()) {
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.schedule_conflict_color));
        } else if (contactInfo.isDisturb()) {
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.disturb_conflict_color));
        } else {
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.no_conflict_color));
        }

        if (CalendarPUserTagView.this.showStatus) {
            String receiveStatus = contactInfo.getEventReceiveStatue();
            if ("1".equals(receiveStatus)) {
                status.setImageResource(R.drawable.ic_receive);
                status.setVisibility(VISIBLE);
            } else if ("2".equals(receiveStatus)) {
                status.setImageResource(R.drawable.ic_refuse);
                status.setVisibility(VISIBLE);
            } else if ("0".equals(receiveStatus)) {
                status.setImageResource(R.drawable.ic_unhandle);
                status.setVisibility(VISIBLE);
            } else {
                status.setVisibility(GONE);
            }
        } else {
            status.setVisibility(GONE);
        }
    }


    /**
     * 设置标签数据，无需调用invalidate()
     */
    public void setDatas(List<T_ZM_ContactInfo> datas , boolean showStatus) {
        // A null list is ignored and keeps the current tags, while an empty list leaves no tags.
        // The entries are copied into a new list, so later changes by the caller don't reach this
        // view.
        if (datas == null) {
            return;
        }

        this.datas = new ArrayList<>();
        if(showStatus) {
            datas = sortByStatus(datas);
        }
        if (!datas.isEmpty()) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        this.showStatus = showStatus;
        layoutTags();
    }

    /**
     * 根据参会人接受状态排序
     */
    private List<T_ZM_ContactInfo> sortByStatus(List<T_ZM_ContactInfo> datas) {
        // Groups contacts as accepted, rejected, then waiting, keeping input order inside each
        // group; contacts whose status is none of "1", "2" or "0" are left out. In the Chinese
        // locale, each group with an odd count gets one newly constructed contact appended; for
        // example, 3 accepted become 4. With two default-width tags per row, the next group then
        // starts on a new row.
        String language = LocaleConfig.getLanguage();
        List<T_ZM_ContactInfo> acceptedDatas = new ArrayList<>();
        List<T_ZM_ContactInfo> rejectedDatas = new ArrayList<>();
        List<T_ZM_ContactInfo> waitDatas = new ArrayList<>();
        List<T_ZM_ContactInfo> newDatas = new ArrayList<>();
        for (T_ZM_ContactInfo contactInfo : datas) {
            String receiveStatus = contactInfo.getEventReceiveStatue();
            if ("1".equals(receiveStatus)) {
                acceptedDatas.add(contactInfo);
            } else if ("2".equals(receiveStatus)) {
                rejectedDatas.add(contactInfo);
            } else if ("0".equals(receiveStatus)) {
                waitDatas.add(contactInfo);
            }
        }
        if (LanguageType.CHINA.toString().equals(language)) {
            int accept = acceptedDatas.size();
            int reject = rejectedDatas.size();
            int wait = waitDatas.size();
            // This single instance pads every odd group, so the result can hold it up to three
            // times.
            T_ZM_ContactInfo defaultContact = new T_ZM_ContactInfo();

            if (accept > 0 && accept % 2 != 0) {
                acceptedDatas.add(defaultContact);
            }

            if (reject > 0 && reject % 2 != 0) {
                rejectedDatas.add(defaultContact);
            }

            if (wait > 0 && wait % 2 != 0) {
                waitDatas.add(defaultContact);
            }
        }

        newDatas.addAll(acceptedDatas);
        newDatas.addAll(rejectedDatas);
        newDatas.addAll(waitDatas);
        return newDatas;
    }

    /**
     * 获取标签
     */
    public List<T_ZM_ContactInfo> getDatas() {
        // Returns the internal list itself, so changes made through it show up the next time
        // layoutTags runs.
        return datas;
    }

    /**
     * 清空所有标签
     */
    public void clearAll() {
        // Removes the views at once instead of waiting for the next layoutTags.
        datas.clear();
        removeAllViews();
    }

    /**
     * 将dp转成为px
     */
    private int dpToPx(Context context, float dpValue) {
        // Converts using the current display density; for example, 5dp at density 2 gives 10px,
        // and the fraction is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public void setOnItemListener(OnItemListener l) {
        itemListener = l;
    }

    /**
     * tag相关监听
     */
    public interface OnItemListener {
        // 点击
        void onItemClick(View v, T_ZM_ContactInfo data, int position);

     }
}
