/*
 * Holds the camera choice: whether fallback is enabled, which sides may be used and which facing
 * to start with. A plain instance keeps the defaults, while create sets all three and clears
 * usingDefaults.
 */
package com.jalvolia.sdk;

public final class CameraSettings {

  private boolean usingDefaults = true;

  public boolean fallbackEnabled = false;
  public CameraSelection cameraSide = CameraSelection.FRONT_AND_BACK;
  public CameraController.CameraFacing cameraFacing = CameraController.CameraFacing.FRONT;

  public static CameraSettings create(
    boolean fallbackEnabled,
    CameraSelection cameraSide,
    CameraController.CameraFacing cameraFacing
  ) {
    CameraSettings settings = new CameraSettings();

    settings.usingDefaults = false;
    settings.fallbackEnabled = fallbackEnabled;
    settings.cameraSide = cameraSide;
    settings.cameraFacing = cameraFacing;

    return settings;
  }
}
