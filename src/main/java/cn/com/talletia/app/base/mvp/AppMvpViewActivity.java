/*
 * Empty subclass of BaseAppActivity that adds no members of its own.
 */
package cn.com.talletia.app.base.mvp;

import cn.com.talletia.app.base.activity.BaseAppActivity;

public class AppMvpViewActivity extends BaseAppActivity{
}
