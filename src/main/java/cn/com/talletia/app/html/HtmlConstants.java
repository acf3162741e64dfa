/*
 * Holds one integer constant, VERSION, set to 1.
 */
package cn.com.talletia.app.html;

public class HtmlConstants {
    public final static int VERSION = 1;
}
