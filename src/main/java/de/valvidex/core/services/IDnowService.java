package de.valvidex.core.services;

import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;

public interface IDnowService {

    void onStart(IDnowStartStateData data);

    IDnowResponseWrapper onResult(WebSocketResponse response);
}
