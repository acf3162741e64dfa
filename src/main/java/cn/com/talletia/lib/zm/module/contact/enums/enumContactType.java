/*
 * Contact type codes carried as the strings "0" to "5". toString and getValue both return the
 * code, so GROUP_NAME yields "2", which ContactInfo.isGroup tests for.
 */
package cn.com.talletia.lib.zm.module.contact.enums;

public enum enumContactType {
    OUTLAND_MAILBOX("0"),//         代表外地邮箱
    REG_NAME("1"),//                代表注册名
    GROUP_NAME("2"),//              代表组名称
    USER_ALIAS("3"),//              代表用户的别名
    NOTES("4"),//                   代表手动填写备注
    PUBLIC_MAILBOX("5"),//          代表公共邮箱
    ;

    private String value;
    enumContactType (String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public String getValue(){
        return value;
    }

}
