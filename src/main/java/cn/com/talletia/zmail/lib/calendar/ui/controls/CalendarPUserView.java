/*
 * Shows a named block of meeting participants. It holds a CalendarPUserTagView of contact tags in
 * a bottom section, plus an optional line of schedule and disturb conflict counts inflated from a
 * ViewStub the first time it is needed. setContacts feeds the tag view and controls the bottom
 * section's visibility. setOnItemClickedLis links tag clicks back to indexes in the caller's own
 * contact list. Until an item listener is set, and again after detaching, this view intercepts
 * every touch so its children receive none.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.ViewsHelper;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.R;

import java.util.List;

public class CalendarPUserView extends LinearLayout  {

    CalendarPUserTagView tagView;
    private Context context;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    private TextView nameView;
    /**
     * The list last given to setContacts, kept so clicks can be mapped back to its indexes.
     */
    private List<T_ZM_ContactInfo> contacts ;
    /**
     * Set by setVisibleStatus; when false, setContacts leaves the bottom section hidden even for a
     * non-empty list.
     */
    private boolean visible = true;
    private OnItemClickedListener itemClickListener;


    private ViewStub conflictStub;//参会人冲突提示
    private TextView scheduleConflictView;
    private TextView disturbConflictView;

    public CalendarPUserView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CalendarPUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CalendarPUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        findViews();
    }

    /**
     * Gives two columns in the Chinese locale and one otherwise.
     */
    private int getGridNumColumns() {
        String language = LocaleConfig.getLanguage();
        if (!(LanguageType.CHINA.toString().equals(language))) {
            return 1;
        } else {
            return 2;
        }
    }

    private void findViews() {
        LayoutInflater.from(context).inflate(R.layout.view_calendar_puser_layout,this,true);
        tagView = (CalendarPUserTagView) findViewById(R.id.puser_tag_view);
        bottomLayout = (LinearLayout) findViewById(R.id.calendar_user_bottom_ll);
        topLayout = (LinearLayout) findViewById(R.id.calendar_user_top_ll);
        nameView = (TextView) findViewById(R.id.tv_name);
        conflictStub = (ViewStub) findViewById(R.id.meeting_invite_conflict_count_vs);

    }
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The same listener also goes on the top and bottom sections, so a tap on either fires it.
        bottomLayout.setOnClickListener(l);
        topLayout.setOnClickListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no item listener, this view takes every touch event itself, so the tags never
        // receive taps.
        if (itemClickListener == null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setText(List<T_ZM_ContactInfo> contacts) {
        setContacts(false, contacts);
        // setContacts may have shown the bottom section, so it is hidden again afterwards.
        bottomLayout.setVisibility(GONE);
    }

    public void setName(String tag) {
        nameView.setText(tag);
    }

    public void setContacts(boolean showStatus, List<T_ZM_ContactInfo> contacts) {
        if(contacts == null || contacts.isEmpty()) {
            bottomLayout.setVisibility(GONE);
            if(tagView != null) {
                tagView.clearAll();
            }
        } else {
            if(visible) {
                bottomLayout.setVisibility(VISIBLE);
            }
            if(tagView != null) {
                // The tag view is cleared before the new data goes in, and the item listener is
                // rebound so clicks map against the new list.
                tagView.clearAll();
                this.contacts = contacts;
                tagView.setDatas(contacts,showStatus);
                bindItemListener();
            }
        }
     }

    public void setVisibleStatus(boolean visible) {
        this.visible = visible;
        // Only hiding takes effect at once; showing again waits for the next setContacts call with
        // a non-empty list.
        if(!visible) {
           bottomLayout.setVisibility(GONE);
        }
    }

    public void setConflictCounts(int scheduleCount, int disturbCount){
        // With both counts at zero, the conflict line and both texts are hidden. Otherwise the
        // stub is inflated once, and each text shows its formatted count only when it is above
        // zero; for example, counts of 2 and 0 show only the schedule text.
        if(0 == scheduleCount && 0 == disturbCount){
            //隐藏所有
            ViewsHelper.setStubVisibility(conflictStub, View.GONE);
            ViewsHelper.setVisibility(scheduleConflictView, View.GONE);
            ViewsHelper.setVisibility(disturbConflictView, View.GONE);
        }else {
            inflateConflictViews();
            ViewsHelper.setStubVisibility(conflictStub, View.VISIBLE);
            if(0 < scheduleCount) {
                ViewsHelper.setVisibility(scheduleConflictView, View.VISIBLE);
                scheduleConflictView.setText(Html.fromHtml(getContext().getString(R.string.schedule_conflict_tip, scheduleCount)));
            } else {
                scheduleConflictView.clearComposingText();
                ViewsHelper.setVisibility(scheduleConflictView, View.GONE);
            }
            if(0 < disturbCount) {
                ViewsHelper.setVisibility(disturbConflictView, View.VISIBLE);
                disturbConflictView.setText(Html.fromHtml(getContext().getString(R.string.disturb_conflict_tip, disturbCount)));
            } else {
                disturbConflictView.clearComposingText();
                ViewsHelper.setVisibility(disturbConflictView, View.GONE);
            }
        }

    }

    private void inflateConflictViews() {
        // A ViewStub can be inflated only once, so a null scheduleConflictView marks that
        // inflation hasn't happened yet.
        if(scheduleConflictView == null) {
            View conflictLayout = conflictStub.inflate();
            scheduleConflictView = (TextView) ViewHelper.findById(conflictLayout, R.id.schedule_conflict_tv);
            disturbConflictView = (TextView) ViewHelper.findById(conflictLayout, R.id.disturb_conflict_tv);
        }
    }

    public void setOnItemClickedLis(OnItemClickedListener listener) {
        itemClickListener = listener;
        bindItemListener();
    }

    private void bindItemListener() {
        if(itemClickListener != null) {
            tagView.setOnItemListener(new CalendarPUserTagView.OnItemListener() {
                @Override
                public void onItemClick(View v, T_ZM_ContactInfo data, int position) {
                    if(itemClickListener != null) {
                        // The tag view reports a position in its own list, which may be re-sorted
                        // and padded, so the contact is looked up again by email in the caller's
                        // list. Example in the Chinese locale with status shown: the caller list
                        // [A waiting, B accepted] becomes the tags [B, pad, A, pad]. A click on A
                        // arrives as 2 and is mapped back to 0, and a -1 result drops the click.
                        position = indexOfContact(contacts,data);
                        if(position != -1) {
                            itemClickListener.onItemClicked(v, position);
                        }
                    }
                }
             });
        }
    }

    private int indexOfContact(List<T_ZM_ContactInfo> contacts ,T_ZM_ContactInfo data){
        if(contacts != null && !contacts.isEmpty()){
            for(int i=0;i<contacts.size();i++){
                // Matching is by email, so the first contact sharing that email wins.
                if(contacts.get(i).getEmail().equals(data.getEmail())) return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the item listener, so touches are intercepted again until
        // setOnItemClickedLis is called anew.
        clearItemListener();
    }

    public void clearItemListener() {
        itemClickListener = null;
    }

    public interface OnItemClickedListener {
        void onItemClicked(View v, int position);
    }

}
