/*
 * Base for objects that register themselves with Injector under their type argument.
 */
package cn.com.talletia.app.base.inject;

public class Injectable<T> {
    protected final String simpleName = getClass().getSimpleName();

    public void register() {
        Injector.registerInjectable(this);
    }
}
