/*
 * Models the server's segmentation reply: the document corners sit in Data under the corners key,
 * and the following state under next_state. ResponseFactory.createSegmentationResponse fills it.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

/** Message sent from Server that contains the corners of the document. */
public class SegmentationResponse extends WebSocketResponse<SegmentationResponse.Data> {

  @JsonCreator
  public SegmentationResponse(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("next_state") final SessionState sessionState,
      @JsonProperty("data") final Data data) {
    // Uses the same SEGMENTATION command as SegmentationRequest, so both directions share one
    // command value.
    super(id, Command.SEGMENTATION, Version.getCurrent(), token, data, sessionState);
  }

  /** Segmentation response data */
  public static class Data implements DataPayload {
    @JsonProperty("corners")
    private final Corners corners;

    @JsonCreator
    public Data(@JsonProperty("corners") final Corners corners) {
      this.corners = corners;
    }

    public Corners getCorners() {
      return corners;
    }

    @Override
    public String toString() {
      // Prints only the corners, using the string form of Corners.
      return c0.a("Data{corners=").append(corners).append('}').toString();
    }
  }
}
