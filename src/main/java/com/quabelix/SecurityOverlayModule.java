/*
 * Lets JavaScript enable, show and hide a full-screen cover view over the current activity. All
 * three methods work through the shared SecurityOverlayViewSingleton, which holds both the enabled
 * flag and the one cached overlay view, so state set here is also seen by the activity's own stop
 * handling. Showing and hiding are posted to the UI thread because they add or remove views.
 */
package com.quabelix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SecurityOverlayModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "SecurityOverlayModule";
    private static View overlayView;


    public SecurityOverlayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    private boolean isOverlayEnabled() {

        return SecurityOverlayViewSingleton.getInstance().isOverlayEnabled();
    }

    /**
     * This only gates later showOverlay calls. Turning it off does not remove an overlay that is
     * already on screen.
     */
    @ReactMethod
    public void setOverlayEnabled(boolean isEnabled) {
        SecurityOverlayViewSingleton.getInstance().setOverlayEnabled(isEnabled);
    }

    @ReactMethod
    public void showOverlay() {
        // The flag is checked before posting, so while it is disabled nothing is queued at all.
        if (!isOverlayEnabled()) {
            return;
        }

        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity != null) {
                    // Lấy overlayView từ Singleton nếu nó đã tồn tại
                    View overlayView = SecurityOverlayViewSingleton.getInstance().getOverlayView();
                    // The view is built once and then reused across calls and activities.
                    if (overlayView == null) {
                        // Nếu overlayView chưa tồn tại, tạo và lưu trữ nó
                        overlayView = SecurityOverlayViewSingleton.getInstance().createOverlayView(currentActivity);
                        SecurityOverlayViewSingleton.getInstance().setOverlayView(overlayView);
                    }

                    // Lấy ViewGroup chứa activity hiện tại
                    ViewGroup rootView = currentActivity.findViewById(android.R.id.content);
                    // Re-adding is skipped when the view already sits in this activity's content
                    // root. A view can have only one parent, so it is first detached from any
                    // earlier root; otherwise addView would throw.
                    if (rootView.indexOfChild(overlayView) == -1) {
                        ViewGroup oldParent = (ViewGroup) overlayView.getParent();
                        if (oldParent != null) {
                            oldParent.removeView(overlayView);
                        }
                        // Thêm overlayView vào ViewGroup gốc nếu chưa được thêm
                        rootView.addView(overlayView);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void hideOverlay() {
        // No view has been created yet, so there is nothing to remove.
        if (SecurityOverlayViewSingleton.getInstance().getOverlayView() == null) {
            return;
        }

        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // Lấy overlayView từ Singleton nếu nó đã tồn tại
                View overlayView = SecurityOverlayViewSingleton.getInstance().getOverlayView();
                if (overlayView != null) {
                    // Lấy ViewGroup chứa overlayView
                    ViewGroup parent = (ViewGroup) overlayView.getParent();
                    // The view is only detached, not discarded, so the next showOverlay reuses it.
                    if (parent != null) {
                        // Xóa overlayView khỏi ViewGroup nếu tồn tại
                        parent.removeView(overlayView);
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
