/*
 * Click handler that dismisses the group-creation dialog held by its config, whatever view was
 * clicked.
 */
package cn.com.talletia.app.space.ui.activity

import android.view.View
import cn.com.talletia.app.space.ui.view.GroupCreateDialog

class CreateTeamTipClickListener(private val config: GroupCreateDialog.Config) : View.OnClickListener { override fun onClick(v: View?) = config.dialog.dismiss() }
