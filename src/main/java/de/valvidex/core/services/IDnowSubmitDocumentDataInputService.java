package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.additionalDocument.SaveDocumentDataResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.dto.IDnowSubmitDocumentDataInputStartData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowSubmitDocumentDataInputService extends IdnowAbstractService<SaveDocumentDataResponse> {

    public IDnowSubmitDocumentDataInputService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        Analytics.recordEvent("Document Data Input started*");
        currentState = data.getState();
        IDnowSubmitDocumentDataInputStartData inputData = (IDnowSubmitDocumentDataInputStartData) data;
        WebSocketConnection connection = (WebSocketConnection) sender;
        connection.sendRequest(RequestFactory.createSaveDocumentDataRequest(connection.nextRequestId(), connection.sessionId,
                currentState, inputData.getData().getUserInputResults()), currentState);
    }

    @Override
    public IDnowResponseWrapper<SaveDocumentDataResponse> onResult(WebSocketResponse response) {
        Analytics.recordEvent("Document Data Input finished*");
        return super.onResult(response);
    }
}
