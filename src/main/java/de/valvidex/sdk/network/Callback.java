package de.valvidex.sdk.network;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(T t, Response response);

    public abstract void failure(RetrofitError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(response.body(), response);
            return;
        }
        String body = "";
        try {
            if (response.errorBody() != null) {
                body = response.errorBody().string();
            }
        } catch (IOException ignored) {
        }
        failure(RetrofitError.httpError(response.code(), response.message(), body));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failure(RetrofitError.networkError(t));
    }
}
