/*
 * Holds the fields common to every request and response sent over the web socket: a numeric id, a
 * command, a protocol version, a token and a typed data payload. Jackson maps each field to the
 * JSON key named by its FIELD_ constant. All fields are final, so a message cannot change once
 * built.
 */
package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Supertype to cover requests and responses
 * @param <T> the content (data field) of the request or response
 */
public abstract class AbstractWebSocketMessage<T extends DataPayload> {

	/**
	 * Subclasses reuse these key names in their property order and creator annotations, so
	 * renaming one changes the JSON keys of every message type.
	 */
	public static final String FIELD_COMMAND = "command";
	public static final String FIELD_DATA = "data";
	public static final String FIELD_ID = "id";
	public static final String FIELD_TOKEN = "token";
	public static final String FIELD_VERSION = "version";

	@JsonProperty(FIELD_COMMAND)
	private final Command command;

	@JsonProperty(FIELD_DATA)
	private final T data;

	@JsonProperty(FIELD_ID)
	private final int id;

	@JsonProperty(FIELD_TOKEN)
	private final String token;

	@JsonProperty(FIELD_VERSION)
	private final String version;

	public AbstractWebSocketMessage(int id,
									Command command,
									String version,
									String token,
									T data) {
		this.id = id;
		// Command, version and token are rejected with a NullPointerException when null, so every
		// message has all three; data alone may be null.
		this.command = Objects.requireNonNull(command);
		this.version = Objects.requireNonNull(version);
		this.token = Objects.requireNonNull(token);
		this.data = data;
	}

	public Command getCommand() {
		return command;
	}

	public T getData() {
		return data;
	}

	public int getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "AbstractWebSocketMessage{" +
				"id=" + id +
				", command=" + command +
				", version='" + version + '\'' +
				", token='" + token + '\'' +
				", data=" + data +
				'}';
	}
}
