// Stand-in for fm.liveswitch.SourceInput (LiveSwitch media SDK, not served here): one input device of a source.
package fm.liveswitch;

public class SourceInput {

    private final String id;
    public SourceInput(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
