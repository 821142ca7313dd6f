/*
 * Picks a camera preview size from either the legacy Camera API or a Size array. Sizes are sorted
 * by area, largest first. The first aspect-ratio threshold, from 1.7 down to 1.3, that admits any
 * size within a randomly chosen width and height range decides the candidates. The largest
 * candidate wins, or the largest size overall when none qualify, and a tier index is recorded with
 * CameraUtil either way.
 */
package com.jalvolia.sdk;

import android.hardware.Camera;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PreviewSizeSelector {

  private static final float[] preferredRatios = new float[] { 1.7f, 1.6f, 1.5f, 1.4f, 1.3f };

  public PreviewSizeSelector() {}

  public static PreviewSize selectFromCamera(Camera camera) {
    List<PreviewSize> outputSizes = new ArrayList<>();
    for (Camera.Size nativeSize : camera.getParameters().getSupportedPreviewSizes()) {
      outputSizes.add(new PreviewSize(nativeSize.width, nativeSize.height));
    }
    return selectBest(outputSizes);
  }

  public static PreviewSize selectFromSizes(Size[] outputSizes) {
    List<PreviewSize> sizes = new ArrayList<>();
    for (Size size : outputSizes) {
      sizes.add(new PreviewSize(size.getWidth(), size.getHeight()));
    }
    return selectBest(sizes);
  }

  private static PreviewSize selectBest(List<PreviewSize> sizes) {
    List<PreviewSize> candidates = new ArrayList<>();
    Collections.sort(sizes, (a, b) -> b.width * b.height - a.width * a.height);
    boolean fallback;
    int setIndex = 3;
    // One random draw per call chooses the range. Below 0.7, widths from 640 to 3840 are allowed,
    // and 1 is recorded once any size passes the ratio check. Otherwise, sizes are limited to at
    // least 640 wide and at most 1920 x 1080, and 3 stays recorded. For example, 1920 x 1080
    // (ratio 1.78) qualifies at 1.7.
    double randomValue = Math.random();
    for (float ratio : preferredRatios) {
      for (PreviewSize size : sizes) {
        fallback = false;
        float aspectRatio = (float) size.width / (float) size.height;
        if (aspectRatio < ratio || aspectRatio > 1.9f) {
          continue;
        }

        if (randomValue < 0.7) {
          setIndex = 1;
          if (size.width < 640 || size.width > 3840) {
            fallback = true;
          }
        } else if (randomValue < 0.85) {
          if (size.width < 640 || size.width > 1920 || size.height > 1080) {
            fallback = true;
          }
        } else {
          if (size.width > 1920 || size.height > 1080 || size.width < 640) {
            fallback = true;
          }
        }
        if (!fallback) {
          candidates.add(size);
        }
      }
      if (candidates.size() > 0) {
        break;
      }
    }

    CameraUtil.recordIndex(setIndex);

    if (!candidates.isEmpty()) {
      return candidates.get(0);
    }

    // An empty list reaches this call and throws IndexOutOfBoundsException.
    PreviewSize largest = sizes.get(0);
    return largest;
  }
}
