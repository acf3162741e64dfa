/*
 * Passes a conference password through together with its check rule and the Chinese and English
 * rule hints. The rule is one String and is not parsed here.
 */
package com.talletia.softda.sdk.ucsp.bean;

/**
 * Class: 密码校验的规则透传
 */
public class PwdCheckRuleInfo {
    public String confPassword;     //密码
    public String pwdRule;          //规则 字符长度 字符长度范围、第一个数字限制、是否支持数字、是否支持小写、是否支持大写
    public String hint;             //密码规则提示语-中文
    public String hintEn;           //密码规则提示语-英文

    @Override
    public String toString() {
        return "PwdCheckRuleInfo{" +
                "confPassword='" + confPassword + '\'' +
                ", pwdRule='" + pwdRule + '\'' +
                ", hint='" + hint + '\'' +
                ", hintEn='" + hintEn + '\'' +
                '}';
    }
}
