/*
 * Models the server's result of the security feature check, with the SECURITY_FEATURE command and
 * the following state under the next_state key; ResponseFactory.createSecurityFeatureResponse
 * builds it. Data holds one boxed Boolean under the security key.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

/** Message sent from Server that contains the result of the security feature check. */
public class SecurityFeatureResponse extends WebSocketResponse<SecurityFeatureResponse.Data> {

  @JsonCreator
  public SecurityFeatureResponse(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("next_state") final SessionState sessionState,
      @JsonProperty("data") final Data data) {
    super(id, Command.SECURITY_FEATURE, Version.getCurrent(), token, data, sessionState);
  }

  /** Security feature response data */
  public static class Data implements DataPayload {

    /**
     * One constant names the key for both the field and the creator parameter, so serialization
     * and deserialization use the same name.
     */
    private static final String FIELD_SECURITY = "security";

    @JsonProperty(FIELD_SECURITY)
    private final Boolean security;

    @JsonCreator
    public Data(@JsonProperty(FIELD_SECURITY) final Boolean security) {
      this.security = security;
    }

    /**
     * May return null, so unboxing the result into a boolean without a check throws a
     * NullPointerException.
     */
    public Boolean getSecurity() {
      return security;
    }

    @Override
    public String toString() {
      return c0.a("Data{security=").append(security).append('}').toString();
    }
  }
}
