/*
 * Builds the server's reply that starts a bank transfer, tagged BANKTRANSFER_START and carrying
 * the next session state. Its Data gives the client a web view URL and a wizard key, both passed
 * through unchanged. Unknown fields are skipped when either type is read from JSON.
 */
package de.valvidex.ai.websocket.banktransfer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BankTransferStartResponse extends WebSocketResponse<BankTransferStartResponse.Data> {

  /**
   * The parameters take nextState before data, but the super call passes data before nextState, so
   * the two must not be swapped when the call is edited.
   */
  public BankTransferStartResponse(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("next_state") final SessionState nextState,
      @JsonProperty("data") final Data data) {
    super(id, Command.BANKTRANSFER_START, Version.getCurrent(), token, data, nextState);
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Data implements DataPayload {

    /**
     * These JSON names are camelCase, and the clients must match them exactly.
     */
    @JsonProperty("webViewUrl")
    private final String webViewUrl;

    @JsonProperty("wizardKey")
    private final String wizardKey;

    /**
     * Both Strings are stored without checks, so either may be null or empty.
     */
    @JsonCreator
    public Data(
        @JsonProperty("webViewUrl") final String webViewUrl,
        @JsonProperty("wizardKey") final String wizardKey) {
      this.webViewUrl = webViewUrl;
      this.wizardKey = wizardKey;
    }

    public String getWebViewUrl() {
      return webViewUrl;
    }

    public String getWizardKey() {
      return wizardKey;
    }

    @Override
    public String toString() {
      // Each value is wrapped in single quotes, so a null prints as 'null', which reads like text.
      return "Data{"
          + "webViewUrl='"
          + this.webViewUrl
          + '\''
          + ", wizardKey='"
          + this.wizardKey
          + '\''
          + '}';
    }
  }
}
