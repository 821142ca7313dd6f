package de.valvidex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.valvidex.sdk.Activities.Activities_VideoOverviewCheckActivity;

public class IDnowSDK {

    public enum SessionType {
        VIDEO_IDENT
    }

    public static final int REQUEST_ID_NOW_SDK = 0x2a1;
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_CANCEL = 2;
    public static final int RESULT_CODE_FAILED = 3;
    public static final String RESULT_DATA_TRANSACTION_TOKEN = "RESULT_DATA_TRANSACTION_TOKEN";
    public static final String RESULT_DATA_ERROR = "RESULT_DATA_ERROR";

    public static String language = "";

    private static IDnowSDK instance;
    private static String transactionToken;
    private static boolean forcedWaitingList;
    private static boolean loggingEnabled;

    private Activity activity;
    private Context appContext;
    private String companyId;

    public static synchronized IDnowSDK getInstance() {
        if (instance == null) {
            instance = new IDnowSDK();
        }
        return instance;
    }

    public void initialize(Activity activity, String companyId) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.companyId = companyId;
    }

    public void initialize(Activity activity) {
        initialize(activity, null);
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void start(String token) {
        if (activity == null) {
            throw new IllegalStateException("IDnowSDK.initialize must be called before start");
        }
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("A transaction token is required");
        }
        setTransactionToken(token);
        Config.AGENT_CONNECTED = false;
        activity.startActivityForResult(new Intent(activity, Activities_VideoOverviewCheckActivity.class), REQUEST_ID_NOW_SDK);
    }

    public static String getTransactionToken() {
        return transactionToken;
    }

    public static void setTransactionToken(String token) {
        transactionToken = token == null ? null : token.trim().toUpperCase();
    }

    public static boolean isForcedWaitingList() {
        return forcedWaitingList;
    }

    public static void setForcedWaitingList(boolean forced) {
        forcedWaitingList = forced;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
