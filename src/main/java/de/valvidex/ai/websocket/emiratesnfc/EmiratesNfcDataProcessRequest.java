/*
 * Request for the EMIRATES_NFC_DATA_PROCESS command, whose payload carries NFC data as one string.
 * Jackson builds it through the annotated constructor, which reads id, token, state and data. The
 * command and the current version are set by the constructor itself.
 */
package de.valvidex.ai.websocket.emiratesnfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

/**
 * Keys in the incoming JSON that match no property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmiratesNfcDataProcessRequest extends WebSocketRequest<EmiratesNfcDataProcessRequest.Data> {

	@JsonCreator
	public EmiratesNfcDataProcessRequest(@JsonProperty(FIELD_ID) int id,
										 @JsonProperty(FIELD_TOKEN) String token,
										 @JsonProperty(FIELD_STATE) SessionState state,
										 @JsonProperty(FIELD_DATA) Data data) {
		// A JSON message without a token fails to deserialize, because the base constructor
		// rejects a null token.
		super(id, Command.EMIRATES_NFC_DATA_PROCESS, Version.getCurrent(), token, data, state);
	}

	/**
	 * The payload keeps nfcData exactly as received; it may be null if the key is absent.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data implements DataPayload {

		@JsonProperty("nfcData")
		private final String nfcData;

		@JsonCreator
		public Data(@JsonProperty("nfcData") String nfcData) {
			this.nfcData = nfcData;
		}

		public String getNfcData() {
			return nfcData;
		}

		@Override
		public String toString() {
			return "Data{" +
					"nfcData=" + nfcData +
					'}';
		}
	}
}
