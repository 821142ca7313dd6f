/*
 * Checks and requests the runtime permissions needed for the camera. On API 33 and later,
 * notifications must also be enabled; on earlier versions they count as granted.
 * requestPermissions asks only for what is missing, records a matching Analytics event first, and
 * asks for nothing at all when both are in place.
 */
package de.valvidex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

public class PermissionUtils {
    public static boolean hasCameraPermission(Context context) {
        boolean isGrantedCameraPermission = context.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        boolean isGrantedNotificationPermission;
        // Before API 33 the notification permission is not requested at runtime, so it is treated
        // as granted.
        if (android.os.Build.VERSION.SDK_INT < 33) {
            isGrantedNotificationPermission = true;
        }else{
            isGrantedNotificationPermission = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        // True only when the camera is granted and notifications are enabled or not needed.
        return isGrantedCameraPermission && isGrantedNotificationPermission;
    }

    public static void requestPermissions(Activity activity) {

        // The activity's onRequestPermissionsResult receives this code, 1, in every branch.
        final int REQUEST_CODE_PERMISSION = 1;
        final String[] PERMISSIONS;
        boolean isRequiredCameraPermission = activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED;
        boolean isRequiredNotificationPermission;
        if (android.os.Build.VERSION.SDK_INT < 33) {
            isRequiredNotificationPermission = false;
        }else{
            isRequiredNotificationPermission = !NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }
        // The branches are exclusive: both permissions go in one request, or whichever single one
        // is missing. If none is missing, there is no event and no request.
        if(isRequiredCameraPermission && isRequiredNotificationPermission) {
            Analytics.recordEvent("Camera Access Request And Post Notification Request shown");
            PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS"};
            activity.requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION);
        }else if(isRequiredCameraPermission) {
            Analytics.recordEvent("Camera Access Request shown");
            PERMISSIONS = new String[]{"android.permission.CAMERA"};
            activity.requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION);
        }else if(isRequiredNotificationPermission){
            Analytics.recordEvent("Post Notification Request shown");
            PERMISSIONS = new String[]{"android.permission.POST_NOTIFICATIONS"};
            activity.requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION);
        }
    }
}
