// Stand-in for the company's servers: okhttp's MockWebServer on 127.0.0.1, reached through the JVM's proxy
// settings (http.proxyHost/Port, https.proxyHost/Port) so that the code's fixed URLs stay as they are. https is
// answered after CONNECT with a certificate of its own that the trust-store settings make trusted. Every request
// is answered here: by the parts' handlers (server.<Part>Handlers, named in PARTS), else, for a picture or page that
// the data names (a GET of a URL that a row of the store holds), a plain placeholder picture or a page of the row's
// title, else 404.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.JsonObject;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Server {
    /** The parts whose handlers answer, one a line in alphabetical order: class server.<name>Handlers. */
    private static final String[] PARTS = {
            "Account",
            "AppUpdate",
            "Approval",
            "Zm", // before Calendar: both answer the mail core's paths, Zm only its own functions
            "Calendar",
            "Html",
            "Face",
            "Favorite",
            "ImFile",
            "Event",
            "OfficeLocation",
            "Projects",
            "Discover",
            "Document",
            "Election",
            "Scan",
            "Search",
            "Security",
            "Settings",
            "Shell",
            "Sign",
            "Space",
            "TopNews",
            "Track",
            "Transit",
            "Uac",
            "Work",
    };

    /** The hosts the code names (a wildcard covers one label). */
    private static final String[] HOSTS = {
            "example", "*.example", "*.acmecloud.example", "*.account.example", "*.company.example", "*.corp.example",
            "*.corp-global.example", "*.corp-mail.example", "*.logserver.example", "*.partner-two.example",
            "*.portal.example", "*.search.example", "*.server.example", "*.service.example", "*.office-service.example", "*.zm.example", "api.weixin.qq.com", "10.5.19.120",
            "10.5.7.108", "localhost", "127.0.0.1",
    };

    static final List<Handlers> HANDLERS = new CopyOnWriteArrayList<>();
    private static final List<Call> CALLS = new CopyOnWriteArrayList<>();
    private static MockWebServer http;
    private static MockWebServer https;

    private Server() { }

    /** Starts the stand-in (once) and points the JVM's proxy and trust-store settings at it. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            Store.load();
            for (String part : PARTS) {
                try {
                    HANDLERS.add((Handlers) Class.forName("server." + part + "Handlers").getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException notYet) {
                    // that part has no handlers yet
                }
            }
            HandshakeCertificates certificates = new HandshakeCertificates.Builder().heldCertificate(certificate()).build();
            setUpJdkTls();
            Dispatcher dispatcher = new Answers();
            http = new MockWebServer();
            http.setDispatcher(dispatcher);
            http.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            http.start(InetAddress.getByName("127.0.0.1"), 0);
            https = new MockWebServer();
            https.setDispatcher(dispatcher);
            https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            https.useHttps(certificates.sslSocketFactory(), true);
            https.start(InetAddress.getByName("127.0.0.1"), 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
            // the private addresses the code names go through the proxy too; only the loopback is reached directly
            System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
        } catch (Exception e) {
            throw new IllegalStateException("the server stand-in can't start: " + e, e);
        }
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's TLS, which this server
     * speaks, can't read Conscrypt's EC parameters when it first sets itself up: it sets up once without it.
     */
    private static void setUpJdkTls() throws Exception {
        List<java.security.Provider> taken = new java.util.ArrayList<>();
        for (java.security.Provider p : java.security.Security.getProviders()) {
            if (p.getClass().getName().startsWith("org.conscrypt")) {
                taken.add(p);
                java.security.Security.removeProvider(p.getName());
            }
        }
        try {
            SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
            jdk.init(null, null, null);
            jdk.createSSLEngine();
        } finally {
            for (int i = 0; i < taken.size(); i++) java.security.Security.insertProviderAt(taken.get(i), i + 1);
        }
    }

    /** The requests answered so far, oldest first. */
    public static List<Call> calls() {
        return CALLS;
    }

    /** The last request whose path ends with the given one, or null. */
    public static Call last(String pathEnd) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            if (CALLS.get(i).path().endsWith(pathEnd)) return CALLS.get(i);
        }
        return null;
    }

    /**
     * One certificate a JVM (Robolectric loads this class again in each sandbox): made on the first start, kept as
     * PEM in a system property, and trusted through javax.net.ssl.trustStore, set before the code builds a client.
     */
    private static HeldCertificate certificate() throws Exception {
        String pem = System.getProperty("server.certificate", "");
        if (!pem.isEmpty()) return HeldCertificate.decode(pem);
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("server stand-in").rsa2048();
        for (String host : HOSTS) builder.addSubjectAlternativeName(host);
        HeldCertificate held = builder.build();
        // one file a JVM: test classes run side by side in JVMs of their own, each with its own certificate
        File store = File.createTempFile("server-truststore", ".p12");
        store.deleteOnExit();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("server", held.certificate());
        try (OutputStream out = new FileOutputStream(store)) {
            keyStore.store(out, "server".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "server");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // a default context made before this point would not have read the settings
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        System.setProperty("server.certificate", held.certificatePem() + held.privateKeyPkcs8Pem());
        return held;
    }

    /** Answers every request: the tunnel's CONNECT, then the first handler that knows the endpoint, else 404. */
    private static final class Answers extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) return new MockResponse();
            Call call = new Call(request);
            CALLS.add(call);
            MockResponse answer = null;
            try {
                for (Handlers h : HANDLERS) {
                    answer = h.answer(call);
                    if (answer != null) break;
                }
                if (answer == null && "GET".equals(call.method())) answer = named(call);
                if (answer == null) answer = Call.status(404, "no stand-in for " + call);
            } catch (Exception e) {
                e.printStackTrace();
                answer = Call.status(500, "the stand-in failed on " + call + ": " + e);
            }
            if (Boolean.getBoolean("server.log")) System.out.println("server: " + call + " -> " + answer.getStatus());
            return answer;
        }

        /**
         * A picture (.png, .jpg, .gif) that a row of the store names (its URL, whatever the query), as a plain
         * placeholder; a page that one names (a path without a file's extension, or .html), as a plain page of the
         * row's title (or name); null for anything else, or what no row names.
         */
        private static MockResponse named(Call call) {
            JsonObject row = Store.naming(call.url().split("\\?", 2)[0]);
            if (row == null) return null;
            String path = call.path();
            String file = path.substring(path.lastIndexOf('/') + 1).toLowerCase(java.util.Locale.ROOT);
            if (file.matches(".*\\.(png|jpe?g|gif)")) return Call.picture(path);
            if (!file.contains(".") || file.endsWith(".html")) {
                for (String field : new String[] {"title", "enName", "name", "chName"}) {
                    if (Store.text(row, field) != null) return Call.page(Store.text(row, field));
                }
            }
            return null;
        }

        /** Read before each request: after the tunnel's CONNECT, the https server turns to TLS. */
        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
    }
}
