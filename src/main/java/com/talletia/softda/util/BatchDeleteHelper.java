/*
 * Turns plain message text into tappable links and then filters them. linkify adds URLSpans to a
 * TextView for email, https, http and phone-number matches. handleLink is then given one such span
 * at a time inside a LinkMessage, and either swaps it for a MyUrlSpan or strips it to plain text.
 * A list of UrlPoint ranges, shared across those calls, records each span that was kept.
 * overlapsUrlPoint tests every new span against that list, so whichever span is handled first over
 * a stretch of text wins.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.moa.pubaccount.widget.MyUrlSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BatchDeleteHelper
{
    public static void linkify(TextView tvMessage){
        // The scheme group is optional, so this pattern also matches bare hosts, IPv4 addresses
        // and the host part of an https address. That can leave overlapping spans, which
        // handleLink resolves.
        Pattern httpPattern = Pattern
                .compile("(([hH][tT]{2}[pP]://|[wW]{3}\\.)?(([-A-Za-z0-9_]+\\.)+[a-zA-Z]{2,})(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)|(([hH][tT]{2}[pP]://)?[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)");
        Pattern httpsPattern = Pattern
                .compile("(([hH][tT]{2}[pP][sS]://)(([-A-Za-z0-9_]+\\.)+[a-zA-Z]{2,})(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)|(([hH][tT]{2}[pP][sS]://)[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)");
        Pattern emailPattern = Pattern
                .compile("([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)(\\.[a-zA-Z]{1,})");
        // Matches 5 to 20 digits, optionally followed by "*" and up to six more digits.
        Pattern phonePattern = Pattern.compile("\\d{5,20}(\\*\\d{1,6})?");

        Linkify.addLinks(tvMessage, emailPattern, "mailto:");
        Linkify.addLinks(tvMessage, httpsPattern, "https://");
        Linkify.addLinks(tvMessage, httpPattern, "http://");
        Linkify.addLinks(tvMessage, phonePattern, "tel:");
    }

    /**
     * Non-web links such as tel: and mailto: are kept as they are. http and https links are kept
     * only when the host's last dot-separated part is short enough. A kept link becomes a
     * MyUrlSpan carrying the message, the isCollect flag and the listener, and its range is added
     * to urlPointList.
     */
    public static void handleLink(LinkMessage m){
        URLSpan url = m.url;
        SpannableStringBuilder style = m.style;
        Spannable sp = m.sp;
        Context context = m.context;
        String chatUri = m.chatUri;
        ArrayList<UrlPoint> urlPointList = m.urlPointList;
        ImMessage imMessage = m.imMessage;
        boolean isCollect = m.isCollect;
        BatchDeleteListener batchDeleteStateListener = m.batchDeleteStateListener;
        MyUrlSpan myUrlSpan;
        // 与已处理的链接区间重叠时，替换为纯文本
        if (overlapsUrlPoint(urlPointList, sp.getSpanStart(url),
                sp.getSpanEnd(url) - 1)){
            // The end passed to the overlap test is spanEnd - 1 because UrlPoint ranges are
            // inclusive. Spans that only touch end to start therefore do not count as overlapping.
            replaceSpanWithText(url, style, sp);
        }
        else{// 过大的链接 置文本
            if (!url.getURL().startsWith("http://")
                    && !url.getURL().startsWith("https://")){
                // 非 http/https 链接，例如 tel: 和 mailto:
                myUrlSpan = new MyUrlSpan(context, url.getURL(), chatUri);
                myUrlSpan.setMessage(imMessage);
                myUrlSpan.setSpecialChat(isCollect);
                myUrlSpan.setInterceptor(batchDeleteStateListener);
                // The URLSpan is removed before the MyUrlSpan is attached at the bounds sp
                // reports. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
                // link.
                style.removeSpan(url);

                style.setSpan(myUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The end is stored inclusive, matching the test used by later calls.
                urlPointList.add(new UrlPoint(sp.getSpanStart(url), sp
                        .getSpanEnd(url) - 1));
            }
            else{
                // 找端口号 ://   /
                int indexColon = -1;
                int indexSlash = -1;
                int indexEnd = -1;
                if (url.getURL().startsWith("http://")){
                    indexColon = url.getURL().indexOf(":", 7);
                    indexSlash = url.getURL().indexOf("/", 7);
                    if (indexColon != -1 && indexSlash != -1){
                        indexEnd = (indexColon < indexSlash) ? indexColon
                                : indexSlash;
                    }
                    else if (indexColon != -1 || indexSlash != -1){
                        // With only one of the two found, the other is -1, so the larger index is
                        // the one that was found.
                        indexEnd = (indexColon > indexSlash) ? indexColon
                                : indexSlash;
                    }
                }
                else{
                    indexColon = url.getURL().indexOf(":", 8);
                    indexSlash = url.getURL().indexOf("/", 8);
                    if (indexColon != -1 && indexSlash != -1){
                        indexEnd = (indexColon < indexSlash) ? indexColon
                                : indexSlash;
                    }
                    else if (indexColon != -1 || indexSlash != -1){
                        indexEnd = (indexColon > indexSlash) ? indexColon
                                : indexSlash;
                    }
                }
                if (indexEnd != -1){
                    String tmp = url.getURL().substring(0, indexEnd);
                    if (indexEnd - tmp.lastIndexOf(".") > 7){ // 最后一个点之后超过7个字符时不作为链接
                        replaceSpanWithText(url, style, sp);
                    }
                    else{
                        myUrlSpan = new MyUrlSpan(context, url.getURL(), chatUri);
                        myUrlSpan.setMessage(imMessage);
                        myUrlSpan.setSpecialChat(isCollect);
                        myUrlSpan.setInterceptor(batchDeleteStateListener);
                        style.removeSpan(url);
                        style.setSpan(myUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        urlPointList.add(new UrlPoint(sp.getSpanStart(url), sp
                                .getSpanEnd(url) - 1));
                    }
                }
                else{
                    // 单纯的
                    if (url.getURL().length() - url.getURL().lastIndexOf(".") > 7){
                        // 最后一个点之后超过7个字符时不作为链接
                        replaceSpanWithText(url, style, sp);
                    }
                    else{
                        myUrlSpan = new MyUrlSpan(context, url.getURL(), chatUri);
                        myUrlSpan.setMessage(imMessage);
                        myUrlSpan.setSpecialChat(isCollect);
                        myUrlSpan.setInterceptor(batchDeleteStateListener);
                        style.removeSpan(url);
                        style.setSpan(myUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        urlPointList.add(new UrlPoint(sp.getSpanStart(url), sp
                                .getSpanEnd(url) - 1));
                    }
                }
            }
        }
    }
    /**
     * Removes the URLSpan and puts a SpannedString of its URL over the same bounds. The text stays
     * visible, but the link is no longer clickable.
     */
    public static void replaceSpanWithText(URLSpan url, SpannableStringBuilder style,
                                       Spannable sp){
        SpannedString ss = new SpannedString(url.getURL());
        style.removeSpan(url);
        style.setSpan(ss, sp.getSpanStart(url), sp.getSpanEnd(url),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    public interface BatchDeleteListener{
         boolean isBatchDelete();
    }
    /**
     * [s1,e1] and [s2,e2] overlap when e1 >= s2 and s1 <= e2. Example: a kept [5,10] and a new
     * [10,14] share offset 10 and overlap, while [11,14] does not. An empty list gives false.
     */
    public static boolean overlapsUrlPoint(List<UrlPoint> list, int start, int end){
        for (UrlPoint bean3 : list){
            if ((bean3.getEnd() >= start && bean3.getStart() <= end)){
                return true;
            }
        }
        return false;
    }
}
