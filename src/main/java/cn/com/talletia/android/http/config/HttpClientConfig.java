/*
 * Holds HTTP client settings: an SSL socket factory with its HTTPS port, a proxy flag, connect and
 * socket timeouts, a socket buffer size and a logger. They are filled in through a fluent Builder
 * whose setters store a value and return the same builder so calls chain. Build then copies the
 * builder's current values into a new config. Timeouts and buffer size start from HttpManager
 * constants, and the proxy flag starts false.
 */
package cn.com.talletia.android.http.config;

import cn.com.talletia.android.http.HttpManager;

import javax.net.ssl.SSLSocketFactory;

public final class HttpClientConfig {
    public SSLSocketFactory sslSocketFactory;
    public int sslSocketFactoryHttpsPort;
    public boolean isNeedProxy;
    public int connectTimeOut;
    public int socketTimeOut;
    public int socketBufferSize;
    public IHttpLogger logger;

    /**
     * Private so instances come only from Builder.Build. Each value is read from the builder once,
     * here, so later builder changes do not reach an existing config.
     */
    private HttpClientConfig(Builder builder){
        this.sslSocketFactory = builder.sslSocketFactory;
        this.sslSocketFactoryHttpsPort = builder.sslSocketFactoryHttpsPort;
        this.connectTimeOut = builder.connectTimeOut;
        this.socketTimeOut = builder.socketTimeOut;
        this.isNeedProxy = builder.isNeedProxy;
        this.socketBufferSize = builder.socketBufferSize;
        this.logger = builder.logger;
    }

    public static class Builder {
        SSLSocketFactory sslSocketFactory;
        /**
         * Stays 0 until sslSocketFactory(...) is called, which always sets the factory and the
         * port together.
         */
        int sslSocketFactoryHttpsPort;
        boolean isNeedProxy = false;
        int connectTimeOut = HttpManager.CONNECT_TIME_OUT;
        int socketTimeOut = HttpManager.SOCKET_TIME_OUT;
        int socketBufferSize = HttpManager.SOCKET_BUFFER_SIZE;
        public IHttpLogger logger;

        /**
         * ssl socket factory
         * @param sslSocketFactory
         * @param sslSocketFactoryHttpsPort
         * @return
         */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, int sslSocketFactoryHttpsPort){
            this.sslSocketFactory = sslSocketFactory;
            this.sslSocketFactoryHttpsPort = sslSocketFactoryHttpsPort;
            return this;
        }

        public Builder logger(IHttpLogger logger){
            this.logger = logger;
            return this;
        }

        public Builder socketBufferSize(int socketBufferSize){
            this.socketBufferSize = socketBufferSize;
            return this;
        }

        public Builder connectTimeOut(int connectTimeOut){
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder socketTimeOut(int socketTimeOut){
            this.socketTimeOut = socketTimeOut;
            return this;
        }

        public Builder proxy(boolean isNeedProxy){
            this.isNeedProxy = isNeedProxy;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a separate config holding the builder's
         * values at that moment.
         */
        public HttpClientConfig Build(){
            return new HttpClientConfig(this);
        }

        /**
         * The new builder receives the SSL factory and port, both timeouts and the proxy flag. Its
         * logger and socket buffer size keep the Builder's initial values: null and
         * HttpManager.SOCKET_BUFFER_SIZE.
         */
        public HttpClientConfig.Builder copy(){
            return new HttpClientConfig.Builder()
                    .sslSocketFactory(sslSocketFactory, sslSocketFactoryHttpsPort)
                    .connectTimeOut(connectTimeOut)
                    .socketTimeOut(socketTimeOut)
                    .proxy(isNeedProxy);
        }
    }
}
