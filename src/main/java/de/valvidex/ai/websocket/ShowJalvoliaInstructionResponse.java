/*
 * Models the server message telling the client to show the Jalvolia instructions;
 * ResponseFactory.createShowJalvoliaInstructionResponse builds it with a session token wrapped in
 * Data. The class-level ignoreUnknown makes Jackson skip JSON keys the creator does not name
 * instead of failing, but the nested Data has no such annotation.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

/** Message sent from Server telling the client to show the Jalvolia instructions. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowJalvoliaInstructionResponse
    extends WebSocketResponse<ShowJalvoliaInstructionResponse.Data> {

  @JsonCreator
  public ShowJalvoliaInstructionResponse(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("data") final Data data,
      @JsonProperty("next_state") final SessionState sessionState) {
    // Data comes before the state in this constructor, which matches the argument order
    // ResponseFactory uses for this type.
    super(id, Command.SHOW_JALVOLIA_INSTRUCTION, Version.getCurrent(), token, data, sessionState);
  }

  /** Show Jalvolia instruction response data. */
  public static class Data implements DataPayload {
    /**
     * Names the key for both the field and the creator parameter.
     */
    private static final String SESSION_TOKEN = "session_token";

    @JsonProperty(SESSION_TOKEN)
    private final String sessionToken;

    @JsonCreator
    public Data(@JsonProperty(SESSION_TOKEN) final String sessionToken) {
      this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
      return sessionToken;
    }

    @Override
    public String toString() {
      // Includes the session token itself in single quotes, so anything that logs this Data
      // records the token value.
      return c0.a("Data{sessionToken='").append(sessionToken).append('\'').append('}').toString();
    }
  }
}
