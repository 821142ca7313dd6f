// Stand-in for fm.liveswitch.SessionDescription (LiveSwitch media SDK, not served here): type, SDP message, tie-breaker.
package fm.liveswitch;

import fm.liveswitch.sdp.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionDescription {

    private SessionDescriptionType type;
    private Message sdpMessage;
    private String tieBreaker;

    public SessionDescription() {
    }

    public SessionDescription(SessionDescriptionType type, Message sdpMessage) {
        this.type = type;
        this.sdpMessage = sdpMessage;
    }

    public void setType(SessionDescriptionType type) {
        this.type = type;
    }

    public Message getSdpMessage() {
        return sdpMessage;
    }

    public void setSdpMessage(Message sdpMessage) {
        this.sdpMessage = sdpMessage;
    }

    public String getTieBreaker() {
        return tieBreaker;
    }

    public void setTieBreaker(String tieBreaker) {
        this.tieBreaker = tieBreaker;
    }

    public boolean getIsOffer() {
        return type == SessionDescriptionType.Offer;
    }

    public String toJson() {
        try {
            return new JSONObject()
                    .put("type", type == null ? null : type.name().toLowerCase())
                    .put("sdp", sdpMessage == null ? null : sdpMessage.toString())
                    .put("tieBreaker", tieBreaker)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
