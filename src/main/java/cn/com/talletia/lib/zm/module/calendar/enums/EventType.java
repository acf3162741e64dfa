/*
 * Lists calendar event types. Each type pairs a numeric string code with resource names for its
 * label icon, face icon, item background colour and filter icons. toString returns the code, and
 * fromString maps a code back through a static map, falling back to REMINED. Getters resolve the
 * stored names to resource ids at runtime in the caller's package, so a name with no matching
 * resource yields 0.
 */
package cn.com.talletia.lib.zm.module.calendar.enums;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：日历事件类型
 */
public enum EventType {
    /**
     * 全部
     */
    ALL("0","trans","trans","transparent","bg_pop_all_unselected","bg_pop_all_selected"),
    /**
     * 会议
     */
    MEETING("1","bg_calendar_meeting","ic_metting", "calendar_meeting","bg_pop_mettting_unselected","bg_pop_mettting_selected"),
    /**
     * 会议(兼容富文本)
     */
    MEETING_RICH("11","bg_calendar_meeting","ic_metting", "calendar_meeting","bg_pop_mettting_unselected","bg_pop_mettting_selected"),
    /**
     * 培训
     */
    TRAIN("2","bg_calendar_train","ic_train", "calendar_train","bg_pop_train_unselected","bg_pop_train_selected"),
    /**
     * 出差
     */
    BUSINESS("3","bg_calendar_business","ic_bussiness", "calendar_business","bg_pop_bussiness_unselected","bg_pop_bussiness_selected"),
    /**
     * 休假
     */
    VACATION("4","bg_calendar_vaction","ic_vaction", "calendar_vacation","bg_pop_vaction_unselected","bg_pop_vaction_selected"),
    /**
     * 提醒
     */
    REMINED("5","bg_calendar_remind","ic_receive", "calendar_remind","bg_pop_remind_unselected","bg_pop_remind_selected"),
    /**
     * 接待
     */
    RECEPT("6","","ic_recept", "","",""),
    /**
     * 占坑
     */
    TAKEUP("7","","","","",""),

    /**
     * The lone semicolon ends the constant list; new types go above it with all six constructor
     * arguments.
     */
    ;

    /**
     * Code returned by toString and used as the key in ENUM_MAP. It must be unique across
     * constants, because a duplicate would overwrite the earlier entry in the map. MEETING and
     * MEETING_RICH share all resources but differ here, "1" versus "11".
     */
    private String value;

    //日历面板事件标签图标
    private String labelIcon;

    //日历事件表情图标
    private String faceIcon;

    /**
     * Names a color resource, not a drawable; getItemBg looks it up under the "color" type.
     */
    private String itemBgRes;

    //筛选 未选中
    private String filterIconUnsel;
    //筛选 选中
    private String filterIconSel;

    /**
     * Filled once in the static block below, after all constants exist, and keyed by code; for
     * example, "3" maps to BUSINESS.
     */
    private static final Map<String, EventType> ENUM_MAP = new HashMap<>();

    static {
        for (EventType t : EventType.values()) {
            ENUM_MAP.put(t.toString(), t);
        }
    }

    EventType(String value, String labelIcon, String faceIcon, String itemBgRes, String filterIconUnsel, String filterIconSel) {
        this.value = value;
        this.labelIcon = labelIcon;
        this.faceIcon = faceIcon;
        this.itemBgRes = itemBgRes;
        this.filterIconUnsel = filterIconUnsel;
        this.filterIconSel = filterIconSel;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Unknown or null codes, for example "9", return REMINED instead of null. Callers therefore
     * cannot tell an unknown code from "5".
     */
    public static EventType fromString(String s) {
        EventType type = ENUM_MAP.get(s);
        if(type==null){
            return REMINED;
        }
        return type;
    }

    /**
     * 描述：获取事件类型对应的标签图标资源id
     * @param context 上下文环境
     * @return int 事件类型对应的标签图标资源id
     */
    public Integer getTypeCalendarLabelIcon(Context context) {
        return getResourceId(context,labelIcon,"drawable");
    }


    /**
     * 描述：获取事件类型对应的筛选图标
     * @param context 上下文对象
     * @return StateListDrawable 事件类型对应的筛选图标(选中，不选)
     */
    public StateListDrawable getFilterIcon(final Context context){
        int selectedResId = getResourceId(context,filterIconSel,"drawable");
        int unselectedResId = getResourceId(context,filterIconUnsel,"drawable");
        // getIdentifier 找不到资源时返回 0
        Drawable selectedDrawable = selectedResId <= 0 ? null : ContextCompat.getDrawable(context,selectedResId);
        Drawable unselectedDrawable = unselectedResId <= 0? null :  ContextCompat.getDrawable(context,unselectedResId);

        // 新建 图片状态 对象
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters because StateListDrawable uses the first state set that matches. Pressed
        // and selected must come before the empty set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, unselectedDrawable);

        return stateListDrawable;
    }

    /**
     * Returns 0 when no resource of that name and type exists in the app package.
     */
    public int getResourceId(Context context, String resourceName,String type){
        Resources resources = context.getResources();
        return resources.getIdentifier(resourceName, type, context.getPackageName());
    }


    /**
     * 描述：获取事件类型对应的表情图标资源id
     * @return int 事件类型对应的表情图标资源id
     */
    public int getFaceIcon(Context context){
        return getResourceId(context,faceIcon,"drawable");
    }

    public int getItemBg(Context context){
        return getResourceId(context,itemBgRes,"color");
    }


}
