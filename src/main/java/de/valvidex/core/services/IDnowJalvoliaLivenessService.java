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

    private void sendJalvoliaData() {
        final String locale = SessionData.getInstance().locale;
        final String[] translatedLines = SessionData.getInstance().supportedLanguages;
        final String[] stringResourceIds = SessionData.getInstance().supportedLanguages;

        byte[] line0 = null;
        byte[] line1 = null;
        byte[] line2 = null;
        byte[] line3 = null;
        byte[] line4 = null;
        byte[] line5 = null;

        try {
            if (translatedLines != null) {
                if (translatedLines.length > 0) {
                    line0 = Base64.decode(translatedLines[0], Base64.DEFAULT);
                }
                if (translatedLines.length > 1) {
                    line1 = Base64.decode(translatedLines[1], Base64.DEFAULT);
                }
                if (translatedLines.length > 2) {
                    line2 = Base64.decode(translatedLines[2], Base64.DEFAULT);
                }
                if (translatedLines.length > 3) {
                    line3 = Base64.decode(translatedLines[3], Base64.DEFAULT);
                }
                if (translatedLines.length > 4) {
                    line4 = Base64.decode(translatedLines[4], Base64.DEFAULT);
                }
                if (translatedLines.length > 5) {
                    line5 = Base64.decode(translatedLines[5], Base64.DEFAULT);
                }
            }

        } catch (final IllegalArgumentException e) {
            // the last two lines are dropped together when either fails to decode
            line4 = null;
            e.getMessage();
            e.printStackTrace();
        }

        byte[] jalvoliaSoundTemplate = null;
        try {
            if (stringResourceIds != null && stringResourceIds.length > 0) {
                jalvoliaSoundTemplate = Base64.decode(stringResourceIds[0], Base64.DEFAULT);
            }
        } catch (final IllegalArgumentException e) {
            e.getMessage();
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(locale) && line0 != null) {
            WebSocketConnection marker = ((WebSocketConnection) sender);
            marker.sendRequest(RequestFactory.createJalvoLiaLivenessRequest(marker.nextRequestId(),
                    marker.sessionId,
                    currentState,
                    locale,
                    line0,
                    line1,
                    line2,
                    line3,
                    line4,
                    line5,
                    jalvoliaSoundTemplate), currentState);
            SessionData.getInstance().locale = null;
            SessionData.getInstance().supportedLanguages = null;
        }
    }

    @Override
    public IDnowResponseWrapper<FaceComparisonResponse> onResult(final WebSocketResponse data) {
        Analytics.recordEvent2("Face Tech finished*");
        return super.onResult(data);
    }

    @Override
    public void onStart(final IDnowStartStateData data) {
        Analytics.recordEvent2("Face Tech started*");
        currentState = data.getState();
        sendJalvoliaData();
    }


}
