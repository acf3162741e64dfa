/*
 * Converts calendar data between server response beans, contact records, local table beans and
 * request beans, and also offers small text and display helpers. Each single-item converter
 * returns null for null input. The list methods call those converters once per element, drop null
 * results, and return an empty list for null or empty input. Text read from responses passes
 * through emptyIfNull, so absent values and the literal "null" become empty strings. truncateText
 * picks its length limit by whether the text is all Chinese, then strips emoji via formatText.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.EventTextFilter;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthMemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupRespInfo;

import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CalendarConvertUtils {
	// 全部为汉字的字符串
	static final Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]*");

	/**
	 * 是否全是中文
	 */
	public static boolean isAllChinese(String text){
		// matches() must cover the whole string rather than find a single ideograph; a null text
		// would throw here, which is why truncateText checks for null first.
		return chinesePattern.matcher(text).matches();
	}

	/**
	 * 截取字符
	 */
	public static String truncateText(String text, int chinese, int other){
		if(text == null){
			return "";
		}

		// Mixed text falls under the other limit. With chinese=4 and other=10, "Team会议" gets limit
		// 10 and is kept whole, while "日程安排会议" gets limit 4 and becomes "日程安排".
		int max = isAllChinese(text) ? chinese : other;

		String retText;
		if(text.length() < max){
			retText = text;
		}else{
			// Also reached when the length equals max, and substring then returns the whole text;
			// max must not be negative, or substring throws.
			retText = text.substring(0, max);
		}
		// Truncation happens before emoji filtering, so the returned text can end up shorter than
		// max.
		return formatText(retText);
	}


	public static String formatText(String text){
		text = EventTextFilter.filterEmoji(text);
		return text;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.3dp at
		// density 2.0 is 20.6 + 0.5 = 21.1, giving 21.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String emptyIfNull(String s){
		// Treats the literal text null in any case and with surrounding spaces, such as " NULL ",
		// the same as null or empty input.
		if(TextUtils.isEmpty(s) || "null".equals(s.toLowerCase().trim())){
			return "";
		}else{
			return s;
		}
	}


	/**
	 * 将 用户忙闲 转成 Bean
	 */
	public static T_CAL_Takeup toTakeup(QueryTakeupRespInfo bean){
		if(bean == null) return null;

		T_CAL_Takeup retBean = new T_CAL_Takeup();
		retBean.setESDate(emptyIfNull(bean.getStartDate()));
		retBean.setEEDate(emptyIfNull(bean.getEndDate()));
		retBean.setEDate(emptyIfNull(bean.getCreateDate()));
		// The business id takes the response's take-up id.
		retBean.setBID(emptyIfNull(bean.getTakeupId()));
		// Unlike the string fields, the enable flag is copied as is, without passing through
		// emptyIfNull.
		retBean.setEnabledFlag(bean.getEnableFlag());
		// A new UUID is made on each call, so converting the same response twice gives two rows
		// with different IDs; the server's take-up id stays in BID.
		retBean.setID(UuidUtil.generateUuid());
		retBean.setBussinessType(emptyIfNull(bean.getBookingType()));
		// Every record built by this method is stamped with IsSubmit "1".
		retBean.setIsSubmit("1");
		return retBean;
	}

	/**
	 * 将 授权信息响应数据 转成 表数据
	 * @param bean 行记录
	 * @param auth true 取授权人，false 取被授权人
	 */
	public static T_Auth_MemberInfo toAuthMemberInfo(AuthMemberInfo bean, boolean auth){
		if(bean == null){
			return null;
		}
		T_Auth_MemberInfo retBean = new T_Auth_MemberInfo();
		retBean.setEF(bean.getExtFlag());
		retBean.setAuthID(bean.getMemberId());

		// auth decides which side of the authorization fills the user fields: true reads the
		// from-contact, false the to-contact.
		ContactInfo contactInfo = auth ? bean.getFromContact() : bean.getToContact();
		if(contactInfo != null) {
			retBean.setUserID(contactInfo.getUserNo());
			retBean.setName(contactInfo.getNickName());
			retBean.setNameEn(contactInfo.getDisplayName());
			retBean.setEmail(contactInfo.getEmail());
			retBean.setCategory(contactInfo.getCompany());
			retBean.setTE(contactInfo.getTelNumber());
		}else{
			// With no contact the record is still returned, carrying only the ext flag, member id,
			// access type and alias.
			Logger2.logInfo("calendarAuthMembersQuery返回数据授权人为null");
		}
		retBean.setAccessType(bean.getAccessType());
		retBean.setAKA(bean.getAlias());

		return retBean;
	}

	/**
	 * 将 授权信息响应数据 转成 表数据
	 * @param beanList 行记录集合
	 * @param auth true 取授权人，false 取被授权人
	 */
	public static List<T_Auth_MemberInfo> toAuthMemberInfoList(List<AuthMemberInfo> beanList, boolean auth){
		// A new list is returned even for null or empty input, so callers need no null check; null
		// rows are skipped because toAuthMemberInfo returns null for them.
		List<T_Auth_MemberInfo> resultList = new ArrayList<>();

		if(beanList != null && !beanList.isEmpty()){
			final int size = beanList.size();

			for (int idx = 0; idx < size; idx++) {
				T_Auth_MemberInfo task = toAuthMemberInfo(beanList.get(idx), auth);
				if(task != null) {
					resultList.add(task);
				}
			}
		}

		return resultList;
	}

	public static T_Auth_MemberInfo contactToAuthMember(T_ZM_ContactInfo contactInfo){
		if (contactInfo == null){
			return null;
		}
		T_Auth_MemberInfo retBean = new T_Auth_MemberInfo();
		retBean.setEmail(contactInfo.getEmail ());
		retBean.setName(contactInfo.getName2 ());
		retBean.setUserID(contactInfo.getUserId ());
		retBean.setCategory(contactInfo.getDepartment ());
		// Contacts picked locally get EF "Y" and an empty AuthID; access type, alias and phone are
		// left unset.
		retBean.setEF("Y");
		retBean.setAuthID("");
		return retBean;
	}

	public static List<T_Auth_MemberInfo> contactsToAuthMembers(List<T_ZM_ContactInfo> list){
		// Same shape as toAuthMemberInfoList: the result is never null, and null contacts are
		// dropped.
		List<T_Auth_MemberInfo> resultList = new ArrayList<>();
		if(list != null && !list.isEmpty()){
			final int size = list.size();
			for (int idx = 0; idx < size; idx++) {
				T_Auth_MemberInfo authMemberInfo = contactToAuthMember(list.get(idx));
				if(authMemberInfo != null) {
					resultList.add(authMemberInfo);
				}
			}
		}
		return resultList;
	}


	/**
	 * 将 授权 转成 授权请求
	 */
	public static AuthContactInfo toAuthContactInfo(T_Auth_MemberInfo bean){
		if(bean == null) return null;

		// Reverses the table mapping field by field: Category goes back to Company, TE to
		// Telephone, AKA to Alias and AuthID to AuthId.
		AuthContactInfo retBean = new AuthContactInfo();
		retBean.setAccessType(bean.getAccessType());
		retBean.setType(bean.getType());
		retBean.setCompany(bean.getCategory());
		retBean.setExtFlag(bean.getEF());
		retBean.setEmail(bean.getEmail());
		retBean.setName(bean.getName());
		retBean.setUserNo(bean.getUserID());
		retBean.setTelephone(bean.getTE());
		retBean.setAlias(bean.getAKA());
		retBean.setAuthId(bean.getAuthID());
		return retBean;
	}


	/**
	 * 将 授权信息 转成 增加/修改/删除 请求
	 */
	public static List<AuthContactInfo> toAuthContactInfoList(List<T_Auth_MemberInfo> beanList){

		// Null or empty input gives an empty list, and null rows are dropped, so the request list
		// can be shorter than the input.
		List<AuthContactInfo> resultList = new ArrayList<>();

		if(beanList != null && !beanList.isEmpty()){
			final int size = beanList.size();
			for (int idx = 0; idx < size; idx++) {
				//转增加/修改/删除 请求
				AuthContactInfo task = toAuthContactInfo(beanList.get(idx));
				if(task != null) {
					resultList.add(task);
				}
			}
		}
		return resultList;
	}


}
