/*
 * A ModuleServer with two execute entry points, one taking two strings.
 */
package cn.com.talletia.lib.zm.base.module.init;

import cn.com.talletia.lib.zm.base.module.server.ModuleServer;

/**
 * 带有两个执行入口的业务对象
 */
public interface ModuleActionServer extends ModuleServer {

    void execute();

    void execute(String first, String second);
}
