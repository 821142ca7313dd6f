package com.quabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SecurityOverlayModuleTest {
    private ViewGroup content;
    private SecurityOverlayModule module;
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ReactQueueConfigurationSpec mainThreadOnly = new ReactQueueConfigurationSpec.Builder()
                .setJSQueueThreadSpec(MessageQueueThreadSpec.mainThreadSpec())
                .setNativeModulesQueueThreadSpec(MessageQueueThreadSpec.mainThreadSpec())
                .build();
        context.initializeMessageQueueThreads(ReactQueueConfigurationImpl.create(mainThreadOnly, e -> { throw new RuntimeException(e); }));
        context.onHostResume(activity);
        module = new SecurityOverlayModule(context);
        SecurityOverlayViewSingleton.getInstance().setOverlayView(null);
    }

    @Test
    public void showOverlayAddsThePrivacyOverlayOnceAndHideOverlayRemovesIt() {
        module.setOverlayEnabled(true);
        module.showOverlay();
        module.showOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, content.getChildCount());
        assertEquals(SecurityOverlayViewSingleton.getInstance().getOverlayView(), content.getChildAt(0));

        module.hideOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void hideOverlayRemovesTheOverlayShownBeforeItWasDisabled() {
        module.setOverlayEnabled(true);
        module.showOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        module.setOverlayEnabled(false);
        module.hideOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void showOverlayMovesTheOverlayToARecreatedActivity() {
        module.setOverlayEnabled(true);
        module.showOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(recreated);
        module.showOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, content.getChildCount());
        assertEquals(SecurityOverlayViewSingleton.getInstance().getOverlayView(),
                ((ViewGroup) recreated.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void showOverlayAddsNothingWhenDisabled() {
        module.setOverlayEnabled(false);
        module.showOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, content.getChildCount());
        assertNull(SecurityOverlayViewSingleton.getInstance().getOverlayView());
    }
}
