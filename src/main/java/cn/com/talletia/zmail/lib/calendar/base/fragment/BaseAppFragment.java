/*
 * Declares no members of its own; calendar fragments reach BaseZMAppFragment through it.
 */
package cn.com.talletia.zmail.lib.calendar.base.fragment;

import cn.com.talletia.lib.zm.base.BaseZMAppFragment;

public abstract class BaseAppFragment extends BaseZMAppFragment {
}
