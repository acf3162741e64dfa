/*
 * Handles a tap on one public-account menu item. Leaf items whose menuType is not 1 act by type
 * and also dismiss the menu that holds the row. Type 4 hands the item to the activity as a
 * message, 2 opens the item's URL in ZircoBrowserActivity, 3 launches the external app named by
 * the item, and 5 opens the group chat named by the item. Any other item, either type 1 or
 * non-leaf, opens its sub-menus in a new PopMenu anchored to the tapped row. Nothing happens
 * without both the item and the activity's public account.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.moa.pubaccount.activity.ZircoBrowserActivity;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.PubAccountMenuItem;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class PubAccMenuClickListener implements View.OnClickListener {

	private Context context;

	private PubAccMsgActivity activity;

	private PubAccountMenuItem menuItem;

	private PubAccount account;

	private PopMenu parentMenu;

	public PubAccMenuClickListener(PubAccMsgActivity act,
                                   PubAccountMenuItem menu, PopMenu parPopMenu) {
		this.activity = act;
		this.parentMenu = parPopMenu;
		this.context = act;
		menuItem = menu;
		if(act != null)
		{
		    // The account is read once here, so a click uses the activity's account as it was when
		    // the row was built.
		    account = act.getPubAccount();
		}
	}

	@Override
	public void onClick(View view) {
		UcsLogger.logDebug("PubAccMenuClickListener","CLICK menu[" + menuItem + "] pubAccount[" + account + "]");

		if ((menuItem == null) || (account == null)) {
			return;
		}
		if ((menuItem.menuType != 1) && menuItem.isLeaf) {

			if (menuItem.menuType == 4) {
				if (activity != null) {
					activity.putPubAccMsg(7, menuItem);
				}
				dismissParentMenu();
			} else if (menuItem.menuType == 2) {
				// This branch, like types 3 and 5, reads activity.chatTag, so it needs a non-null
				// activity.
				EventBus.getDefault().post(new ChatViewMonitorEvent(activity.chatTag, 1));
				dismissParentMenu();
				LinkMessageContent linkInfo = new LinkMessageContent();
				linkInfo.setAppType(1);
				// The menu id fills both the message id and the sub-message id of the link, and
				// the item text becomes its title.
				linkInfo.setMsgId(menuItem.menuId);
				linkInfo.setSubMsgId(menuItem.menuId);
				linkInfo.setIsPublic(0);
				linkInfo.setReserve1("");
				linkInfo.setReserve2("");
				linkInfo.setReserve3("");
				linkInfo.setTitle(menuItem.text);
                linkInfo.setLinkUrl(menuItem.content);
				linkInfo.setForward(1);
				linkInfo.setPubAccId(account.uri);

				Intent intent = new Intent(context, ZircoBrowserActivity.class);
                intent.putExtra("linkMsg", linkInfo);
                String accountDisplayName = PsDataCache.getPubAccountDisplayName(account.uri);
                intent.putExtra("pubAccName", accountDisplayName);
				context.startActivity(intent);
				
			} else if (menuItem.menuType == 3) {

				MainService.getUserUri();

				String strPackagename = menuItem.content;// 包名
				if (!TextUtils.isEmpty(strPackagename)) {
					if (SipDeviceUtil.isPackageInstalled(context, strPackagename)) {
						Intent mIntent = new Intent();
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The target is an explicit component, with the package taken from content
						// and the class from activeEntry. It starts in a new task, with the
						// account number, the user URI hash and appParam as extras.
						mIntent.setComponent(new ComponentName(
								strPackagename, menuItem.activeEntry));
						mIntent.putExtra("USER_ID",
								MainService.getAccountNumber());
						mIntent.putExtra("USER_NAME",
								MainService.getUserUriHash());
						mIntent.putExtra("USER_PIC_PATH", "");
						mIntent.putExtra("EXTRA_DATA", menuItem.appParam);
						// startActivity is wrapped because a class that is missing or not exported
						// in the installed package makes it throw. The error is logged and the
						// menu still closes.
						try {
						    EventBus.getDefault().post(new ChatViewMonitorEvent(activity.chatTag, 1));
							context.startActivity(mIntent);
						} catch (Exception e) {
							e.printStackTrace();
							UcsLogger.logError("PubAccMenuClickListener","start app exception:" + e.getMessage());
						}
					} else {
						String str = context
								.getString(R.string.notify_app_message);
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						UcsLogger.logDebug("PubAccMenuClickListener","app is not install ! packagename:" + strPackagename);
					}
				} else {
					String str = context
							.getString(R.string.notify_app_message);
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					UcsLogger.logError("PubAccMenuClickListener","packagename is null !");
				}
				dismissParentMenu();
				
			} else if (menuItem.menuType == 5) {
				
				String groupUri=menuItem.content;
				// Only a group that GroupDataCache reports as valid opens a chat; otherwise a
				// short toast shows. The menu closes either way.
				if (GroupDataCache.getValidGroup(groupUri)!=null) {
					EventBus.getDefault().post(new ChatViewMonitorEvent(activity.chatTag, 1));
					MessageHelper.startChatActivity(context, new MessageInfo(groupUri, 1, ""));
				} else {
					Toast.makeText(context, R.string.group_no_exists, Toast.LENGTH_SHORT).show();
				}
				dismissParentMenu();
			}

		} else {

			// The sub-menu is sized from the tapped row's width plus 10 and anchored to that row,
			// while the menu holding the row stays open.
			this.parentMenu = new PopMenu(activity,
					menuItem.getSubMenus(), view.getWidth() + 10, 0);
			parentMenu.show(view);
		}

	}

	private void dismissParentMenu() {
		if (parentMenu != null) {
			parentMenu.dismiss();
		}
	}

}
