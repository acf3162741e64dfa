/*
 * Bundles the state of one hyperlink in a chat message: styled text, the URLSpan, owning message
 * and chat URI, a Context, URL positions, a batch-delete listener and an isCollect flag that
 * starts false.
 */
package com.talletia.softda.im.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.UrlPoint;

import java.util.ArrayList;

public class LinkMessage {
	/**
	 * 超链接的spannableString
	 */
	public SpannableStringBuilder style;
	public URLSpan url;

	public String chatUri;
	public Spannable sp;
	public boolean isCollect = false;
	public Context context;
	public ArrayList<UrlPoint> urlPointList;
	public BatchDeleteHelper.BatchDeleteListener batchDeleteStateListener;
	public ImMessage imMessage;
}
