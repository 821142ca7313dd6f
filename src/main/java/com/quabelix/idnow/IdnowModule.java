package com.quabelix.idnow;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import de.valvidex.core.IDnowConfig;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.IDnowSDK;

public class IdnowModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "IdnowModule";
    private static final int IDENT_REQUEST_CODE = 0;
    private static final int RESULT_TRY_ALTERNATIVE_METHOD = 7;
    public static IdnowModule instance;
    public final IDnowConfig config = new IDnowConfig();
    private Promise identPromise;

    public IdnowModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void startIdent(final String token, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E180", "No current activity to start the identification on");
            return;
        }
        identPromise = promise;
        activity.runOnUiThread(() -> {
            IDnowSDK sdk = IDnowSDK.getInstance();
            sdk.initialize(activity, config);
            sdk.startIdent(token, this::settle);
        });
    }

    @ReactMethod
    public void startVideoIdent(final String token, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E180", "No current activity to start the identification on");
            return;
        }
        identPromise = promise;
        activity.runOnUiThread(() -> {
            de.valvidex.sdk.IDnowSDK sdk = de.valvidex.sdk.IDnowSDK.getInstance();
            sdk.initialize(activity);
            try {
                sdk.start(token);
            } catch (IllegalArgumentException e) {
                settle(new IDnowResult(IDnowResult.ResultType.ERROR, "E100"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IDENT_REQUEST_CODE && resultCode == RESULT_TRY_ALTERNATIVE_METHOD) {
            settle(new IDnowResult(IDnowResult.ResultType.CANCELLED, "USER_CANCELLATION_TRY_ALTERNATIVE_METHOD"));
        } else if (requestCode == de.valvidex.sdk.IDnowSDK.REQUEST_ID_NOW_SDK) {
            String error = data == null ? null : data.getStringExtra(de.valvidex.sdk.IDnowSDK.RESULT_DATA_ERROR);
            if (resultCode == de.valvidex.sdk.IDnowSDK.RESULT_CODE_SUCCESS) {
                settle(new IDnowResult(IDnowResult.ResultType.FINISHED, ""));
            } else if (resultCode == de.valvidex.sdk.IDnowSDK.RESULT_CODE_CANCEL) {
                settle(new IDnowResult(IDnowResult.ResultType.CANCELLED, error == null ? "" : error));
            } else {
                settle(new IDnowResult(IDnowResult.ResultType.ERROR, error == null || error.isEmpty() ? String.valueOf(resultCode) : error));
            }
        }
    }

    private synchronized void settle(IDnowResult result) {
        Promise promise = identPromise;
        identPromise = null;
        if (promise == null) {
            return;
        }
        if (result.getResultType() == IDnowResult.ResultType.ERROR) {
            promise.reject(result.getStatusCode(), "Identification failed with " + result.getStatusCode());
        } else {
            JavaOnlyMap map = new JavaOnlyMap();
            map.putString("resultType", result.getResultType().name());
            map.putString("statusCode", result.getStatusCode());
            promise.resolve(map);
        }
    }
}
