/*
 * Holds the three views of one contact row and fills them from a contact. The name shows the key,
 * the secondary text shows the user id or else the email, the avatar is fetched through the
 * current account's AvatarLoader, and a hovered state marks chosen contacts. The constructor must
 * get a row view that contains the three ids.
 */
package cn.com.talletia.zmail.lib.calendar.ui.contact;

import android.view.View;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;
import cn.com.talletia.zmail.lib.calendar.R;

public class ContactViewHolder {
    private final String tag = "ContactsViewHolder";
    public RoundRectangleImageView avatarView;
    public TextView nameView;
    public TextView uidView;

    public ContactViewHolder(View view) {
        avatarView = (RoundRectangleImageView) ViewHelper.findById(view, R.id.select_friend_and_group_icon_view);
        nameView = (TextView) ViewHelper.findById(view, R.id.select_friend_and_group_name_view);
        uidView = (TextView) ViewHelper.findById(view, R.id.select_friend_and_group_uid_view);
    }

    public void bindData(View contactWrapper, int position, T_ZM_ContactInfo contact) {
        String key = contact.getKey();
        String email = contact.getEmail();
        Logger2.logDebug(tag, " initViewData(" + key + ") ", contact);
        // An empty key clears the name, so the row never keeps text from an earlier bind.
        if (StringUtil.isNotEmpty(key)) {
            nameView.setText(key);
        } else {
            nameView.setText("");
        }
        // User id wins over email; when both are empty the uid text is left unchanged.
        if (StringUtil.isNotEmpty(contact.getUserId())) {
            uidView.setText(contact.getUserId());
        } else {
            if (!StringUtil.isEmpty(contact.getEmail())) {
                int len = email.length();
                uidView.setText(email);
                if (len > 11) {
                    String lastStr = email.substring(len - 11, len);
                    if (lastStr.equals("@co.example")) {
                        uidView.setText("");
                    }
                }
            }
        }

        loadAvatar(avatarView, contact);

        // Both hover flags follow the chosen state and are reset for contacts that are not chosen.
        if (contact.isChoosed()) {
            avatarView.setHovered(true);
            avatarView.setHovering(true);
            Logger2.info(tag, "addFriendView()+一个已选", new Object[]{});
        } else {
            avatarView.setHovered(false);
            avatarView.setHovering(false);
        }
    }

    /**
     * The contact's key, user id, email and name2 are packed into an AccountCredentials as token,
     * password, user and secret, which is what the account's AvatarLoader takes.
     */
    private void loadAvatar(RoundRectangleImageView imageView, T_ZM_ContactInfo contact) {
        AccountCredentials credentials = new AccountCredentials();
        credentials.setToken(contact.getKey());
        credentials.setPassword(contact.getUserId());
        credentials.setUser(contact.getEmail());
        credentials.setSecret(contact.getName2());
        AvatarLoader loader = AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), AvatarLoader.class);
        loader.loadAvatar(imageView.getContext(), credentials, imageView);
    }
}
