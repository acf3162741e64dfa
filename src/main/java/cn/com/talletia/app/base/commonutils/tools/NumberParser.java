/*
 * Tests strings against numeric regular expressions via RegexUtil and converts them to int or
 * float, returning a default instead of throwing.
 */
package cn.com.talletia.app.base.commonutils.tools;

import cn.com.talletia.android.common.util.RegexUtil;

public class NumberParser {
   public static boolean isInteger(String str){
      // Accepts an optional leading minus, then digits, then any mix of digits and commas.
      String regexInt = "^(-)?([0-9]+)([0-9,]*)";
      return RegexUtil.matchPattern(regexInt, str);
   }

   public static boolean isDecimal(String str){
      String regex = "^(-)?([0-9]+)([\\d,]*).([0-9]+)";
      return RegexUtil.matchPattern(regex, str);
   }

   public static int toInt(String str){
      return toIntOrDefault(str, 0);
   }

   public static int toIntOrDefault(String str, int defaultValue){
      if(!NumberParser.isInteger(str)){
         return defaultValue;
      }
      try {
         // Text the pattern admits but Integer.valueOf rejects, such as "1,000" or a value beyond
         // int range, gives the default.
         return Integer.valueOf(str);
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   public static float toFloat(String str){
      // A plain "8" is too short for the decimal pattern and yields 0.0f.
      if(!NumberParser.isDecimal(str)){
         return 0.0f;
      }
      try {
         return Float.valueOf(str);
      } catch (NumberFormatException e) {
         return 0.0f;
      }
   }
}
