/*
 * Groups six consecutive integer request codes, 880 through 885, as reassignable public static
 * fields inside a nested class.
 */
package cn.com.talletia.lib.zm.commonutils.constants;

/**
 * 请求码常量
 */
public class RequestCodes
{


    public static class Codes {

        public static int requestCodeA = 880;

        public static int requestCodeB = 881;

        public static int requestCodeC = 882;

        public static int requestCodeD = 883;

        public static int requestCodeE = 884;

        public static int requestCodeF = 885;


    }

}
