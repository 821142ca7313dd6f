/*
 * Models the client's segmentation request. The JSON keys id, token, state and data reach the
 * creator, which adds the SEGMENTATION command and the current version. Data carries the image
 * bytes plus the scale_back and guess_orientation flags. Each key constant is used for both the
 * field and the creator parameter, so renaming one changes the key for reading and writing
 * together.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

/** Message sent from Client that contains a document image to segment. */
public class SegmentationRequest extends WebSocketRequest<SegmentationRequest.Data> {

  @JsonCreator
  public SegmentationRequest(
      @JsonProperty("id") final int id,
      @JsonProperty("token") final String token,
      @JsonProperty("state") final SessionState sessionState,
      @JsonProperty("data") final Data data) {
    super(id, Command.SEGMENTATION, Version.getCurrent(), token, data, sessionState);
  }

  /** Segmentation request data containing the document image as a byte array. */
  public static class Data implements DataPayload {
    private static final String FIELD_SCALE_BACK = "scale_back";
    private static final String FIELD_GUESS_ORIENTATION = "guess_orientation";

    @JsonProperty(FIELD_SCALE_BACK)
    private final boolean scaleBack;

    @JsonProperty(FIELD_GUESS_ORIENTATION)
    private final boolean guessOrientation;

    @JsonProperty("image")
    private final byte[] image;

    @JsonCreator
    public Data(
        @JsonProperty(FIELD_SCALE_BACK) final boolean scaleBack,
        @JsonProperty(FIELD_GUESS_ORIENTATION) final boolean guessOrientation,
        @JsonProperty("image") final byte[] image) {
      this.scaleBack = scaleBack;
      this.guessOrientation = guessOrientation;
      this.image = image;
    }

    /**
     * Returns the stored array itself rather than a copy, so writes by a caller alter this
     * payload.
     */
    public byte[] getImage() {
      return image;
    }

    public boolean isGuessOrientation() {
      return guessOrientation;
    }

    public boolean isScaleBack() {
      return scaleBack;
    }

    @Override
    public String toString() {
      // Lists both flags but leaves out the image, so printing this never includes the bytes.
      return c0.a("Data{scaleBack=")
          .append(scaleBack)
          .append(", guessOrientation=")
          .append(guessOrientation)
          .append('}')
          .toString();
    }
  }
}
