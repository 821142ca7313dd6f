/*
 * Models the client's confirmation of a security feature recording. The JSON keys id, token, state
 * and data feed the constructor. The constructor sets the SECURITY_FEATURE_RECORDING_CONFIRMATION
 * command and Version.getCurrent() in code rather than reading them from the message, and Data
 * holds the single confirmed flag.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

/** Message sent from Client that represents users confirmation of recording. */
public class SecurityFeatureRecordingConfirmationRequest
    extends WebSocketRequest<SecurityFeatureRecordingConfirmationRequest.Data> {
  public SecurityFeatureRecordingConfirmationRequest(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("state") final SessionState sessionState,
      @JsonProperty("data") final Data data) {
    super(
        id, Command.SECURITY_FEATURE_RECORDING_CONFIRMATION, Version.getCurrent(), token, data, sessionState);
  }

  /** Recording confirmation request data */
  public static class Data implements DataPayload {
    /**
     * The key confirmed names the field for writing and, through the creator parameter, for
     * reading.
     */
    @JsonProperty("confirmed")
    private final boolean confirmed;

    @JsonCreator
    public Data(@JsonProperty("confirmed") final boolean confirmed) {
      this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
      return confirmed;
    }

    @Override
    public String toString() {
      // Prints only the confirmed flag.
      return c0.a("Data{confirmed=").append(confirmed).append('}').toString();
    }
  }
}
