/*
 * Chooses the encoding settings for a recording. Density comes from the real screen metrics, and
 * size, frame rate and bit rate come from the first CamcorderProfile that meets the session's
 * minimum recording requirements. When no profile qualifies, the session minimums are used with a
 * fixed bit rate. ScreenRecorder reads the public fields to configure MediaRecorder and the
 * virtual display.
 */
package de.valvidex.core.capture.video;

import android.content.Context;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowRecording;

public class VideoProfile {

    /**
     * Levels are tried in this order, so the lowest resolution that qualifies wins and
     * QUALITY_HIGH is the last candidate.
     */
    public static final int[] QUALITY_LEVELS = new int[]{
            CamcorderProfile.QUALITY_480P,
            CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_2160P,
            CamcorderProfile.QUALITY_HIGH
    };

    public CamcorderProfile profile;

    public int bitRate;
    public int frameRate;
    public int frameWidth;
    public int frameHeight;
    public int densityDpi;

    public VideoProfile(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics covers the whole physical display, including the system bar areas.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        densityDpi = metrics.densityDpi;

        profile = findProfile();
        if (profile != null) {
            frameWidth = profile.videoFrameWidth;
            frameHeight = profile.videoFrameHeight;
            frameRate = profile.videoFrameRate;
            bitRate = profile.videoBitRate;
        }
        else {
            frameWidth = SessionData.getInstance().getRecording().getMinWidth();
            frameHeight = SessionData.getInstance().getRecording().getMinHeight();
            frameRate = SessionData.getInstance().getRecording().getMinFps();
            // The session minimums carry no bit rate, so a fixed 1,500,000 bits per second is
            // used.
            bitRate = 1500000;
        }
    }

    public final CamcorderProfile findProfile() {

        CamcorderProfile profile = null;
        IDnowRecording recording = SessionData.getInstance().recording;

        try {
            for (int qualityLevel : QUALITY_LEVELS) {

                // Quality levels the device does not offer are skipped before CamcorderProfile.get
                // is called for them.
                if (!CamcorderProfile.hasProfile(qualityLevel)) continue;

                profile = CamcorderProfile.get(qualityLevel);
                // With a minimum of 1280x720 at 25 fps, a 720x480 profile fails both checks, while
                // a 1280x720 profile at 30 fps passes this first one.
                if (profile.videoFrameRate >= recording.getMinFps() &&
                        profile.videoFrameWidth >= recording.getMinWidth() &&
                        profile.videoFrameHeight >= recording.getMinHeight()) {
                    return profile;
                }
                // Also accept a profile whose dimensions fit the minimum when rotated
                if (profile.videoFrameRate >= recording.getMinFps() &&
                        profile.videoFrameWidth >= recording.getMinHeight() &&
                        profile.videoFrameHeight >= recording.getMinWidth()) {
                    return profile;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // After no match or an exception, null is returned even if profile holds a rejected
        // candidate, so the constructor falls back to the minimums.
        return null;
    }
}
