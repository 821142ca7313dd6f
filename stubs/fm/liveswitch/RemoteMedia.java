// Stand-in for fm.liveswitch.RemoteMedia (LiveSwitch media SDK, not served here): the far end's audio and video view.
package fm.liveswitch;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class RemoteMedia {

    private final FrameLayout view;

    public RemoteMedia(Context context) {
        this.view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }
}
