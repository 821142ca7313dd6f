/*
 * Holds SDK behaviour settings as public, mostly nullable fields on one lazily created shared
 * instance that other code fills in and reads through getInstance. Some getters supply a fallback
 * for unset values, the boolean is-getters treat null as false, and the remaining getters return
 * the raw field, which may be null. It also substitutes the session's transaction number into
 * text.
 */
package de.valvidex.core.util;

import de.valvidex.core.data.SessionData;

import java.util.List;

/**
 * Contains parameters that set behaviour of the SDK.
 */
public class SdkConfig {
    public String ratingServiceUrl;
    public String redirectLink;
    public List<String> components;
    public String ratingMode;
    public String successUrl;
    public String failureUrl;
    public Integer ratingWaitingTime;
    /**
     * A primitive int, so it reads as 0 until assigned, while the wrapper-typed settings stay
     * null.
     */
    public int retryDelay;
    public Integer instructionShowTime;
    public Boolean userAbortReasonsMandatory;
    public Boolean disableQesPhoneNumberInput;
    public Boolean tensorflowEnabled;
    public Boolean selfieSelectByUser;
    public Boolean userAbortReasonsVisible;
    public Boolean disableFlashlightForSecurityFeature;
    public Integer imageQuality;
    public Integer buttonCornerRadius;
    public Integer delayBeforeUrlAutoRedirect;
    public Integer detectionTimeout;
    public Boolean fullFrameForSecurityFeature;
    public Integer delayBeforeAutoCapture;
    public Integer nfcRetryCount;
    public Integer faceComparisonFirstImageDelay;
    public Integer turningFaceWaitingTime;
    public Boolean manualCaptureEnabled;
    public Boolean ratingAfterSuccess;
    public Boolean showFinishScreen;
    public Boolean introScreenEnabled;
    public Boolean autoHideInstruction;
    public Boolean nameConfirmScreen;
    public Boolean videoRecordingEnabled;
    public Boolean finishScreenButtonVisible;
    public Integer reconnectTimeout;
    public Boolean consentScreen;
    public Integer qualityCheckTimeout;

    public Integer processingDelay;
    /**
     * Public, so other code can replace it or reset it to null, after which getInstance creates a
     * fresh instance with every field unset.
     */
    public static SdkConfig instance;
    /**
     * Static rather than per instance; it is read through getEnabledAppRatingPackageName.
     */
    public static String ratingAppPackageName;

    /**
     * The null check and creation happen under the class lock, so concurrent first calls create a
     * single instance.
     */
    public static SdkConfig getInstance() {
        synchronized (SdkConfig.class) {
            if (EmptyCheckUtils.isNull(instance)) {
                instance = new SdkConfig();
            }
        }

        return instance;
    }

    /**
     * Falls back to 25 when unset; applyCornerRadius treats the result as dp.
     */
    public Integer getButtonCornerRadius() {
        return buttonCornerRadius == null ? 25 : buttonCornerRadius;
    }

    /**
     * Falls back to 3000 when unset; an explicit value, including 0, is returned as is.
     */
    public Integer getDelayBeforeAutoCapture() {
        return delayBeforeAutoCapture == null ? 3000 : delayBeforeAutoCapture;
    }

    /**
     * Falls back to 70 when unset.
     */
    public Integer getImageQuality() {
        return imageQuality == null ? 70 : imageQuality;
    }

    /**
     * Both null and false give false, so an unset flag behaves as disabled.
     */
    public boolean isUserAbortReasonsMandatory() {
        return userAbortReasonsMandatory != null && userAbortReasonsMandatory;
    }

    public boolean isFullFrameForSecurityFeature() {
        return fullFrameForSecurityFeature != null && fullFrameForSecurityFeature;
    }

    public boolean isManualCaptureEnabled() {
        return manualCaptureEnabled != null && manualCaptureEnabled;
    }

    /**
     * Unlike the is-getters, this and the following getters return the raw wrapper or string, so
     * callers must handle null before unboxing.
     */
    public Boolean getAutoHideInstruction() {
        return autoHideInstruction;
    }

    public Integer getInstructionShowTime() {
        return instructionShowTime;
    }

    public Boolean getDisableFlashlightForSecurityFeature() {
        return disableFlashlightForSecurityFeature;
    }

    public String getEnabledAppRatingPackageName() {
        return ratingAppPackageName;
    }

    public String getEnabledAppRatingType() {
        return ratingMode;
    }

    public String getEnabledAppRatingServiceUrl() {
        return ratingServiceUrl;
    }

    /**
     * Replaces every occurrence of the literal ${transactionnumber} with SessionData's transaction
     * number, or with nothing when that is null or blank. For example, "Ref ${transactionnumber}"
     * with "ABC-123" becomes "Ref ABC-123". Null input and strings without the token come back
     * unchanged.
     */
    public final String replaceTransactionNumber(String s)
    {
        if (s != null && s.contains("${transactionnumber}"))
        {
            String transactionNumber = SessionData.getInstance().transactionNumber;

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
