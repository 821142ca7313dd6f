/*
 * Models the client's start-component message, which carries no data and is built from the id,
 * token and state in the JSON.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

/** Message sent from Client to start a component; it carries no data. */
public class StartComponentRequest extends WebSocketRequest<DataPayload> {

  @JsonCreator
  public StartComponentRequest(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("state") SessionState sessionState) {
    // Passes a null payload with the START_COMPONENT command and the current version, since the
    // creator reads no data key.
    super(id, Command.START_COMPONENT, Version.getCurrent(), token, null, sessionState);
  }
}
