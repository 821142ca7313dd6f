package com.quabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void onStopAddsThePrivacyOverlayOnlyWhenEnabled() {
        SecurityOverlayViewSingleton overlay = SecurityOverlayViewSingleton.getInstance();
        overlay.setOverlayView(null);
        overlay.setOverlayEnabled(false);
        MainActivity disabled = createdUpToReactNative();
        disabled.onStop();
        assertEquals(0, ((ViewGroup) disabled.findViewById(android.R.id.content)).getChildCount());

        overlay.setOverlayEnabled(true);
        MainActivity enabled = createdUpToReactNative();
        enabled.onStop();
        enabled.onStop();
        ViewGroup content = enabled.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertSame(overlay.getOverlayView(), content.getChildAt(0));
    }

    private static MainActivity createdUpToReactNative() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        try {
            controller.create();
        } catch (RuntimeException jsRuntimeNotLoaded) {
            assertTrue(Arrays.stream(jsRuntimeNotLoaded.getStackTrace()).anyMatch(frame -> frame.getClassName().equals("com.facebook.soloader.SoLoader")));
        }
        return controller.get();
    }
}
