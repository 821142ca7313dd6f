/*
 * Models the client's show-instruction message, which carries no data and takes its id, token and
 * state from the JSON.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

/** Message sent from Client for the show instruction step; it carries no data. */
public class ShowInstructionRequest extends WebSocketRequest<DataPayload> {

  @JsonCreator
  public ShowInstructionRequest(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("state") SessionState sessionState) {
    // Passes null as the payload because the creator has no data parameter, so WebSocketRequest
    // always receives a null payload here.
    super(id, Command.SHOW_INSTRUCTION, Version.getCurrent(), token, null, sessionState);
  }
}
