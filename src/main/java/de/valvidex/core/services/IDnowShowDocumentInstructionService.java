/*
 * Runs the document-instruction step. onStart records the step's state and sends a document
 * instruction request with the connection's next request id and session id. onResult logs
 * completion and returns the base class's wrapped reply unchanged.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.additionalDocument.DocumentInstructionResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowShowDocumentInstructionService extends IdnowAbstractService<DocumentInstructionResponse>
{
    public IDnowShowDocumentInstructionService(NetworkMarker webSocketClient)
    {
        super(webSocketClient);
    }

    @Override
    public void onStart(IDnowStartStateData obj)
    {
        Analytics.recordEvent("Document Instruction started*");
        // Has to be set before sending, because it is passed along with the request.
        currentState = obj.getState();
        sendShowDocumentInstruction();
    }

    @Override
    public IDnowResponseWrapper<DocumentInstructionResponse> onResult(WebSocketResponse response)
    {
        Analytics.recordEvent("Document Instruction finished*");
        return super.onResult(response);
    }

    private void sendShowDocumentInstruction()
    {
        // Each request takes a fresh id from the shared connection counter.
        int requestId = ((WebSocketConnection) sender).nextRequestId();

        ((WebSocketConnection) sender).sendRequest(RequestFactory.createDocumentInstructionRequest(requestId, ((WebSocketConnection) sender).sessionId), currentState);
    }
}
