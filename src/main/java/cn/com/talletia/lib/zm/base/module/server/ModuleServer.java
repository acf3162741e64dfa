package cn.com.talletia.lib.zm.base.module.server;

/**
 * 作用描述：业务基类
 */
public interface ModuleServer {
}
