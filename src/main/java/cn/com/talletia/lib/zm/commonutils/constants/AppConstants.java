/*
 * Holds the mail client package name and the address domain suffix as mutable public static
 * strings.
 */
package cn.com.talletia.lib.zm.commonutils.constants;

public class AppConstants
{
    /**
     * 工作邮邮件客户端包名
     */
    public static String packageName = "cn.com.talletia.mobilemail";

    /**
     * 邮箱域名后缀
     */
    public static String domainSuffix = "@corp-mail.example";

}
