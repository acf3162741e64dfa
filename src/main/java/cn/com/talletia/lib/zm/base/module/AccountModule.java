package cn.com.talletia.lib.zm.base.module;

/**
 * 模块基类 帐号模块基类
 *
 */
public interface AccountModule {

}
