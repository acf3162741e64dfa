/*
 * Applies a regular expression case-insensitively to a string, replacing or deleting every match.
 */
package cn.com.talletia.app.base.commonutils.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexReplaceUtil {
    public static String removeMatches(String beginRegex, String str){
        return replaceAll2(beginRegex, str,"");
    }

    public static String replaceAll2(String beginRegex, String str, String replaceTo){
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(beginRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
       // replaceTo is read as a Matcher replacement, so "$" and "\" in it are special.
       return matcher.replaceAll(replaceTo);
    }
}
