package de.valvidex.core.services;

import de.valvidex.ai.websocket.StartResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowStartService extends IdnowAbstractService<StartResponse> {

    public IDnowStartService() {
        super(null);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
        if (IDnowOrchestrator.getInstance().networkClient instanceof WebSocketConnection) {
            ((WebSocketConnection) IDnowOrchestrator.getInstance().networkClient).sendStartRequest();
        }
    }

    @Override
    public IDnowResponseWrapper<StartResponse> onResult(WebSocketResponse response) {
        Analytics.recordEvent("Start finished*");
        return super.onResult(response);
    }
}
