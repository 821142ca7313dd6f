/*
 * Reports whether a submitted mobile number was accepted. It pairs the
 * ESIGNING_INPUT_MOBILE_NUMBER command with a single validity flag and the session state sent as
 * "next_state".
 */
package de.valvidex.ai.websocket.esigning;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EsigningInputMobileNumberResponse extends WebSocketResponse<EsigningInputMobileNumberResponse.Data> {

  @JsonCreator
  public EsigningInputMobileNumberResponse(@JsonProperty("id") int id, @JsonProperty("token") String token,
                                           @JsonProperty("next_state") SessionState state, @JsonProperty("data") Data data) {
    super(id, Command.ESIGNING_INPUT_MOBILE_NUMBER, Version.getCurrent(), token, data, state);
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Data
      implements DataPayload {

    /**
     * Stored boxed, so it stays null when the payload omits "validNumber". isValidNumber then
     * unboxes it and throws NullPointerException, while toString prints "null".
     */
    private final Boolean validNumber;

    @JsonCreator
    public Data(@JsonProperty("validNumber") Boolean validNumber) {
      this.validNumber = validNumber;
    }

    public boolean isValidNumber() {
      return validNumber;
    }

    @Override
    public String toString() {
      return c0.a("Data{validNumber=").append(validNumber).append('}').toString();
    }
  }
}
