// Stand-in for the vendor 3-D liveness SDK's cancel-button customization.
package com.jalvolia.sdk;

import android.graphics.Rect;

public class JalvoLiaCancelButtonCustomization {

    public enum ButtonLocation {
        TOP_LEFT,
        TOP_RIGHT,
        CUSTOM,
        DISABLED
    }

    public int customImage;
    public ButtonLocation location = ButtonLocation.TOP_LEFT;
    public Rect customLocation;

    public void setLocation(ButtonLocation location) {
        this.location = location;
    }

    public void setCustomLocation(Rect customLocation) {
        this.customLocation = customLocation;
    }
}
