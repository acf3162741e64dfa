/*
 * Adds nothing to MarkerBase beyond a public no-argument constructor for service subclasses.
 */
package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.base.marker.MarkerBase;

/**
 * 模块对外服务的基类（帐号服务、用户服务）
 */
public class BaseService extends MarkerBase {

    public BaseService() {
    }
}
