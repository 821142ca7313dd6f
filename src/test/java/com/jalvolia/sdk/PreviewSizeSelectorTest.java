package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;

import android.util.Size;

import org.junit.Test;

public class PreviewSizeSelectorTest {

    private static PreviewSize select(Size... sizes) {
        return PreviewSizeSelector.selectFromSizes(sizes);
    }

    private static void assertSize(int width, int height, PreviewSize size) {
        assertEquals(width + "x" + height, size.width + "x" + size.height);
    }

    @Test
    public void largestWidescreenSizeIsChosenAndTooWideOnesSkipped() {
        assertSize(1920, 1080, select(new Size(1280, 720), new Size(4032, 3024), new Size(2560, 1080),
                new Size(1920, 1080), new Size(640, 360)));
    }

    @Test
    public void aspectRatioStepsDownThenFallsBackToLargest() {
        assertSize(1440, 1080, select(new Size(960, 720), new Size(1440, 1080), new Size(1080, 1080)));
        assertSize(1000, 1000, select(new Size(500, 500), new Size(1000, 1000)));
    }
}
