package de.valvidex.core;

import android.app.Activity;
import android.text.TextUtils;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.util.IDnowCommonUtils;

public class IDnowSDK {
    private static volatile IDnowSDK instance;
    private static String bindingKey;
    private static String unifiedToken;

    public static IDnowSDK getInstance() {
        if (instance == null) {
            synchronized (IDnowSDK.class) {
                if (instance == null) {
                    instance = new IDnowSDK();
                }
            }
        }
        return instance;
    }

    public void initialize(Activity activity, IDnowConfig config) {
        IDnowOrchestrator.getInstance().initialize(activity, config);
    }

    public void startIdent(String token, IDnowResultListener listener) {
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        orchestrator.resultListener = listener;
        if (IDnowOrchestrator.config == null) {
            orchestrator.reportError(null, new IDnowResult(IDnowResult.ResultType.ERROR, "E180"));
            return;
        }
        IDnowOrchestrator.config.token = token;
        if (IDnowCommonUtils.transactionNumberInvalid(token)) {
            IDnowOrchestrator.reportErrorCode(orchestrator, "E100");
            return;
        }
        SessionData.getInstance().transactionNumber = token;
        new IDnowOrchestrator.OrchestratorStartState(orchestrator, orchestrator.activity, null).start();
    }

    public static boolean isUnifiedIdent() {
        return !TextUtils.isEmpty(unifiedToken);
    }

    public static String getUnifiedToken() {
        return unifiedToken;
    }

    public static String getBindingKey() {
        return bindingKey;
    }

    public static void setBindingKey(String key) {
        bindingKey = key;
    }

    public interface IDnowResultListener {
        void onIdentResult(IDnowResult result);
    }
}
