/*
 * Opens an additional-document component. onStart sends a start request carrying the session id
 * and the current state. onResult wraps the reply through the base class and copies the announced
 * document type and user input fields into the SessionData singleton, where later steps of the
 * component can read them.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowStartDocumentComponentService extends IdnowAbstractService<StartDocumentComponentResponse>
{

    public IDnowStartDocumentComponentService(NetworkMarker webSocketClient)
    {
        super(webSocketClient);
    }

    @Override
    public void onStart(IDnowStartStateData obj)
    {
        Analytics.recordEvent("Start Document Component started*");
        // Has to be set before sending, because it goes into the request body and is also passed
        // along as its state.
        currentState = obj.getState();
        sendStartDocumentComponent();
    }

    @Override
    public IDnowResponseWrapper<StartDocumentComponentResponse> onResult(WebSocketResponse response)
    {
        Analytics.recordEvent("Start Document Component finished*");
        IDnowResponseWrapper<StartDocumentComponentResponse> wrapper = super.onResult(response);
        // Assumes the reply carries data. Both fields are overwritten on every start, so a second
        // component replaces the first one's type and fields.
        SessionData.getInstance().additionalDocumentType = wrapper.getResponse().getData().getDocumentType();
        SessionData.getInstance().userInputFields = wrapper.getResponse().getData().getUserInputFields();
        return wrapper;
    }

    private void sendStartDocumentComponent()
    {
        int requestId = ((WebSocketConnection) sender).nextRequestId();

        ((WebSocketConnection) sender).sendRequest(RequestFactory.createStartDocumentComponentRequest(requestId, ((WebSocketConnection) sender).sessionId, currentState), currentState);
    }
}
