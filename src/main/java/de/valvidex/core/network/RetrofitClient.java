/*
 * Builds a Retrofit REST interface bound to a base URL chosen from the configured token and an
 * endpoint type. The constructor first reads the host app's package name and version into
 * clientVersion and sdkVersion. It then builds an OkHttpClient whose interceptor reads those
 * fields on every request to add identifying headers. Body logging is added when the config
 * enables it. Each instance has its own OkHttpClient.
 */
package de.valvidex.core.network;

import android.content.Context;
import android.content.pm.PackageManager;

import de.valvidex.core.IDnowOrchestrator;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public IDnowRestInterface restApi;
    public String clientVersion = null;
    public String sdkVersion = null;

    public RetrofitClient(ServerEnvironment.EndpointType endpointType) {
        // Fills the version fields that the header interceptor reads per request. With no context,
        // or if the package lookup fails, they stay null and those headers are left out.
        loadPackageVersions();
        // The config token serves as the reference id whose prefix and pattern select the
        // environment. For REST the base URL is that environment's apiUrl.
        String baseUrl = ServerEnvironment.resolveBaseUrl(IDnowOrchestrator.config.token, endpointType);
        OkHttpClient client = buildHttpClient();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client);

        Retrofit retrofit = retrofitBuilder.build();
        restApi = retrofit.create(IDnowRestInterface.class);
    }

    public final OkHttpClient buildHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Read and connect timeouts are 30 seconds each. A stalled request ends in an IOException,
        // which ApiCallHelper reports as a network error.
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(chain -> {
            Request originalRequest = chain.request();

            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.addHeader("Accept", "application/json");
            // The version headers are added only when loadPackageVersions set them.
            if (clientVersion != null) {
                requestBuilder.addHeader("X-Client-Version", clientVersion);
            }
            if (sdkVersion != null) {
                requestBuilder.addHeader("X-Client-SDK-Version", sdkVersion);
            }
            requestBuilder.addHeader("X-Client-Secret", "");
            // Lists the device language first with English as the fallback, so a German device
            // sends "de,en".
            String locale = Locale.getDefault().getLanguage() + ",en";
            requestBuilder.addHeader("Accept-Language", locale);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });

        // The logging interceptor is added after the header interceptor, so logged requests
        // include the added headers. The BODY level logs full request and response payloads.
        if (IDnowOrchestrator.config.loggingEnabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }

        return httpClient.build();
    }

    public final void loadPackageVersions() {
        Context ctx = IDnowOrchestrator.getContext();
        if (ctx != null) {
            try {
                String packageName = ctx.getPackageName();
                String packageVersion = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
                // The two listed package names get one fixed label; any other host app uses its
                // own package name. For example, com.example.app at version 1.2 sends
                // com.example.app.ai.android-1.2.
                if (!packageName.equals("io.idnow.autoident") && !packageName.equals("de.valvidex.androidaidemo")) {
                    clientVersion = packageName + ".ai.android-" + packageVersion;
                    sdkVersion = packageName + ".ai.androidsdk-" + "5.11.0";
                } else {
                   clientVersion = "blueapp.ai.android-" + packageVersion;
                   sdkVersion = "blueapp.ai.androidsdk-" + "5.11.0";
                }
            } catch (PackageManager.NameNotFoundException ex) {
                // Do nothing
            }
        }
    }
}
