// Stand-in for the company's servers: a Robolectric runner that starts them (Server.start()) in the test's sandbox
// before the Application is created, for code that calls them while the app boots. @RunWith(ServerRunner.class)
package server;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.SSLContext;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

public class ServerRunner extends RobolectricTestRunner {
    public ServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The JDK's TLS classes (the https side) set up their EC groups once a JVM, from the first security provider;
     * Conscrypt, which Robolectric puts first, can't give them (the server's threads then die and calls time out).
     * So they are set up here with the JDK's own providers.
     */
    private static synchronized void initJdkTls() throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(null, null, null);
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        initJdkTls();
        sandbox.bootstrappedClass(Server.class).getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
