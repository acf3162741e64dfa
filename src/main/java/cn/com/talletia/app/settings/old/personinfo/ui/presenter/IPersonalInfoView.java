/*
 * View contract for the personal info screen. A presenter calls it to toggle loading, show a
 * message, and push user info, office location, phone card lists and province or city lists for
 * display.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.app.settings.netentity.UserInfo;
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean;
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean;
import cn.com.talletia.framework.base.mvp.BaseView;
import cn.com.talletia.router.officelocation.OfficeLocationInfo;

import java.util.ArrayList;

/**
 * Both phone card methods take the same list type; the docs split them into first display and
 * refresh after a successful update.
 */
public interface IPersonalInfoView extends BaseView {

	/**
	 * 隐藏
	 */
	void hideLoading();

	/**
	 * 显示
	 */
	void showLoading();

	/**
	 * alert提示
	 *
	 * @param message
	 *            标题
	 */
	void showMessage(String message);

	/**
	 * 显示人员信息
	 */
	void showUserInfo(UserInfo userInfo);

	/**
	 * 显示员工位置信息
	 */
	void showOfficeLocation(OfficeLocationInfo userInfo);

	/**
	 * 展示手机卡数据
	 */
	void showPhoneCards(ArrayList<PhoneCardBean> dataList);

	/**
	 * 手机卡数据更新成功
	 */
	void updatePhoneCards(ArrayList<PhoneCardBean> dataList);

	/**
	 * 显示省份列表
	 */
	void showProvinces(ArrayList<CityBean> list);
	/**
	 * 显示地市列表
	 */
	void showCities(ArrayList<CityBean> list);
}
