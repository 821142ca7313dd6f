/*
 * Reports to the server whether the scanned document supports NFC. onStart saves the state and
 * calls sendNfcData, which sends the documentSupportsNfc flag from the SessionData singleton.
 * While that flag is false, it first runs the IDnowReadIDVizHelper check and sends only when the
 * check's callback fires, so the request carries the value after the check. When the flag is
 * already true, the request goes out at once.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.nfc.DocumentSupportsNfcResponse;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.IDnowReadIDVizHelper;

import kotlin.Unit;

class IDnowNfcSupportedService extends IdnowAbstractService<DocumentSupportsNfcResponse> {

    public IDnowNfcSupportedService(NetworkMarker sender) {
        super(sender);
    }

    private void sendNfcData() {
        // Only the false case triggers the check; a true flag is sent without checking again.
        if (!SessionData.getInstance().documentSupportsNfc) {
            IDnowReadIDVizHelper.INSTANCE.checkIfDocumentSupportsNfc(IDnowOrchestrator.getContext(), () -> {
                SessionState sessionState = this.currentState;

                WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
                // The flag is read inside the callback, after the check has run, not at the moment
                // sendNfcData was called.
                webSocketConnection.sendRequest(RequestFactory.createDocumentSupportsNfcRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState, SessionData.getInstance().documentSupportsNfc), sessionState);
                // The helper takes a Kotlin function type returning Unit, so the Java lambda has
                // to return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        } else {
            SessionState sessionState = this.currentState;

            WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
            webSocketConnection.sendRequest(RequestFactory.createDocumentSupportsNfcRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState, SessionData.getInstance().documentSupportsNfc), sessionState);
        }
    }

    @Override
    public IDnowResponseWrapper<DocumentSupportsNfcResponse> onResult(WebSocketResponse wswr) {
        wswr.toString();
        return super.onResult(wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        this.currentState = startStateData.getState();
        sendNfcData();
    }
}
