/*
 * Handles the response of the original-data API call. A non-null body with a first or last name
 * stores the full name in the shared SessionData singleton and starts the ident flow on the
 * orchestrator. A body with neither name, a null body, a network failure or an HTTP error reports
 * an error code through the orchestrator instead.
 */
package de.valvidex.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowOriginalData;
import de.valvidex.core.network.ApiCallHelper;

import static de.valvidex.core.util.EmptyCheckUtils.isNotNull;
import static de.valvidex.core.util.EmptyCheckUtils.isNullOrEmpty;

public class OriginalDataCallback implements ApiCallHelper.ResponseCallback {

    @NonNull
    public final IDnowOrchestrator orchestrator;

    public OriginalDataCallback(@NonNull IDnowOrchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }

    @Override
    public void onSuccess(@Nullable Object responseBody) {
        IDnowOriginalData originalData = (IDnowOriginalData) responseBody;

        if (isNotNull(originalData)) {
            if (isNullOrEmpty(originalData.getFirstname()) && isNullOrEmpty(originalData.getLastname())) {
                // A body counts as missing names only when both are null or empty, so either name
                // alone is enough to continue.
                IDnowOrchestrator.reportErrorCode(orchestrator, "E142");
            } else {
                SessionData.getInstance().fullName = originalData.getFullname();
                IDnowOrchestrator.startIdentFlow(orchestrator);
            }

        } else {
            IDnowOrchestrator.reportErrorCode(orchestrator, "E140");
        }
    }

    @Override
    public void onNetworkError() {
        IDnowOrchestrator.reportErrorCode(orchestrator, "E141");
    }

    @Override
    public void onHttpError(int statusCode) {
        IDnowOrchestrator.reportErrorCode(orchestrator, "E140");
    }

}
