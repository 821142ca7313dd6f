package de.valvidex.sdk.Liveswitch;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.valvidex.sdk.util.Util_Log;

import fm.liveswitch.Candidate;
import fm.liveswitch.LocalMedia;
import fm.liveswitch.PeerConnection;
import fm.liveswitch.Promise;
import fm.liveswitch.RemoteMedia;
import fm.liveswitch.SessionDescription;
import fm.liveswitch.SourceInput;
import fm.liveswitch.VideoSource;
import fm.liveswitch.android.CameraSource;

public abstract class Conference {

    public enum Mode {
        AGENT_CONFERENCE
    }

    private static final String LOGTAG = "IDNOW_CONFERENCE";

    private final Activity activity;
    private final boolean audioOnly;
    private final Mode mode;
    private ProgressBar progressBar;
    private ProgressBar subscriberProgressBar;
    private LocalMedia localMedia;
    private Promise<LocalMedia> localMediaStarted;
    private PeerConnection connection;
    private RelativeLayout remoteContainer;
    private int reconnectCount;

    public Conference(Activity activity, boolean audioOnly, Mode mode) {
        this.activity = activity;
        this.audioOnly = audioOnly;
        this.mode = mode;
    }

    public abstract Promise<SessionDescription> sendSdpOffer(SessionDescription offer);

    public abstract void sendCandidate(Candidate candidate);

    public Mode getMode() {
        return mode;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setSubscriberProgressBar(ProgressBar subscriberProgressBar) {
        this.subscriberProgressBar = subscriberProgressBar;
    }

    public synchronized LocalMedia getLocalMedia() {
        return localMedia;
    }

    public synchronized int getReconnectCount() {
        return reconnectCount;
    }

    public synchronized Promise<LocalMedia> setupConference(final RelativeLayout localContainer, RelativeLayout remoteContainer) {
        if (localMediaStarted != null && !localMediaStarted.isRejected()) {
            return localMediaStarted;
        }
        this.remoteContainer = remoteContainer;
        final LocalMedia media = new LocalMedia(audioOnly ? null : new CameraSource(activity, Camera.CameraInfo.CAMERA_FACING_FRONT));
        localMedia = media;
        localMediaStarted = media.start().then(started -> activity.runOnUiThread(() -> attach(localContainer, media.getView())));
        return localMediaStarted;
    }

    public Promise<LocalMedia> connectToAgent(final RelativeLayout localContainer, final RelativeLayout remoteContainer) {
        final Promise<LocalMedia> connected = new Promise<>();
        setupConference(localContainer, remoteContainer)
                .then(media -> openConnection(media, remoteContainer, connected))
                .fail(connected::reject);
        return connected;
    }

    public Promise<LocalMedia> connect(RelativeLayout localContainer, RelativeLayout remoteContainer) {
        synchronized (this) {
            reconnectCount++;
        }
        return connectToAgent(localContainer, remoteContainer);
    }

    public void disconnect() {
        PeerConnection current;
        synchronized (this) {
            current = connection;
            connection = null;
        }
        if (current != null) {
            current.close();
            final View remoteView = current.getRemoteMedia().getView();
            activity.runOnUiThread(() -> detach(remoteView));
        }
    }

    public Promise<Object> stopConference() {
        final Promise<Object> stopped = new Promise<>();
        disconnect();
        LocalMedia media;
        synchronized (this) {
            media = localMedia;
            localMedia = null;
            localMediaStarted = null;
        }
        if (media == null) {
            stopped.resolve(null);
            return stopped;
        }
        final View localView = media.getView();
        media.stop().then(m -> {
            activity.runOnUiThread(() -> detach(localView));
            stopped.resolve(null);
        }).fail(stopped::reject);
        return stopped;
    }

    public void resumeLocalVideo() {
        LocalMedia media = getLocalMedia();
        if (media != null && !media.isStarted()) {
            media.start().fail(e -> Util_Log.e(LOGTAG, "cannot resume local video: " + e.getMessage()));
        }
    }

    public void switchVideoDevice(int cameraFacing) {
        LocalMedia media = getLocalMedia();
        if (media == null || media.getVideoSource() == null) {
            return;
        }
        VideoSource source = media.getVideoSource();
        for (SourceInput input : source.getInputs()) {
            if (CameraSource.facing(input) == cameraFacing) {
                if (source.getInput() == null || !input.getId().equals(source.getInput().getId())) {
                    source.changeInput(input).fail(e -> Util_Log.e(LOGTAG, "cannot switch camera: " + e.getMessage()));
                }
                return;
            }
        }
    }

    private void openConnection(final LocalMedia media, final RelativeLayout remoteContainer, final Promise<LocalMedia> connected) {
        activity.runOnUiThread(() -> show(subscriberProgressBar, true));
        final RemoteMedia remoteMedia = new RemoteMedia(activity);
        final PeerConnection peer = new PeerConnection(media, remoteMedia);
        PeerConnection previous;
        synchronized (this) {
            previous = connection;
            connection = peer;
        }
        if (previous != null) {
            previous.close();
            final View previousView = previous.getRemoteMedia().getView();
            activity.runOnUiThread(() -> detach(previousView));
        }
        peer.createOffer().then(offer -> {
            peer.setLocalDescription(offer);
            sendSdpOffer(offer).then(answer -> peer.setRemoteDescription(answer).then(description -> {
                activity.runOnUiThread(() -> {
                    attach(remoteContainer != null ? remoteContainer : this.remoteContainer, remoteMedia.getView());
                    show(progressBar, false);
                    show(subscriberProgressBar, false);
                });
                connected.resolve(media);
            }).fail(connected::reject)).fail(connected::reject);
        }).fail(connected::reject);
    }

    private static void attach(RelativeLayout container, View view) {
        if (container == null || view == null) {
            return;
        }
        detach(view);
        container.addView(view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void show(ProgressBar bar, boolean visible) {
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
