package cn.com.talletia.lib.zm.base.listener;

/**
 * 作用描述：监听接口的空实现基类
 */
public class AccountListenerAdapter implements com.d.a.a_2.a_3 {

    /**
     * Every callback is empty, so a subclass overrides only the ones it needs.
     */
    @Override
    public void a(com.d.a.a_2 accountEvent) {

    }

    @Override
    public void b(com.d.a.a_2 accountEvent) {

    }

    @Override
    public void c(com.d.a.a_2 accountEvent) {

    }
}
