package cn.com.talletia.lib.zm.base.module.server;

/**
 * 作用描述：账户业务类
 */
public interface AccountModuleServer extends ModuleServer {
}
