/*
 * Handles the start-session API response for an orchestrator start state. A non-null body supplies
 * the session key, which is stored on the orchestrator. With a non-empty key, the code starts the
 * ident flow if SessionData already holds a session type, or otherwise launches the initial
 * screen, and then finishes the owner's activities. An empty key, a null body, a network failure
 * or an HTTP error reports an error code instead.
 */
package de.valvidex.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowStartResponse;
import de.valvidex.core.network.ApiCallHelper;

import static de.valvidex.core.util.EmptyCheckUtils.isNotNull;
import static de.valvidex.core.util.EmptyCheckUtils.isNullOrEmpty;

public class StartResponseCallback implements ApiCallHelper.ResponseCallback {

    @NonNull
    public final IDnowOrchestrator.OrchestratorStartState owner;

    public StartResponseCallback(@NonNull IDnowOrchestrator.OrchestratorStartState owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(@Nullable Object responseBody) {
        IDnowStartResponse startResponse = (IDnowStartResponse) responseBody;

        if (isNotNull(startResponse)) {
            // The key is stored before it is checked, so a null or empty key stays on the
            // orchestrator when E152 is reported.
            owner.orchestrator.sessionId = startResponse.getSessionKey();

            if (isNullOrEmpty(owner.orchestrator.sessionId)) {
                IDnowOrchestrator.reportErrorCode(owner.orchestrator, "E152");
            } else {
                if (!TextUtils.isEmpty(SessionData.getInstance().sessionType)) {
                    IDnowOrchestrator.startIdentFlow(owner.orchestrator);

                } else {
                    owner.orchestrator.launchInitialScreen();
                }

                owner.orchestrator.finishActivities(owner.activity);
            }

        } else {
            IDnowOrchestrator.reportErrorCode(owner.orchestrator, "E150");
        }
    }

    @Override
    public void onNetworkError() {
        IDnowOrchestrator.reportErrorCode(owner.orchestrator, "E151");
    }

    @Override
    public void onHttpError(int statusCode) {
        // HTTP 412 gets its own code; every other status reports the same code as a null body.
        if (statusCode == 412) {
            IDnowOrchestrator.reportErrorCode(owner.orchestrator, "E103");

        } else {
            IDnowOrchestrator.reportErrorCode(owner.orchestrator, "E150");
        }
    }

}
