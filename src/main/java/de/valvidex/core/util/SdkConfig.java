package de.valvidex.core.util;

import de.valvidex.core.data.SessionData;

import java.util.List;

/**
 * Contains parameters that set behaviour of the SDK.
 */
public class SdkConfig {
    public String sessionToken;
    public String supportEmail;
    public List<String> allowedCountries;
    public String serverUrl;
    public String themeName;
    public String languageCode;
    public Integer maxUploadSize;
    public int retryDelay;
    public Integer retryCount;
    public Boolean autoCaptureEnabled;
    public Boolean manualCaptureAllowed;
    public Boolean autoCaptureAllowed;
    public Boolean ocrEnabled;
    public Boolean nfcEnabled;
    public Boolean livenessEnabled;
    public Integer qualityThreshold;
    public Integer captureLimit;
    public Integer maxRetries;
    public Integer frameCount;
    public Boolean securityFeatureEnabled;
    public Integer timeoutMillis;
    public Integer minBrightness;
    public Integer minImageWidth;
    public Integer minImageHeight;
    public Boolean flashLightEnabled;
    public Boolean gridOverlayEnabled;
    public Boolean blurCheckEnabled;
    public Boolean glareCheckEnabled;
    public Boolean hologramCheckEnabled;
    public Boolean backgroundCheckEnabled;
    public Boolean videoRecordingEnabled;
    public Boolean debugLoggingEnabled;
    public Integer sessionTimeout;
    public Boolean consentScreen;
    public Integer timeoutSeconds;

    public Integer processingDelay;
    public static SdkConfig instance;
    public static String cachedValue;

    public static SdkConfig getInstance() {
        synchronized (SdkConfig.class) {
            if (EmptyCheckUtils.isNull(instance)) {
                instance = new SdkConfig();
            }
        }

        return instance;
    }

    public Integer getCaptureLimit() {
        return captureLimit == null ? 25 : captureLimit;
    }

    public Integer getTimeoutMillis() {
        return timeoutMillis == null ? 3000 : timeoutMillis;
    }

    public Integer getQualityThreshold() {
        return qualityThreshold == null ? 70 : qualityThreshold;
    }

    public boolean isAutoCaptureEnabled() {
        return autoCaptureEnabled != null && autoCaptureEnabled;
    }

    public boolean isSecurityFeatureEnabled() {
        return securityFeatureEnabled != null && securityFeatureEnabled;
    }

    public boolean isFlashLightEnabled() {
        return flashLightEnabled != null && flashLightEnabled;
    }

    public Boolean getHologramCheckEnabled() {
        return hologramCheckEnabled;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Boolean getLivenessEnabled() {
        return livenessEnabled;
    }

    public String getEnabledAppRatingPackageName() {
        return cachedValue;
    }

    public String getEnabledAppRatingType() {
        return serverUrl;
    }

    public String getEnabledAppRatingServiceUrl() {
        return sessionToken;
    }

    public final String replaceTransactionNumber(String s)
    {
        if (s != null && s.contains("${transactionnumber}"))
        {
            String transactionNumber = SessionData.getInstance().redirectUrl;

            if (EmptyCheckUtils.isBlank(transactionNumber))
            {
                transactionNumber = "";
            }

            return s.replace("${transactionnumber}", transactionNumber);
        }
        else
        {
            return s;
        }
    }
}
