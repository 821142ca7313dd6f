// Stand-in for fm.liveswitch.Candidate (LiveSwitch media SDK, not served here): an ICE candidate.
package fm.liveswitch;

public class Candidate {
}
