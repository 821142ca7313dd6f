package de.valvidex.sdk.network;

import de.valvidex.sdk.Config;

import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class IDnowOkHttpFactory {

    public static OkHttpClient createOkHttpClient(IDnowSocketFactory.SOCKET_TYPE type, int connTimeout, int maxConns,
                                                  int readTimeout, Interceptor... interceptors) throws GeneralSecurityException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(maxConns, 5, TimeUnit.MINUTES));
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (Config.CERTIFICATE_PROVIDER != null) {
            IDnowSocketFactory socketFactory = new IDnowSocketFactory(type);
            builder.sslSocketFactory(socketFactory.getSslSocketFactory(), socketFactory.getTrustManager());
        }
        return builder.build();
    }
}
