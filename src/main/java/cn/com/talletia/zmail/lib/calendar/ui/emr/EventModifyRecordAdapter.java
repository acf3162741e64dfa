/*
 * Binds each ContactPair to a row showing the contact's display name, the pair's label reformatted
 * as a time, and an avatar loaded through the AvatarLoader module of the account given at
 * construction. A row whose item or contact is null is reset to blank text and the default head
 * image.
 */
package cn.com.talletia.zmail.lib.calendar.ui.emr;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ContactPair;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class EventModifyRecordAdapter extends BaseQuickAdapter<ContactPair, BaseViewHolder> {

    CalendarAccount account;

    public EventModifyRecordAdapter(CalendarAccount account, @Nullable List<ContactPair> data) {
        super(R.layout.item_list_event_modify_record, data);
        this.account = account;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactPair item) {
        View view = helper.itemView;
        ImageView headView = view.findViewById(R.id.id_record_contact_header);
        // Recycled rows would otherwise keep the previous record's text and image, so every field
        // is cleared explicitly.
        if (item == null || item.contact == null) {
            helper.setText(R.id.id_record_contact_info, "").setText(R.id.id_record_datetime, "");
            headView.setImageResource(R.drawable.lv_user_head_default);
            return;
        }
        helper.setText(R.id.id_record_contact_info, item.contact.getDisplayName())
                .setText(R.id.id_record_datetime, formatDateTime(item.label));

        //头像
        AccountModuleManager.getModule(account, AvatarLoader.class)
                .loadAvatar(headView.getContext(), item.contact.toAccountInfo(), headView);
    }

    String formatDateTime(String date) {
        // A null or empty label gives an empty string without calling the converter.
        if (TextUtils.isEmpty(date)) return "";
        // Reads the label as yyyy-MM-dd HH:mm:ss and shows it as MM/dd HH:mm, dropping the year
        // and the seconds.
        return DateFormatUtil.convertDateFormat(date, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm");
    }

    /**
     * True while the adapter still holds its initial empty list; the activity uses this to decide
     * whether cached records may be shown.
     */
    public boolean hasNoRecords() {
        return getData().isEmpty();
    }
}
