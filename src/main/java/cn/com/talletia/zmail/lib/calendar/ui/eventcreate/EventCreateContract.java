package cn.com.talletia.zmail.lib.calendar.ui.eventcreate;

import android.content.Intent;
import android.view.View;

import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.calendar.EventInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.CalendarEventView;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;

import java.util.List;

/**
 * Contract for event creation: EventCreateView holds the screen logic, EventCreatePresenter2 draws
 * the content and builds the entities to save.
 */
public interface EventCreateContract {
    /**
     * Any implementation also receives server results, since this extends ServerCallback.
     */
    interface EventCreateView extends ServerCallback {
        void handleIntent(Intent intent);

        boolean isEditMode();

        void showSaveError();

        void showLoading();

        void dismissProgress();

        void showTimeZoneInfo(String type, String value, T_ZM_TimeZone zone);

        void onItemClick(View v, int position);

        boolean isItemChecked(int position);

        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }
    /**
     * Extends CalendarEventView. Its methods draw fields and lists, or build the event and
     * reminder to save.
     */
    interface EventCreatePresenter2 extends CalendarEventView {
        void showEventInfo(EventInfo info);

        /**
         * 绘制隐藏或显示项目
         * @param provider 提供者
         */
        void showActionItems(ActionItemProvider provider);

        /**
         * 绘制参与者列表
         * @param contactInfos 参与者列表
         */
        void showParticipants(List<T_ZM_ContactInfo> contactInfos);

        /**
         * 绘制普通时间
         * @param start 开始时间
         * @param end 结束时间
         */
        void showRange(int start, int end);

        /**
         * 绘制字段
         * @param field 字段名称
         * @param value 字段值——绘制字段内容
         */
        void showEventField(String field, String value);

        /**
         * 绘制说明内容
         * @param note 说明
         */
        void showNote(String note);

        /**
         * 绘制邀请的人
         * @param contactInfos 参与者列表
         */
        void showInvitees(List<T_ZM_ContactInfo> contactInfos);

        /**
         * 获取字段的序号
         * @param field 字段名称
         * @return 序号
         */
        int getFieldIndex(String field);

        /**
         * 绘制子标题
         * @param date 子标题
         */
        void showSubtitle(String date);

        /**
         * 配置标签
         */
        void showTags(List<NoteTagInfo> noteTagInfos);

        /**
         * Takes an already built event, so buildEventInfo has to run first.
         */
        T_CAL_RemindInfo buildRemindInfo(T_CAL_EventInfo eventInfo, EventTime startTime, EventTime endTime);

        /**
         * The contact lists and isRepeat come from the caller, so participants and invitees are
         * fixed at the moment this is called.
         */
        T_CAL_EventInfo buildEventInfo(String type, List<T_ZM_ContactInfo> participates, List<T_ZM_ContactInfo> invites, boolean isRepeat);
    }
}
