/*
 * Response for the START_EMIRATES_NFC_COMPONENT command, with a payload that holds a card number,
 * a birthday and an expiry date. Jackson creates it through the annotated constructor from id,
 * token, next_state and data. The constructor fills in the command and the current version itself.
 * Unknown keys are ignored at both the message and the payload level.
 */
package de.valvidex.ai.websocket.emiratesnfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartEmiratesNfcComponentResponse extends WebSocketResponse<StartEmiratesNfcComponentResponse.Data> {

	/**
	 * The next_state key is bound to the parameter named state, which is passed on as the
	 * response's next state.
	 */
	@JsonCreator
	public StartEmiratesNfcComponentResponse(@JsonProperty(FIELD_ID) int id,
											 @JsonProperty(FIELD_TOKEN) String token,
											 @JsonProperty(FIELD_NEXT_STATE) SessionState state,
											 @JsonProperty(FIELD_DATA) Data data) {
		super(id, Command.START_EMIRATES_NFC_COMPONENT, Version.getCurrent(), token, data, state);
	}

	/**
	 * All three values are kept as plain strings without parsing or format checks, and any of them
	 * may be null when its key is missing.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data implements DataPayload {

		@JsonProperty("cardNumber")
		private final String cardNumber;

		@JsonProperty("birthday")
		private final String birthday;

		@JsonProperty("expiryDate")
		private final String expiryDate;

		@JsonCreator
		public Data(@JsonProperty("cardNumber") String cardNumber,
					@JsonProperty("birthday") String birthday,
					@JsonProperty("expiryDate") String expiryDate) {
			this.cardNumber = cardNumber;
			this.birthday = birthday;
			this.expiryDate = expiryDate;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getCardNumber() {
			return cardNumber;
		}

		public String getExpiryDate() {
			return expiryDate;
		}

		/**
		 * The printed form includes all three values, and the base class adds the token when the
		 * whole response is printed.
		 */
		@Override
		public String toString() {
			return "Data{" +
					"cardNumber='" + cardNumber + '\'' +
					", birthday='" + birthday + '\'' +
					", expiryDate='" + expiryDate + '\'' +
					'}';
		}
	}
}
