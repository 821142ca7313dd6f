/*
 * Models the client message for the security feature check. Jackson calls the creator with id,
 * data, token and state, and the constructor passes them to WebSocketRequest in that class's own
 * order, adding the SECURITY_FEATURE command and the current version. Data carries the image
 * bytes, the document corners and a timestamp, which are read back through getters.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

/** Message sent from Client that contains an image with the document corners. */
public class SecurityFeatureRequest extends WebSocketRequest<SecurityFeatureRequest.Data> {
  /**
   * The parameter order here differs from the super call; Jackson binds by the JsonProperty names,
   * so the order of keys in the JSON does not matter.
   */
  @JsonCreator
  public SecurityFeatureRequest(
      @JsonProperty("id") final int id,
      @JsonProperty("data") final Data data,
      @JsonProperty("token") final String token,
      @JsonProperty("state") final SessionState sessionState) {
    super(id, Command.SECURITY_FEATURE, Version.getCurrent(), token, data, sessionState);
  }

  /** Image request data */
  public static class Data implements DataPayload {
    /** Raw image bytes (serialized as Base64 String for transport) */
    @JsonProperty("image")
    private final byte[] image;

    @JsonProperty("corners")
    private final Corners corners;

    @JsonProperty("timestamp")
    private final long timestamp;

    @JsonCreator
    public Data(
        @JsonProperty("image") final byte[] image,
        @JsonProperty("corners") final Corners corners,
        @JsonProperty("timestamp") final long timestamp) {
      this.image = image;
      this.corners = corners;
      this.timestamp = timestamp;
    }

    public Corners getCorners() {
      return corners;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this payload too.
     */
    public byte[] getImage() {
      return image;
    }

    public long getTimestamp() {
      return timestamp;
    }

    @Override
    public String toString() {
      // Appends only the corners, so the image bytes and the timestamp never appear in the string.
      return c0.a("SecurityFeatureRequestData{corners=")
          .append(corners)
          .append('}')
          .toString();
    }
  }
}
