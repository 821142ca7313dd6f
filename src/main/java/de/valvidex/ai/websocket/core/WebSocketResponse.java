/*
 * Message sent back to the client with the common fields, the next session state and two optional
 * lists of user-facing messages. The lists stay null until the first item is added. The add
 * methods return the response itself so calls can be chained. The key order is fixed, with
 * next_state after the data.
 */
package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import de.valvidex.ai.websocket.SessionState;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({WebSocketResponse.FIELD_ID, WebSocketResponse.FIELD_COMMAND, WebSocketResponse.FIELD_VERSION,
        WebSocketResponse.FIELD_TOKEN, WebSocketResponse.FIELD_DATA, WebSocketResponse.FIELD_NEXT_STATE})
public class WebSocketResponse<T extends DataPayload> extends AbstractWebSocketMessage<T> {

    public static final String FIELD_NEXT_STATE = "next_state";


    // With no name given, the JSON key is the field name itself, confirmMessages, unlike the
    // snake_case keys used elsewhere.
    @JsonProperty
    private List<ConfirmMessage> confirmMessages;

    @JsonProperty
    private List<Message> feedbackMessages;

    /**
     * what is the next step in the process.
     */
    @JsonProperty(FIELD_NEXT_STATE)
    private final SessionState nextState;

    public WebSocketResponse(int id, Command command, String version, String token, T data, SessionState nextState) {
        super(id, command, version, token, data);
        this.nextState = nextState;
    }

    // Creates the list on first use, then returns this cast to whatever response subtype the
    // caller asks for, so chained calls keep the concrete type; the cast is unchecked.
    public <ChildResponse extends WebSocketResponse<?>> ChildResponse addConfirmMessage(ConfirmMessage message){
        if (this.confirmMessages == null) {
            this.confirmMessages = new ArrayList<>();
        }

        this.confirmMessages.add(message);
        return (ChildResponse) this;
    }

    public <ChildResponse extends WebSocketResponse<?>> ChildResponse addMessage(Message message) {
        if (this.feedbackMessages == null){
            this.feedbackMessages = new ArrayList<>();
        }

        this.feedbackMessages.add(message);
        return (ChildResponse) this;
    }

    // Resets only the feedback list to null, the state before any addMessage; confirm messages are
    // kept.
    public void clearMessages() {
        feedbackMessages = null;
    }

    public List<ConfirmMessage> getConfirmMessages() {
        return confirmMessages;
    }

    public List<Message> getFeedbackMessages() {
        return feedbackMessages;
    }

    public SessionState getNextState() {
        return nextState;
    }

    public void setConfirmMessages(List<ConfirmMessage> confirmMessages) {
        this.confirmMessages = confirmMessages;
    }

    public void setFeedbackMessages(List<Message> feedbackMessages) {
        this.feedbackMessages = feedbackMessages;
    }

    @Override
    public String toString() {
        return "WebSocketResponse{" +
                "nextState=" + nextState +
                "} " + super.toString();
    }
}
