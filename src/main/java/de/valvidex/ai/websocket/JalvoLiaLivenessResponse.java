/*
 * Returns the liveness result. Data holds a boolean result, a message, a scan result blob string
 * and a nullable wasProcessed flag, placed in a response whose command is JALVOLIA_LIVENESS and
 * whose JSON keys are id, token, data and next_state.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class JalvoLiaLivenessResponse extends WebSocketResponse<JalvoLiaLivenessResponse.Data> {
	
	@JsonCreator
	public JalvoLiaLivenessResponse(
        @JsonProperty("id") final int id,
        @JsonProperty("token") final String token,
        @JsonProperty("data") final Data data,
        @JsonProperty("next_state") final SessionState state) {
		
		super(id, Command.JALVOLIA_LIVENESS, Version.getCurrent(), token, data, state);
	}
	
	public static class Data implements DataPayload {
		
		private static final String FIELD_SCAN_RESULT_BLOB = "scanResultBlob";
    	private static final String FIELD_WAS_PROCESSED = "wasProcessed";

		
	    /**
	     * This is primitive, so by default a missing result key reads as false.
	     */
	    @JsonProperty("result")
	    private final boolean result;
	    @JsonProperty("message")
	    private final String message;
	    
	    @JsonProperty("scanResultBlob")
	    private final String scanResultBlob;
	    
	    /**
	     * A boxed Boolean, unlike result. When the wasProcessed key is absent the value stays
	     * null, so callers can tell a missing flag from false.
	     */
	    @JsonProperty("wasProcessed")
	    private final Boolean wasProcessed;
		
	    @JsonCreator
	    public Data(
	        @JsonProperty("result") final boolean result,
	        @JsonProperty("message") final String message,
	        @JsonProperty(FIELD_SCAN_RESULT_BLOB) final String scanResultBlob,
            @JsonProperty(FIELD_WAS_PROCESSED) final Boolean wasProcessed) {

            this.result = result;
            this.message = message;
            this.scanResultBlob = scanResultBlob;
            this.wasProcessed = wasProcessed;
        }
	    
	    public String getMessage() {
			return message;
		}

		public boolean getResult() {
			return result;
		}
		
		public String getScanResultBlob() {
			return scanResultBlob;
		}

		/**
		 * May return null, and unboxing it into a boolean without a check throws
		 * NullPointerException.
		 */
		public Boolean getWasProcessed() {
			return wasProcessed;
		}

		@Override
		public String toString() {
			// Unlike the request payloads, this prints the full message and blob text, with single
			// quotes around both strings, as in message='ok'.
			return "Data{" +
					"result=" + result +
					", message='" + message + '\'' +
					", scanResultBlob='" + scanResultBlob + '\'' +
					", wasProcessed=" + wasProcessed +
					'}';
		}
	}
}
