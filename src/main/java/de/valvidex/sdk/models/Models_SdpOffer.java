package de.valvidex.sdk.models;

public class Models_SdpOffer {

    private final String sdpMessage;
    private final boolean isOffer;
    private final String tieBreaker;

    public Models_SdpOffer(String sdpMessage, boolean isOffer, String tieBreaker) {
        this.sdpMessage = sdpMessage;
        this.isOffer = isOffer;
        this.tieBreaker = tieBreaker;
    }

    public String getSdpMessage() {
        return sdpMessage;
    }

    public boolean getIsOffer() {
        return isOffer;
    }

    public String getTieBreaker() {
        return tieBreaker;
    }
}
