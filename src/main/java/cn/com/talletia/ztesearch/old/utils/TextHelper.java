/*
 * Provides static string helpers for search results. They cover blank checks, HTML stripping and
 * conversion to Spanned with recoloured inline styles, keyword highlighting through
 * ForegroundColorSpans, URL encoding, MD5 hex digests and full-width to half-width conversion.
 * abbreviate chains stripHtml and toHalfWidth, and highlightKeywords calls highlightText once per
 * keyword. Most helpers first pass their input through isBlank, which also treats the literal text
 * "null" as empty.
 */
package cn.com.talletia.ztesearch.old.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import cn.com.talletia.ztesearch.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    /**
     * 匹配<script>标签及其内容，不区分大小写
     */
    private static final Pattern SCRIPT_PATTERN = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);
    /**
     * Like SCRIPT_PATTERN, this pattern removes the whole element including its content, so CSS
     * text does not survive tag stripping.
     */
    private static final Pattern STYLE_PATTERN = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
    /**
     * Matches only named entities of one to ten letters, such as &nbsp; or &amp;.
     */
    private static final Pattern ENTITY_PATTERN = Pattern.compile("\\&[a-zA-Z]{1,10};");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+|\r|\n|\t");
    public static String MARKER = "@gm";
    private static final String TAG = "g";
    /**
     * 判断是否为空
     *
     * @param shouldEmpty
     * @return
     */
    public static boolean isBlank(String shouldEmpty) {
        // True for null, "", or any text whose trimmed lower-case form is "null", so " NULL "
        // counts as blank.
        return TextUtils.isEmpty(shouldEmpty) || "null".equals(shouldEmpty.toLowerCase().trim());
    }

    /**
     * 设置文字高亮
     *
     * @param text      文字内容
     * @param highlight 要高亮显示的文字
     * @param defColor  高亮颜色
     * @return
     */
    public static SpannableString highlightText(SpannableString text, String highlight, @ColorInt int defColor) {
        if (isBlank(highlight))
            return text;

        // Pattern.quote makes regex characters in the keyword match literally, so "c++" highlights
        // the text "c++" in any letter case. Every match gets its own span on the same object,
        // which is mutated and returned.
        Matcher matcher = Pattern.compile(Pattern.quote(highlight), Pattern.CASE_INSENSITIVE).matcher(text);
        int startPos, endPos;
        while (matcher.find()) {
            startPos = matcher.start();
            endPos = matcher.end();
            // EXCLUSIVE_EXCLUSIVE keeps text typed later at either edge of a match from inheriting
            // the colour.
            text.setSpan(new ForegroundColorSpan(defColor), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * html文本转spanned
     *
     * @param html
     * @param fitColorDefRecyclerDecoration
     * @return
     */
    public static Spanned toSpanned(String html, int fitColorDefRecyclerDecoration) {
        // Blank input yields null rather than an empty Spanned, so callers must handle null.
        if (isBlank(html)) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only this branch rewrites inline style colours before parsing. The older branch
            // passes the raw HTML to the same tag handler.
            return Html.fromHtml(replaceColor(html, fitColorDefRecyclerDecoration),
                    Html.FROM_HTML_MODE_LEGACY, null, new HighlightTagHandler(fitColorDefRecyclerDecoration));
        } else {
            return Html.fromHtml(html, null, new HighlightTagHandler(fitColorDefRecyclerDecoration));
        }
    }


    /**
     * 替换html中style的color值
     */
    private static String replaceColor(String html, int fitColorDefRecyclerDecoration) {
        // The int is concatenated in decimal, so with 0xFFFF0000 "style='color:#00f'" becomes
        // "style='color:-65536'". Only single-quoted attributes written as 'color:...' are
        // matched.
        return html.replaceAll("style(\\s*)=(\\s*)'color:(\\S+)'",
                "style='color:" + fitColorDefRecyclerDecoration + "'");
    }

    /**
     * url编码
     *
     * @param content
     * @return
     */
    public static String urlEncode(String content) {
        if (!isBlank(content)) {
            try {
                // URLEncoder turns spaces into '+', which this maps to %20, so "a b" becomes
                // "a%20b". A literal '+' in the input has already become %2B and is unaffected.
                return URLEncoder.encode(content, "UTF-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 特殊字符转码
     *
     * @param content
     * @return
     */
    public static String escapeQuotes(String content) {
        // Only single quotes are converted, and content must not be null.
        return content.replace("\'", "&apos;");
    }

    /**
     * md5摘要
     *
     * @param src
     * @return
     */
    public static String md5(String src) {
        String md5Result = "";
        try {
            // MessageDigest is looked up reflectively. An unknown algorithm would surface as
            // InvocationTargetException, and every caught failure leaves the result "".
            Class md5Clazz = Class.forName("java.security.MessageDigest");
            Method md5GetMethod = md5Clazz.getMethod("getInstance", String.class);
            Method md5DigestMethod = md5Clazz.getMethod("digest");
            Object md5Instance = md5GetMethod.invoke(null, "MD5");
            ((MessageDigest) md5Instance).reset();
            if (src == null || TextUtils.isEmpty(src)) {
                return "";
            }
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] buf = src.getBytes();
            if (buf == null || buf.length <= 0) {
                return "";
            }
            ((MessageDigest) md5Instance).update(buf);
            byte[] digestByte = (byte[]) md5DigestMethod.invoke(md5Instance);
            StringBuilder secretString = new StringBuilder();
            if (digestByte != null && digestByte.length > 0) {
                for (byte aDigestByte : digestByte) {
                    String hexString = Integer.toHexString(0xFF & aDigestByte);
                    // Pads single-digit bytes, so 0x0A becomes "0a" and the result is always 32
                    // hex characters.
                    if (hexString.length() == 1) secretString.append('0');
                    secretString.append(hexString);
                }
                md5Result = secretString.toString();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return md5Result;
    }


    /**
     * trim安全
     *
     * @param match
     * @return
     */
    public static String trimSafe(String match) {
        // Blank input, including the text "null", becomes "".
        return isBlank(match) ? "" : match.trim();
    }

    /**
     * 去除HTML标签，将转义字符替换为空格，将段落结束标签换成空格
     *
     * @param text 待处理字符串
     * @return 处理结果
     */
    public static String stripHtml(String text) {
        if (isBlank(text)) {
            // Blank input is returned as is and may be null.
            return text;
        }

        // Script and style blocks are removed with their content before generic tags are stripped.
        // Otherwise their inner code would remain as text.
        Matcher matcher = SCRIPT_PATTERN.matcher(text);
        String formattedText = matcher.replaceAll("");
        matcher = STYLE_PATTERN.matcher(formattedText);
        // Closing paragraph tags become spaces so adjacent paragraphs don't run together. This
        // replace is case-sensitive, so "</P>" is simply stripped.
        formattedText = matcher.replaceAll("").replaceAll("</p>", " ");
        matcher = TAG_PATTERN.matcher(formattedText);
        formattedText = matcher.replaceAll("");
        // Named entities like &nbsp; become a space. Numeric ones such as &#39; don't match and
        // remain.
        matcher = ENTITY_PATTERN.matcher(formattedText);
        formattedText = matcher.replaceAll(" ");
        // Collapses any whitespace run to one space, so "a \n\t b" becomes "a b".
        formattedText = WHITESPACE_PATTERN.matcher(formattedText).replaceAll(" ");
        formattedText = toHalfWidth(formattedText.trim());
        return formattedText;
    }

    /**
     * 全角字符变半角字符
     *
     * @param fullAngle
     * @return
     */
    public static String toHalfWidth(String fullAngle) {
        char[] c = fullAngle.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Maps the ideographic space U+3000 to an ASCII space. Full-width characters U+FF01 to
            // U+FF5E are shifted down by 65248, for example 'Ａ' (65313) becomes 'A' (65).
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 去除HTML标签后截取指定长度
     *
     * @param origin
     * @param end
     * @return
     */
    public static String abbreviate(String origin, int end) {
        String result;
        if (!isBlank(origin)) {
            result = stripHtml(origin);
            if (!isBlank(result)) {
                // Cuts the stripped text to at most end characters, so "<b>Hello</b> world" with
                // end 5 gives "Hello". end must not be negative.
                return result.length() > end ? result.substring(0, end) : result;
            }
        }

        return "";
    }

    /**
     * 关键字高亮
     *
     * @param match
     * @return
     */
    public static SpannableString highlightKeywords(String match, String query, Context context) {
        SpannableString result = new SpannableString(match);
        // Splits on single spaces. Doubled spaces produce empty tokens, which highlightText skips
        // as blank.
        String[] keywords = query.split(" ");
        for (int i = 0; i < keywords.length; i++) {
            result = highlightText(result, keywords[i], ContextCompat.getColor(context, R.color.highlight));
        }

        return result;
    }
}
