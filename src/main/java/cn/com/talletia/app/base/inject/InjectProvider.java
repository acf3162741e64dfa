/*
 * Injectable that registers as a provider and turns objects into strings, by default with
 * toString.
 */
package cn.com.talletia.app.base.inject;

public class InjectProvider<T> extends Injectable<T> {

    public String stringify(T object, String type) {
        return object.toString();
    }

    @Override
    public void register() {
        Injector.registerProvider(this);
    }
}
