/*
 * View holder for a contact row showing a name line and, optionally, an icon for how the contact
 * responded to an event. The status flag is fixed when the holder is created. The name is chosen
 * from the contact's key and user ID, falling back to the trimmed email when both are empty.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.zmail.lib.calendar.R;

public class UserShowViewHolder extends BaseAppRecyclerListViewHolder {

    private boolean showStatus;
    private ImageView statusIcon;
    private TextView nameText;

    public UserShowViewHolder(Context context, View itemView, boolean show) {
        super(context, itemView);
        showStatus = show;
    }

    @Override
    public void onPostBind(Object data) {
        // Data is cast directly, so anything other than a contact info object throws a
        // ClassCastException.
        bindContact((T_ZM_ContactInfo) data);
    }

    @Override
    public View createView(int viewType, ViewGroup parent, LayoutInflater inflater) {
        statusIcon = itemView.findViewById(R.id.image);
        nameText = itemView.findViewById(R.id.text_name);

        return itemView;
    }

    public void bindContact(T_ZM_ContactInfo contactInfo){

        // Status "1" shows the received icon, "2" the refused icon and "0" the unhandled icon; any
        // other value, including null, hides the icon.
        if (showStatus){
            statusIcon.setVisibility(View.VISIBLE);
            String status = contactInfo.getEventReceiveStatue();
            if("1".equals(status)) {
                statusIcon.setImageResource(R.drawable.ic_receive);
            } else if("2".equals(status)) {
                statusIcon.setImageResource(R.drawable.ic_refuse);
            }else if("0".equals(status)) {
                statusIcon.setImageResource(R.drawable.ic_unhandle);
            }else{
                statusIcon.setVisibility(View.GONE);
            }
        }else
            statusIcon.setVisibility(View.GONE);

        String display = contactInfo.getKey();
        String userId = contactInfo.getUserId();
        // With an empty key, the text is cleared and stays visible only if there is a user ID to
        // append next.
        if(TextUtils.isEmpty(display)) {
            nameText.setText("");
            nameText.setVisibility(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);
        } else {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(display);
        }
        // The user ID is appended unless the key already ends with it: key "Ann" and ID "a1" give
        // "Anna1", key "Ann a1" stays as it is, and an empty key with ID "a1" shows "a1".
        if((!TextUtils.isEmpty(display)) && (!TextUtils.isEmpty(userId)) && display.endsWith(userId)) {
            //keyValue与userId重复，不再添加userId
        } else if(!TextUtils.isEmpty(userId)) {
            nameText.append(userId);
        }

        // Only when key and ID are both empty is the trimmed email shown; if the email is empty
        // too, the name line stays hidden from the step above and the status icon is hidden as
        // well.
        if((null == display || TextUtils.isEmpty(display)) && (null == userId || TextUtils.isEmpty(userId))) {
            String email = contactInfo.getEmail();
            if(null == email || StringUtil.isEmpty(email)) {
                statusIcon.setVisibility(View.GONE);
            } else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(email.trim());
            }
        }
    }
}
