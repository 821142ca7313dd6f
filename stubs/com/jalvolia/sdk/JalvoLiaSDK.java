// Stand-in for the vendor 3-D liveness SDK's entry point: keeps the settings and refuses every licence.
package com.jalvolia.sdk;

import android.content.Context;

public final class JalvoLiaSDK {

    public interface InitializeCallback {
        void onCompletion(boolean failed);
    }

    public static JalvoLiaCustomization currentCustomization = new JalvoLiaCustomization();
    public static JalvoLiaCustomization lowLightCustomization;
    public static JalvoLiaCustomization dynamicDimmingCustomization;
    public static JalvoLiaAuditTrailType auditTrailType;
    public static JalvoLiaAuditTrailImagesToReturn maxAuditTrailImages;

    private JalvoLiaSDK() {
    }

    public static void initializeInDevelopmentMode(Context context, String deviceKeyIdentifier, String publicKey, InitializeCallback callback) {
        refuse(callback);
    }

    public static void initializeInProductionMode(Context context, String productionKeyText, String deviceKeyIdentifier, String publicKey, InitializeCallback callback) {
        refuse(callback);
    }

    private static void refuse(InitializeCallback callback) {
        if (callback != null) {
            callback.onCompletion(true);
        }
    }

    public static void setAuditTrailType(JalvoLiaAuditTrailType type) {
        auditTrailType = type;
    }

    public static void setMaxAuditTrailImages(JalvoLiaAuditTrailImagesToReturn images) {
        maxAuditTrailImages = images;
    }

    public static void setCustomization(JalvoLiaCustomization customization) {
        currentCustomization = customization;
    }

    public static void setLowLightCustomization(JalvoLiaCustomization customization) {
        lowLightCustomization = customization;
    }

    public static void setDynamicDimmingCustomization(JalvoLiaCustomization customization) {
        dynamicDimmingCustomization = customization;
    }
}
