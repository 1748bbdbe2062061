/*
 * Provides an Apache HttpClient SSL socket factory whose sockets come from its own TLS context.
 * That context's single trust manager accepts a chain when any platform trust manager, or any
 * manager for the given store, accepts it. Both createSocket overrides use this context, and the
 * layered variant checks the host name before it returns the socket.
 */
package com.galnovex.cysatec.base.esn.task;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * Apache HttpClient SSL socket factory that trusts the platform's certificate authorities plus the
 * certificates of the given trust store (which may be empty). Host names are still checked by the
 * factory's hostname verifier.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Both createSocket overrides use this context. TLS is the protocol name constant inherited
     * from SSLSocketFactory.
     */
    private final SSLContext sslContext = SSLContext.getInstance(TLS);

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Only the trust managers are replaced. The null key managers and random source leave
        // those to the installed provider's defaults.
        sslContext.init(null, new TrustManager[]{new CombinedTrustManager(truststore)}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over a socket that is already connected, using the combined trust manager for
        // the handshake.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The layered socket is handed back only after its certificate matches the host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context, so a direct connection also uses
        // the combined trust.
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Accepts a chain when the platform's trust managers or the given store's accept it.
     */
    private static class CombinedTrustManager implements X509TrustManager {

        /**
         * Platform managers come first and the store's come after, so a chain the platform accepts
         * is never checked against the store.
         */
        private final List<X509TrustManager> managers = new ArrayList<>();

        CombinedTrustManager(KeyStore truststore) throws NoSuchAlgorithmException, KeyStoreException {
            // Initialising a factory with a null store gives the platform's default trust anchors.
            addManagers(null);
            // A null or empty store adds nothing, which leaves only platform trust.
            if (truststore != null && truststore.size() > 0) {
                addManagers(truststore);
            }
        }

        private void addManagers(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    managers.add((X509TrustManager) tm);
                }
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Accepts on the first manager that doesn't throw. If every manager rejects, the last
            // rejection is rethrown.
            CertificateException last = null;
            for (X509TrustManager tm : managers) {
                try {
                    tm.checkClientTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last != null ? last : new CertificateException("no trust manager");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Same order as client checks: the platform first, then the given store.
            CertificateException last = null;
            for (X509TrustManager tm : managers) {
                try {
                    tm.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last != null ? last : new CertificateException("no trust manager");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Union of every manager's issuers. Certificates present in both the platform and the
            // store are listed twice.
            List<X509Certificate> issuers = new ArrayList<>();
            for (X509TrustManager tm : managers) {
                for (X509Certificate c : tm.getAcceptedIssuers()) {
                    issuers.add(c);
                }
            }
            return issuers.toArray(new X509Certificate[0]);
        }
    }
}
