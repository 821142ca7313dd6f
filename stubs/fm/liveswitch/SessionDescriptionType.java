// Stand-in for fm.liveswitch.SessionDescriptionType (LiveSwitch media SDK, not served here).
package fm.liveswitch;

public enum SessionDescriptionType {
    Offer,
    Answer
}
