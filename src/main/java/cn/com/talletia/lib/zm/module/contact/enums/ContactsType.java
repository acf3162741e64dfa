/*
 * Three contact kinds whose toString returns the lowercase value, so COPY prints "copy".
 */
package cn.com.talletia.lib.zm.module.contact.enums;

public enum ContactsType {
    INBOX("inbox"),
    COPY("copy"),
    SECRET("secret");

    private String value;
    ContactsType(String type){
        this.value = type;
    }

    @Override
    public String toString() {
        return value;
    }
}
