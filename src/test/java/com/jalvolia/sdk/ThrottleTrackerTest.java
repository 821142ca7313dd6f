package com.jalvolia.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTrackerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field didLoad = ThrottleTracker.class.getDeclaredField("didLoad");
        didLoad.setAccessible(true);
        didLoad.setBoolean(null, false);
        ThrottleTracker.initialize(context);
    }

    @After
    public void tearDown() {
        ThrottleTracker.extendedWindow = false;
    }

    private void record(int runs) {
        for (int i = 0; i < runs; i++) {
            ThrottleTracker.recordNow(context);
        }
    }

    @Test
    public void fourteenthRunInFiveMinutesLocksOutForFiveMinutesAfterIt() {
        record(13);
        assertFalse(ThrottleTracker.isBlocked(context));

        long before = System.currentTimeMillis();
        record(1);
        assertTrue(ThrottleTracker.isBlocked(context));
        long blockedUntil = ThrottleTracker.getBlockedUntil(context);
        assertTrue(blockedUntil >= before + 300000L);
        assertTrue(blockedUntil <= System.currentTimeMillis() + 300000L);
    }

    @Test
    public void undoneRunDoesNotCount() {
        record(14);
        ThrottleTracker.undoRecord(context);
        assertFalse(ThrottleTracker.isBlocked(context));
        assertTrue(ThrottleTracker.getBlockedUntil(context) == 0L);
    }

    @Test
    public void extendedWindowLocksOutOnlyAtSixteenRuns() {
        ThrottleTracker.extendedWindow = true;
        record(15);
        assertFalse(ThrottleTracker.isBlocked(context));
        record(1);
        assertTrue(ThrottleTracker.isBlocked(context));
    }
}
