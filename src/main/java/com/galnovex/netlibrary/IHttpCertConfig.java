/*
 * Supplies the TLS socket factory and hostname verifier for HttpUtil's default config.
 */
package com.galnovex.netlibrary;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 证书及域名校验设置
 */
public interface IHttpCertConfig {
    SSLSocketFactory getSslSocketFactory();
    HostnameVerifier getHostNameVerrifier();
}
