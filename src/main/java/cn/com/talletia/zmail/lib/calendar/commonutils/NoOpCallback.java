/*
 * Implements ModuleSetup with empty configure and prepare, so passing it meets the interface
 * without doing anything.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import cn.com.talletia.lib.zm.base.module.init.ModuleSetup;

public class NoOpCallback implements ModuleSetup {
    @Override
    public void configure(String key, String value) {

    }

    @Override
    public void prepare() {

    }
}
