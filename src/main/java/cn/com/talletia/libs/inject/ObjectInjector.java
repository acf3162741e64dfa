/*
 * Runs injection or unbinding on a host by loading a fixed class name through reflection, creating
 * a new instance with its no-argument constructor and calling the Injector method. Any exception,
 * whether from lookup, instantiation, the cast or the call itself, is printed and swallowed, so
 * callers never see a failure.
 */
package cn.com.talletia.libs.inject;

/**
 * 通过编译时生成的注入实现类，为对象完成注入
 */
public class ObjectInjector {

    /**
     * 为指定对象执行注入
     *
     * @param host 被注入的对象
     * @param <T>  泛型标识
     */
    public static <T> void inject(T host) {
        try {
            Class injector = Class.forName("cn.com.talletia.dbconfig.TableConfigRegistry");
            Injector injectora = (Injector) injector.newInstance();
            injectora.inject(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除已经找到的注入类
     *
     * @param host 被解除注入的对象
     * @param <T>  泛型标识
     */
    public static <T> void unbind(T host) {
        try {
            Class injector = Class.forName("cn.com.talletia.dbconfig.TableConfigRegistry");
            Injector injectora = (Injector) injector.newInstance();
            injectora.unbind(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
