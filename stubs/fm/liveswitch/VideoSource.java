// Stand-in for fm.liveswitch.VideoSource (LiveSwitch media SDK, not served here): a video capture source with inputs.
package fm.liveswitch;

import android.view.View;

public abstract class VideoSource {

    private SourceInput input;

    public SourceInput getInput() {
        return input;
    }

    protected void setInput(SourceInput input) {
        this.input = input;
    }

    public abstract SourceInput[] getInputs();

    public abstract Promise<Object> start();

    public abstract Promise<Object> stop();

    public abstract Promise<Object> changeInput(SourceInput input);

    public abstract Promise<VideoBuffer> grabFrame();

    public abstract View getView();
}
