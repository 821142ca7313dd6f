package de.valvidex.sdk.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class IDnowSocketFactory {

    public enum SOCKET_TYPE {
        REST,
        WEBSOCKET
    }

    private final X509TrustManager trustManager;
    private final SSLSocketFactory sslSocketFactory;

    public IDnowSocketFactory(SOCKET_TYPE type) throws GeneralSecurityException {
        trustManager = new IDNowDefaultTrustManager();
        SSLContext context = SSLContext.getInstance(type == SOCKET_TYPE.WEBSOCKET ? "TLSv1.2" : "TLS");
        context.init(null, new TrustManager[]{trustManager}, null);
        sslSocketFactory = context.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }
}
