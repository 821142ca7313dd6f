// Stand-in for fm.liveswitch.PeerConnection (LiveSwitch media SDK, not served here): offer/answer, no real media transport.
package fm.liveswitch;

import fm.liveswitch.sdp.Message;

import java.util.UUID;

public class PeerConnection {

    private final LocalMedia localMedia;
    private final RemoteMedia remoteMedia;
    private SessionDescription localDescription;
    private boolean closed;

    public PeerConnection(LocalMedia localMedia, RemoteMedia remoteMedia) {
        this.localMedia = localMedia;
        this.remoteMedia = remoteMedia;
    }

    public RemoteMedia getRemoteMedia() {
        return remoteMedia;
    }

    public Promise<SessionDescription> createOffer() {
        String sdp = "v=0\r\n"
                + "o=- " + Math.abs(UUID.randomUUID().getMostSignificantBits()) + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "a=sendrecv\r\n"
                + (localMedia.getVideoSource() != null ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=sendrecv\r\n" : "");
        SessionDescription offer = new SessionDescription(SessionDescriptionType.Offer, Message.parse(sdp));
        offer.setTieBreaker(UUID.randomUUID().toString());
        return Promise.resolveNow(offer);
    }

    public synchronized Promise<SessionDescription> setLocalDescription(SessionDescription description) {
        localDescription = description;
        return Promise.resolveNow(description);
    }

    public synchronized Promise<SessionDescription> setRemoteDescription(SessionDescription description) {
        if (closed) {
            return Promise.rejectNow(new IllegalStateException("Connection is closed."));
        }
        if (localDescription == null || description.getIsOffer() == localDescription.getIsOffer()) {
            return Promise.rejectNow(new IllegalStateException("Remote description does not answer the local one."));
        }
        return Promise.resolveNow(description);
    }

    public synchronized void close() {
        closed = true;
    }
}
