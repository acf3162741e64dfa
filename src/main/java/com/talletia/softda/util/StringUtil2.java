/*
 * String helpers for chat messages: padding and joining, blank checks, keyword highlighting in
 * spannable text, and parsing of link messages. parseLinkMessage pulls each tagged field out with
 * extractBetween and, for some of them, undoes XML entity escaping with unescapeXml. The two
 * highlightKeyword overloads differ only in the colour.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.im.bean.LinkMessageContent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil2 {
	
	/**
	 * 在指定str左侧填充指定chat，以达到指定长度(length)
	 * @param str                 字符串
	 * @param length           指定长度
	 * @param chat               指定填充字符
	 */
	public static String lPadString(String str,int length,String chat){
		UcsLogger.logDebug("StringUtil","lPadString str["+str+"] length["+length+"] chat["+chat+"]");
		String lPadStr = null;
		if(str != null){
			int strLen = str.length();
			StringBuilder sb = new StringBuilder();
			// Prepends chat once per missing character, e.g. ("7", 3, "0") gives "007"; a
			// multi-character chat is still added once per slot, and a str already at or over
			// length comes back unchanged.
			while(length > strLen){
				sb.append(chat);
				--length;
			}
			sb.append(str);
			lPadStr = sb.toString();
		}
		UcsLogger.logDebug("StringUtil","lPadString result["+lPadStr+"]");
		return lPadStr;
	}
	
	public static String joinList(List<String> list,String strJoin) {
		StringBuffer joinedStr = new StringBuffer();		
		if(null!=list)
		{
			int listSize = list.size();
			for (int i = 0; i < listSize; i ++)
			{
				joinedStr.append(list.get(i));
				// The separator goes only between elements: ["a","b"] with "," gives "a,b"; a null
				// or empty list gives an empty string.
				if(i<listSize-1)
				{
					joinedStr.append(strJoin);
				}
			}
		}
		
		return joinedStr.toString();
	}
	
	public static String joinArray(String[] str,String index) {
		StringBuffer s = new StringBuffer();
		if(null != str && str.length > 0){
			int len = str.length;
			for (int i = 0; i < len; i++) {
				s.append(index).append(str[i]);
			}
			if (!"".equals(index)) {
				// Each element was prefixed by the separator, and this removes one leading
				// character: ["a","b"] with "," builds ",a,b" and returns "a,b".
				s = s.deleteCharAt(0);
			}
		}
		
		return s.toString();
	}
	
	/**
     * 判断是否为空白字符串
     * @param str 字符串
     * @return 当字符串为null或者不包含字符时返回true
     */
    public static boolean isBlank(String str) {
        boolean result = false;

        if (str == null) {
            result = true;
        } else {
            // trim strips every character up to U+0020, so strings of only tabs or line breaks
            // also count as blank.
            String trimStr = str.trim();
            if (trimStr.length() == 0) {
                result = true;
            }
        }

        return result;
    }
    
    /**
     * 根据关键字高亮字符串（使用默认颜色）
     * @param text 文本
     * @param keyword 关键字
     */
	public static SpannableString highlightKeyword(Context context,String text,String keyword){
		return highlightKeyword(context,text,keyword,R.color.forward_msg_send);
	}
    
    /**
     * 根据关键字高亮字符串
     * @param text 文本
     * @param keyword 关键字
     * @param colorResId 高亮字符串颜色id
     */
    public static SpannableString highlightKeyword(Context context,String text,String keyword,@ColorRes int colorResId){
    	
    	// Matching runs on lowercased copies of the text and of the keyword after
    	// SipDeviceUtil.escapeRegex, making it case-insensitive, while spans go on the original
    	// text at the match offsets.
    	final String lowcaseText = text.toLowerCase();
    	SpannableString spannableText = new SpannableString(text); 
    	
    	Pattern pattern = Pattern.compile(SipDeviceUtil.escapeRegex(keyword).toLowerCase()); 
		Matcher matcher = pattern.matcher(lowcaseText); 
		
		while(!SipDeviceUtil.isBlank(matcher.pattern().pattern()) && matcher.find()){
			// Each match gets its own span object, and the colour resource is resolved again for
			// every match.
			spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return spannableText;
    }
    
    /**
     * 字符转义还原
     * @param text 转义前的文本
     * @return 转义后的文本
     */
	public static String unescapeXml(String text){
		String returnText = "";
		try {
			if(!TextUtils.isEmpty(text)){
				// &amp; is replaced last, so only one level of escaping is undone: "&amp;lt;"
				// becomes "&lt;", not "<". Null or empty input gives an empty string.
				returnText = text.replace("&lt;", "<")
						 		 .replace("&gt;", ">")
						 		 .replace("&apos;", "'")
						 		 .replace("&quot;", "\"")
						 		 .replace("&amp;", "&");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnText;
	}
	
	/**
	 * 解析链接消息文本
	 */
	public static LinkMessageContent parseLinkMessage(String msgContent){
		LinkMessageContent lmc = null;
		try {
			// A null msgContent is absorbed by extractBetween, giving an object whose text fields
			// are all empty rather than a null result.
			lmc = new LinkMessageContent();
			lmc.setTitle(unescapeXml(extractBetween("<Title>","</Title>",msgContent)));
			lmc.setImgUrl(unescapeXml(extractBetween("<ImgUrl>","</ImgUrl>",msgContent)));
			
			// Numeric fields are parsed only when present; a non-numeric value throws
			// NumberFormatException, caught below, which discards the whole result as null.
			String appType = unescapeXml(extractBetween("<AppType>","</AppType>",msgContent));
			if(!TextUtils.isEmpty(appType))
				lmc.setAppType(Integer.valueOf(appType));
			
			lmc.setLinkUrl(unescapeXml(extractBetween("<LinkUrl>","</LinkUrl>",msgContent)));
			lmc.setAppName(unescapeXml(extractBetween("<AppName>","</AppName>",msgContent)));
			lmc.setActiveEntry(unescapeXml(extractBetween("<ActiveEntry>","</ActiveEntry>",msgContent)));
			lmc.setContent(unescapeXml(extractBetween("<Content>","</Content>",msgContent)));
			lmc.setSummary(unescapeXml(extractBetween("<Summary>","</Summary>",msgContent)));
			lmc.setPubAccId(extractBetween("<PubAccId>","</PubAccId>",msgContent));
			String forward = extractBetween("<Forward>","</Forward>",msgContent);
			if(!TextUtils.isEmpty(forward))
				lmc.setForward(Integer.valueOf(forward));
			lmc.setMsgId(extractBetween("<MsgId>","</MsgId>",msgContent));
			lmc.setSubMsgId(extractBetween("<SubMsgId>","</SubMsgId>",msgContent));
			String isPublic = extractBetween("<IsPublic>","</IsPublic>",msgContent);
			if(!TextUtils.isEmpty(isPublic))
				lmc.setIsPublic(Integer.valueOf(isPublic));
			lmc.setReserve1(extractBetween("<Reserve1>","</Reserve1>",msgContent));
			lmc.setReserve2(extractBetween("<Reserve2>","</Reserve2>",msgContent));
			lmc.setReserve3(unescapeXml(extractBetween("<Reserve3>","</Reserve3>",msgContent)));
		} catch (Exception e) {
			e.printStackTrace();
			lmc = null;
		}
		
		return lmc;
	}
	
	public static String extractBetween(String startTag,String endTag,String text){
		String result = "";
		try {
			// Takes the text after the first start tag up to the first end tag, so "<A>x</A>"
			// gives "x". A missing end tag, an end tag before the start tag, or a null text throws
			// inside the try and yields an empty string.
			if (text.contains(startTag)) {
				result = text.substring(text.indexOf(startTag)+startTag.length(), text.indexOf(endTag));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
