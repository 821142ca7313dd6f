package de.valvidex.sdk.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

public class Util_UtilCamera {

    private static final String LOGTAG = "IDNOW_CAMERA";
    private static final int FOCUS_AREA_HALF_SIZE = 100;

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void enableContinuousFocus(Camera camera) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes == null) {
                return;
            }
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else {
                return;
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Util_Log.e(LOGTAG, "cannot enable continuous focus", e);
        }
    }

    public static void tapFocus(final Camera camera, MotionEvent event) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes == null || !modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                return;
            }
            int x = 0;
            int y = 0;
            if (event != null) {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                x = (int) (event.getX() / metrics.widthPixels * 2000f) - 1000;
                y = (int) (event.getY() / metrics.heightPixels * 2000f) - 1000;
            }
            Rect area = new Rect(clamp(x - FOCUS_AREA_HALF_SIZE), clamp(y - FOCUS_AREA_HALF_SIZE),
                    clamp(x + FOCUS_AREA_HALF_SIZE), clamp(y + FOCUS_AREA_HALF_SIZE));
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    enableContinuousFocus(camera);
                }
            });
        } catch (RuntimeException e) {
            Util_Log.e(LOGTAG, "cannot focus", e);
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
