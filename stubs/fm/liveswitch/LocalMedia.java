// Stand-in for fm.liveswitch.LocalMedia (LiveSwitch media SDK, not served here): the own camera and microphone.
package fm.liveswitch;

import android.view.View;

public class LocalMedia {

    private final VideoSource videoSource;
    private boolean started;

    public LocalMedia(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public View getView() {
        return videoSource == null ? null : videoSource.getView();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public Promise<LocalMedia> start() {
        final Promise<LocalMedia> promise = new Promise<>();
        if (videoSource == null) {
            markStarted(true);
            promise.resolve(this);
            return promise;
        }
        videoSource.start().then(r -> {
            markStarted(true);
            promise.resolve(this);
        }).fail(promise::reject);
        return promise;
    }

    public Promise<LocalMedia> stop() {
        final Promise<LocalMedia> promise = new Promise<>();
        markStarted(false);
        if (videoSource == null) {
            promise.resolve(this);
            return promise;
        }
        videoSource.stop().then(r -> promise.resolve(this)).fail(promise::reject);
        return promise;
    }

    public Promise<VideoBuffer> grabVideoFrame() {
        if (videoSource == null || !isStarted()) {
            return Promise.rejectNow(new IllegalStateException("Local video is not started."));
        }
        return videoSource.grabFrame();
    }

    private synchronized void markStarted(boolean started) {
        this.started = started;
    }
}
