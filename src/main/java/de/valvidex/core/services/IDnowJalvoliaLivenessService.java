/*
 * Starts a face liveness step and handles its result. On start it records an analytics event and
 * saves the state from the start data. It then reads a face scan and Base64 audit-trail images
 * from the shared SessionData singleton, decodes them, and sends one liveness request over the
 * websocket connection. Results pass through onResult, which records a second event before the
 * superclass handles them.
 */
package de.valvidex.core.services;

import android.text.TextUtils;
import android.util.Base64;

import de.valvidex.ai.websocket.FaceComparisonResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

class IDnowJalvoliaLivenessService extends IdnowAbstractService<FaceComparisonResponse> {

    public IDnowJalvoliaLivenessService(final NetworkMarker websocketClient) {
        super(websocketClient);
    }

    /**
     * Maps audit-trail array positions to slots: 0 front, 1 up, 2 down, 3 left, 4 right, 5 first
     * audit image. A shorter array leaves later slots null, so a length of 3 fills only front, up
     * and down.
     */
    private void sendJalvoliaData() {
        final String faceScan = SessionData.getInstance().faceScanBase64;
        final String[] auditTrailImages = SessionData.getInstance().auditTrailImagesBase64;
        final String[] lowQualityAuditTrailImages = SessionData.getInstance().lowQualityAuditTrailImagesBase64;

        byte[] livenessFrontImage = null;
        byte[] livenessUpImage = null;
        byte[] livenessDownImage = null;
        byte[] livenessLeftImage = null;
        byte[] livenessRightImage = null;
        byte[] auditTrackImage1 = null;

        // All six decodes share one try, so a bad string at index 2 keeps front and up but leaves
        // down and every later slot null.
        try {
            if (auditTrailImages != null) {
                if (auditTrailImages.length > 0) {
                    livenessFrontImage = Base64.decode(auditTrailImages[0], Base64.DEFAULT);
                }
                if (auditTrailImages.length > 1) {
                    livenessUpImage = Base64.decode(auditTrailImages[1], Base64.DEFAULT);
                }
                if (auditTrailImages.length > 2) {
                    livenessDownImage = Base64.decode(auditTrailImages[2], Base64.DEFAULT);
                }
                if (auditTrailImages.length > 3) {
                    livenessLeftImage = Base64.decode(auditTrailImages[3], Base64.DEFAULT);
                }
                if (auditTrailImages.length > 4) {
                    livenessRightImage = Base64.decode(auditTrailImages[4], Base64.DEFAULT);
                }
                if (auditTrailImages.length > 5) {
                    auditTrackImage1 = Base64.decode(auditTrailImages[5], Base64.DEFAULT);
                }
            }

        } catch (final IllegalArgumentException e) {
            // the last two lines are dropped together when either fails to decode
            livenessRightImage = null;
            e.getMessage();
            e.printStackTrace();
        }

        byte[] auditTrackImage2 = null;
        // A separate try lets the low-quality image decode even when the first batch failed; only
        // its first entry is used.
        try {
            if (lowQualityAuditTrailImages != null && lowQualityAuditTrailImages.length > 0) {
                auditTrackImage2 = Base64.decode(lowQualityAuditTrailImages[0], Base64.DEFAULT);
            }
        } catch (final IllegalArgumentException e) {
            e.getMessage();
            e.printStackTrace();
        }

        // Without a non-empty face scan and a decoded front image, nothing is sent and the session
        // fields stay set. For example, an empty audit-trail array leaves the front image null and
        // sends no request.
        if (!TextUtils.isEmpty(faceScan) && livenessFrontImage != null) {
            // The request id and session id come from this connection, so sender must be a
            // WebSocketConnection.
            WebSocketConnection marker = ((WebSocketConnection) sender);
            marker.sendRequest(RequestFactory.createJalvoLiaLivenessRequest(marker.nextRequestId(),
                    marker.sessionId,
                    currentState,
                    faceScan,
                    livenessFrontImage,
                    livenessUpImage,
                    livenessDownImage,
                    livenessLeftImage,
                    livenessRightImage,
                    auditTrackImage1,
                    auditTrackImage2), currentState);
            // Clearing happens only after a send, so the same images are not sent twice.
            SessionData.getInstance().faceScanBase64 = null;
            SessionData.getInstance().auditTrailImagesBase64 = null;
            SessionData.getInstance().lowQualityAuditTrailImagesBase64 = null;
        }
    }

    @Override
    public IDnowResponseWrapper<FaceComparisonResponse> onResult(final WebSocketResponse data) {
        Analytics.recordEvent("Face Tech finished*");
        return super.onResult(data);
    }

    @Override
    public void onStart(final IDnowStartStateData data) {
        Analytics.recordEvent("Face Tech started*");
        currentState = data.getState();
        sendJalvoliaData();
    }


}
