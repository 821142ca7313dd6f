/*
 * Runs a Retrofit call asynchronously and reduces its outcome to three callbacks: success with the
 * body, a network error, or an HTTP error with a status code. Checks run before enqueueing for a
 * missing context and for missing connectivity.
 */
package de.valvidex.core.network;

import android.content.Context;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallHelper {
    /**
     * Reported as the error code for failures that have no HTTP status: a non-IO throwable or a
     * null response.
     */
    public static final int defaultErrorCode = 0;

    /**
     * If the orchestrator has no context, the call is skipped without any callback, so callers
     * cannot count on hearing back.
     */
    public static <T> void enqueueCall(Call<T> call, ResponseCallback<T> callback) {
        Context context = IDnowOrchestrator.getContext();
        if (context == null) {
            return;
        }

        // Being offline is detected before the request is sent and reported as a network error,
        // and the call is never enqueued.
        if (!IDnowCommonUtils.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }

        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // IOException covers connection failures and timeouts and maps to onNetworkError.
                // Any other throwable becomes onHttpError(0).
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    String errorMessage = defaultErrorCode + ":" + t.getMessage();
                    callback.onHttpError(defaultErrorCode);
                }
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A null response is reported as an HTTP error with code 0 instead of reaching
                // onSuccess.
                if (EmptyCheckUtils.isNull(response)) {
                    String errorMessage = defaultErrorCode + ":" + call.request().toString();
                    callback.onHttpError(defaultErrorCode);
                    return;
                }
                // Success means a 2xx status, and the body may still be null, for example on a 204
                // reply. A 404 reply instead reaches onHttpError(404).
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String errorMessage = response.code() + ":" + response.message();
                    callback.onHttpError(response.code());
                }
            }
        });
    }

    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onNetworkError();

        void onHttpError(int errorCode);
    }
}
