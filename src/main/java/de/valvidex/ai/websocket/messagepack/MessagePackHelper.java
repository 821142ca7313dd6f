/*
 * Converts websocket messages to and from MessagePack bytes using one shared Jackson mapper built
 * on MessagePackFactory. Some methods first peek into the raw MessagePack map: unpackRequest and
 * unpackResponse read the "command" entry to pick a Command, which then decodes the whole buffer.
 * getNextState and isError inspect a buffer without mapping it to a class. Each peek opens its own
 * unpacker, so an unpack call parses the buffer twice.
 */
package de.valvidex.ai.websocket.messagepack;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.AbstractWebSocketMessage;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.ErrorResponse;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.core.WebSocketResponse;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Logger;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.msgpack.value.ImmutableStringValue;
import org.msgpack.value.ImmutableValue;
import org.msgpack.value.MapValue;
import org.msgpack.value.Value;
import org.msgpack.value.ValueType;
import org.msgpack.value.impl.ImmutableStringValueImpl;

public class MessagePackHelper {
  /**
   * Format template; every use fills %s with ValueType.MAP.
   */
  private static final String UNEXPECTED_TYPE = "%s expected.";

  private static final Logger LOG = Logger.getLogger("MessagePackHelper");

  /**
   * Keys are built as MessagePack string values because MapValue key sets hold Value objects, and
   * a plain Java String would not equal any of them.
   */
  private static final ImmutableStringValue MSGP_FIELDNAME_COMMAND = new ImmutableStringValueImpl(AbstractWebSocketMessage.FIELD_COMMAND);
  private static final ImmutableStringValue MSGP_FIELDNAME_ERROR = new ImmutableStringValueImpl(ErrorResponse.FIELD_ERROR);
  private static final ImmutableStringValue MSGP_FIELDNAME_NEXT_STATE = new ImmutableStringValueImpl(WebSocketResponse.FIELD_NEXT_STATE);

  /**
   * Unknown properties are dropped instead of failing. The static mapper is shared by all calls
   * and is not reconfigured after this point.
   */
  private static final ObjectMapper objectMapper = new ObjectMapper(new MessagePackFactory())
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  /**
   * Throws IllegalArgumentException when the top-level value is not a map, lacks "command", or
   * names no Command constant. A null buffer throws NullPointerException.
   */
  private static Command getCommand(byte[] buffer)
      throws IOException {
    try (MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(Objects.requireNonNull(buffer))) {
      // Checks the next format before unpacking, so a non-map top-level value is rejected without
      // reading it.
      if (messageUnpacker.getNextFormat().getValueType() != ValueType.MAP) {
        throw new IllegalArgumentException(String.format(UNEXPECTED_TYPE, ValueType.MAP));
      }

      ImmutableValue value = messageUnpacker.unpackValue();

      if (!value.isMapValue()) {
        throw new IllegalArgumentException(String.format(UNEXPECTED_TYPE, ValueType.MAP));
      }

      MapValue mapValue = value.asMapValue();

      if (!mapValue.keySet().contains(MSGP_FIELDNAME_COMMAND)) {
        throw new IllegalArgumentException(String.format("Required field '%s' is missing.", AbstractWebSocketMessage.FIELD_COMMAND));
      }

      Value command = mapValue.map().get(MSGP_FIELDNAME_COMMAND);
      // A command value that is not a string makes asStringValue throw a MessagePack cast
      // exception, not the IllegalArgumentException used above.
      String commandName = command.asStringValue().asString();

      // Rewraps the enum error so the message names the value, e.g. "FOO" gives "ProductAction
      // <FOO> is not supported.".
      try {
        return Command.valueOf(commandName);
      } catch (IllegalArgumentException e) {
        throw new IllegalArgumentException(String.format("ProductAction <%s> is not supported.", commandName));
      }
    }
  }

  /**
   * Unlike getCommand, bad content does not throw here. A non-map value, a missing "next_state" or
   * an unknown name is logged and gives PROCESS_FAILED. A null buffer, read errors and a
   * non-string state value still throw.
   */
  public static SessionState getNextState(byte[] buffer)
      throws IOException {
    try (MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(Objects.requireNonNull(buffer))) {
      if (messageUnpacker.getNextFormat().getValueType() != ValueType.MAP) {
        LOG.warning(String.format(UNEXPECTED_TYPE, ValueType.MAP));
        return SessionState.PROCESS_FAILED;
      }

      ImmutableValue value = messageUnpacker.unpackValue();

      if (!value.isMapValue()) {
        LOG.warning(String.format(UNEXPECTED_TYPE, ValueType.MAP));
        return SessionState.PROCESS_FAILED;
      }

      MapValue mapValue = value.asMapValue();

      if (!mapValue.keySet().contains(MSGP_FIELDNAME_NEXT_STATE)) {
        LOG.warning(String.format("Required field '%s' is missing.", WebSocketResponse.FIELD_NEXT_STATE));
        return SessionState.PROCESS_FAILED;
      }

      Value nextState = mapValue.map().get(MSGP_FIELDNAME_NEXT_STATE);
      String nextStateName = nextState.asStringValue().asString();

      try {
        return SessionState.valueOf(nextStateName);
      } catch (IllegalArgumentException e) {
        LOG.warning(String.format("SessionState <%s> is not supported.", nextStateName));
        return SessionState.PROCESS_FAILED;
      }
    }
  }

  /**
   * Only a non-map top-level value throws. The result is true whenever the map has an "error" key,
   * whatever its value, so {"error": null} counts as an error.
   */
  public static boolean isError(byte[] buffer)
      throws IOException {
    try (MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(Objects.requireNonNull(buffer))) {
      if (messageUnpacker.getNextFormat().getValueType() != ValueType.MAP) {
        throw new IllegalArgumentException(String.format(UNEXPECTED_TYPE, ValueType.MAP));
      }

      ImmutableValue value = messageUnpacker.unpackValue();

      if (!value.isMapValue()) {
        return false;
      }

      MapValue mapValue = value.asMapValue();

      return mapValue.keySet().contains(MSGP_FIELDNAME_ERROR);
    }
  }

  /**
   * Packing goes through the same mapper, so the output is MessagePack bytes, not JSON text.
   */
  public static byte[] packError(ErrorResponse errorResponse)
      throws JsonProcessingException {
    return objectMapper.writeValueAsBytes(errorResponse);
  }

  public static byte[] packRequest(WebSocketRequest request)
      throws JsonProcessingException {
    return objectMapper.writeValueAsBytes(request);
  }

  public static byte[] packResponse(WebSocketResponse response)
      throws JsonProcessingException {
    return objectMapper.writeValueAsBytes(response);
  }

  /**
   * Maps straight to ErrorResponse without looking up a command; isError lets a caller choose
   * between this and unpackResponse.
   */
  public static ErrorResponse unpackError(byte[] buffer)
      throws IOException {
    return objectMapper.readValue(buffer, ErrorResponse.class);
  }

  /**
   * Any IllegalArgumentException from getCommand reaches the caller before any decoding into a
   * request class.
   */
  public static WebSocketRequest unpackRequest(byte[] buffer)
      throws IOException {
    return getCommand(buffer).unpackRequest(objectMapper, buffer);
  }

  public static WebSocketResponse unpackResponse(byte[] buffer)
      throws IOException {
    return getCommand(buffer).unpackResponse(objectMapper, buffer);
  }
}
