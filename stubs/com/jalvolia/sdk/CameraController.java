// Stand-in for the vendor face-liveness SDK's internal class CameraController: runs work on the main thread once the camera is ready.
package com.jalvolia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class CameraController {

    public enum CameraFacing {
        FRONT,
        BACK
    }

    final Context context;
    boolean pictureTaken;
    private final Handler handler = new Handler(Looper.getMainLooper());

    CameraController(Context context) {
        this.context = context;
    }

    void runWhenReady(Runnable action) {
        handler.post(action);
    }

    static void notifyPictureTaken(CameraController controller, boolean taken) {
        controller.pictureTaken = taken;
    }
}
