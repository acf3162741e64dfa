package cn.com.talletia.lib.zm.module.contact.response;

/**
 * 类描述 : 占位
 */

public class ContactPlaceholder {
}
