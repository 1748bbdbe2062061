/*
 * Holds the timeouts and TLS settings used to build the shared OkHttpClient, and can be created
 * only through its Builder because the constructor is private. HttpUtil compares configs with
 * equals to decide whether to rebuild the client, so equals and hashCode cover all five fields.
 */
package com.galnovex.netlibrary;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Function:网络请求汇总配置类
 */

public class HttpConfig {

    /**
     * Timeout fields stay 0 when the Builder does not set them; HttpUtil passes the read and
     * connect values to OkHttp as seconds.
     */
    private int read_timeout;
    private int connect_timeout;
    private int write_timeout;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    private HttpConfig() {
    }

    public int getRead_timeout() {
        return read_timeout;
    }

    public int getConnect_timeout() {
        return connect_timeout;
    }

    public int getWrite_timeout() {
        return write_timeout;
    }


    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        HttpConfig that = (HttpConfig) o;

        if (read_timeout != that.read_timeout)
            return false;
        if (connect_timeout != that.connect_timeout)
            return false;
        if (write_timeout != that.write_timeout)
            return false;
        // The TLS objects are compared with their own equals, so two configs match only when they
        // hold equal factories and verifiers, with two nulls counting as equal.
        if (sslSocketFactory != null ? !sslSocketFactory.equals(that.sslSocketFactory) : that.sslSocketFactory != null)
            return false;
        return hostnameVerifier != null ? hostnameVerifier.equals(that.hostnameVerifier) : that.hostnameVerifier == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31, and a null counts as 0; for example, read
        // 30, connect 10, write 30 and no TLS objects give ((30*31+10)*31+30)*31*31 = 28032370.
        int result = read_timeout;
        result = 31 * result + connect_timeout;
        result = 31 * result + write_timeout;
        result = 31 * result + (sslSocketFactory != null ? sslSocketFactory.hashCode() : 0);
        result = 31 * result + (hostnameVerifier != null ? hostnameVerifier.hashCode() : 0);
        return result;
    }

    public static class Builder {
        private int read_timeout;
        private int connect_timeout;
        private int write_timeout;
        private SSLSocketFactory sslSocketFactory;
        private HostnameVerifier hostnameVerifier;

        public Builder readTimeout(int val) {
            read_timeout = val;
            return this;
        }

        public Builder connectTimeout(int val) {
            connect_timeout = val;
            return this;
        }

        public Builder writeTimeout(int val) {
            write_timeout = val;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            sslSocketFactory = factory;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        /**
         * Copies the builder's current values, so the builder can be changed and reused without
         * altering configs already built.
         */
        public HttpConfig build() {
            HttpConfig httpConfig = new HttpConfig();
            httpConfig.read_timeout = read_timeout;
            httpConfig.write_timeout = write_timeout;
            httpConfig.connect_timeout = connect_timeout;
            httpConfig.sslSocketFactory = sslSocketFactory;
            httpConfig.hostnameVerifier = hostnameVerifier;

            return httpConfig;
        }
    }
}
