package cn.com.talletia.lib.zm.module.contact.entity.searchcontact;

/**
 * @desc  : 通讯录的比较接口
 */
public interface ContactSortable extends Comparable{

}
