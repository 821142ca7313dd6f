package de.valvidex.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.valvidex.sdk.Config;
import de.valvidex.sdk.util.IDnowExternalLog;
import de.valvidex.sdk.util.LogEventTypeEnum;
import de.valvidex.sdk.util.Util_Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This is responsible for creation of every required RestClient
 * Usually once required, every Server Call will be done through the
 * NetworkCalls implemented in the restclient
 * NOTE: Every instance of retrofit should hold only ONE baseurl for the complete lifetime.
 */
public class IDnowRestClient {

    private static final String LOGTAG = "IDNOW_RESTCLIENT";

    // Singleton
    private static IDnowRestClient m_instance;

    /* Here we store all GSON Stufff call that we HAVE done already */
    private final Map<String, Network_RESTCalls> m_callsForEndpoint;

    // Constructor
    private IDnowRestClient()
    {
        this.m_callsForEndpoint = new HashMap<>();
    }

    /**
     * call get only  once when needed
     * @return instance of IDnowRestClient
     */
    public static IDnowRestClient getRestClient()
    {
        Util_Log.i(LOGTAG, " getRestClient()");
        // Created lazily on first use; the instance and its endpoint cache then last for the
        // process lifetime.
        if (m_instance == null)
            m_instance = new IDnowRestClient();

        return m_instance;
    }

    /**
     * -1 keeps the default for each limit, since only values of zero or more override.
     */
    public Network_RESTCalls getCallsForEndpoint(String endpoint, Context context) {
        return getCallsForEndpoint(endpoint, context, -1, -1, -1);
    }
    /**
     * Create Worker-Calls Singleton again if empty, and return it
     * @param endpoint  target endpoint
     * @return gson stuff
     */
    public Network_RESTCalls getCallsForEndpoint(String endpoint, Context context, int connectTimeout, int readTimeout, int maxConnections)
    {
        // These fields are refreshed on every call, and the header interceptor reads them at
        // request time. Every cached client therefore sends the latest values, and a null context
        // keeps the previous ones, initially "unknown".
        if (null!=context) {
            try {
                this.packageName = context.getPackageName();
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                this.versionName = pInfo.versionName;
            }catch (PackageManager.NameNotFoundException e) {
                IDnowExternalLog.logExternally(context, "error : "+e.getMessage(), LogEventTypeEnum.ERROR.get());
                Util_Log.e(LOGTAG, "error", e);
            }
        }
        // One Retrofit instance per endpoint string. Timeouts and the connection limit passed on
        // later calls are ignored once the endpoint is cached. A null from createClientCalls is
        // stored, but because get() returns null the next call builds the client again.
        if (m_callsForEndpoint.get(endpoint) != null)
            return (m_callsForEndpoint.get(endpoint));
        else {
            m_callsForEndpoint.put(endpoint, this.createClientCalls(endpoint, connectTimeout, readTimeout, maxConnections, context));
            return (m_callsForEndpoint.get(endpoint));
        }

    }

    private String packageName = "unknown";
    private String versionName = "unknown";
    /**
     * Creation of REST-Connection
     * Here we can add all the Interceptors we need
     * @param urlEndpoint target-endpoint
     * @return Connection-Stuff
     */
    private Network_RESTCalls createClientCalls(String urlEndpoint, int connectTimeout, int readTimeout, int maxConnections, Context context) {

        // Adding Header Interceptor
        Interceptor headerInterceptor = chain -> {
            Request.Builder newRequest = chain.request().newBuilder();
            newRequest.addHeader("Accept", "application/json");
            // The rewrite stays in the field, so every later header uses the replacement name.
            if (this.packageName.equals("de.valvidex")) {
                this.packageName = "orangeapp";
            }
            newRequest.addHeader("X-Client-Version", this.packageName + ".android-" + this.versionName);
            String sdkVersion = "ANDROIDSDK,7.8.0";

            // Only the part after the comma goes into the header, e.g. "ANDROIDSDK,7.8.0" gives
            // "<package>.androidsdk-7.8.0".
            String[] split = sdkVersion.split(",");
            if(split != null && split.length > 1){
                String prettyVersion = split[1];
                newRequest.addHeader("X-Client-SDK-Version", this.packageName + ".androidsdk-" + prettyVersion);
            }
            newRequest.addHeader("X-Client-Secret", Config.E_SIGNING_SECRET);

            //append locale to request
            String locale = Locale.getDefault().getLanguage();
            // Language code only, e.g. "de" for a German locale; the region is dropped.
            Util_Log.i(LOGTAG, "SYSTEM-LANGUAGE: "+locale);

            newRequest.addHeader("Accept-Language", locale);

            return chain.proceed(newRequest.build());
        };
        Network_RESTCalls ns_call = null;

        try {
            // Get the Current API Version!
            int currentApiVersion = Build.VERSION.SDK_INT;            
            // SocketFactory limits for KitKat
            int connTimeout = 60;   // in seconds
            int effectiveReadTimeout = 10;  // in seconds
            int maxConns = 10;
            // Zero counts as an override; only a negative value keeps the default.
            if (connectTimeout >= 0) {
                connTimeout = connectTimeout;
            }
            if (readTimeout >= 0) {
                effectiveReadTimeout = readTimeout;
            }
            if (maxConnections >= 0) {
                maxConns = maxConnections;
            }
            // Below Lollipop these fixed limits replace both the defaults and any caller values.
            if (currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {
                connTimeout = 5;    // in seconds
                effectiveReadTimeout = 3;   // in seconds
                maxConns = 3;
            }
            // BODY level logs every header and the full request and response bodies, so only the
            // header redacted below is masked.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.level(HttpLoggingInterceptor.Level.BODY);
            // Keep the client secret out of the logs
            logging.redactHeader("X-Client-Secret");

            OkHttpClient restClient = IDnowOkHttpFactory.createOkHttpClient(IDnowSocketFactory.SOCKET_TYPE.REST, connTimeout,
                    maxConns, effectiveReadTimeout, headerInterceptor, logging);

            // Retrofit rejects a base URL that does not end in "/". The exception is caught below
            // and null is returned.
            Retrofit ret =
                    new Retrofit.Builder()
                            .baseUrl(urlEndpoint)
                            .client(restClient)
                            .addConverterFactory(
                                    GsonConverterFactory.create())
                            .build();
            ns_call = ret.create(Network_RESTCalls.class);
        } catch (Exception e) {
            IDnowExternalLog.logExternally(context, "error : "+e.getMessage(), LogEventTypeEnum.ERROR.get());
            e.printStackTrace();
        }

        // Any failure while building the client yields null, so callers must handle a null result.
        return ns_call;
    }
}
