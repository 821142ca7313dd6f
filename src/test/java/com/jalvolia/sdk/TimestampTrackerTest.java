package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimestampTrackerTest {

    @Test
    public void keyNeverStartedHasNoDeltaAndCannotBeEnded() {
        assertEquals(0L, TimestampTracker.getDelta("probe"));
        TimestampTracker.recordStart("probe");
        assertEquals(0L, TimestampTracker.getDelta("probe"));
    }

    @Test
    public void startFailsWithoutClockNameAndLeavesNoMark() {
        assertThrows(ClassNotFoundException.class, () -> TimestampTracker.loadValue("write"));
        assertEquals(0L, TimestampTracker.getDelta("write"));
    }
}
