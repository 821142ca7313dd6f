/*
 * Bridges a JalvoLia face-scan session to a listener. Constructing the processor at once launches
 * the session activity with the token held in SessionData, and the SDK later calls back with the
 * session result. A successful result is forwarded to livenessListener while the SDK's result
 * callback is kept in a public field. Any other status cancels that callback immediately.
 */
package de.valvidex.core.jalvolia;

import android.content.Context;

import com.jalvolia.sdk.JalvoLiaFaceScanProcessor;
import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback;
import com.jalvolia.sdk.JalvoLiaSessionActivity;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;

import de.valvidex.core.data.SessionData;

public class JalvoLiaLivenessProcessor implements JalvoLiaFaceScanProcessor {
    public JalvoLiaLivenessListener livenessListener;
    public JalvoLiaFaceScanResultCallback resultCallback;
    public boolean resultPending = false;

    public JalvoLiaLivenessProcessor(Context ctx) {
        JalvoLiaSessionActivity.createAndLaunchSession(ctx, this, SessionData.getInstance().getJalvoliaSessionToken());
    }

    @Override
    public void processSessionWhileJalvoLiaSDKWaits(JalvoLiaSessionResult sessionResult, JalvoLiaFaceScanResultCallback faceScanResultCallback) {
        // The callback is stored before the status check, so on success it stays reachable through
        // this field while the SDK waits.
        resultCallback = faceScanResultCallback;

        if (sessionResult.getStatus() == JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            // With no listener attached, a successful result is not delivered anywhere and the
            // stored callback stays pending.
            if (livenessListener != null) {
                livenessListener.onJalvoLiaLivenessResult(sessionResult);
            }

        } else {
            // A non-success status ends the SDK's wait and clears the field, so resultCallback is
            // null after a failed session.
            resultCallback.cancel();
            resultCallback = null;
        }
    }

}
