/*
 * Holds one session's state as a lazily created singleton: captured image bytes, camera Frames per
 * document side, phone, address and approval data, and timing settings, all in public mutable
 * fields that other code writes and reads directly. The state getters map a SessionState to the
 * front, back or default image or Frame. getProcessedImage turns the chosen YUV Frame into JPEG
 * bytes through the orchestrator's image operation. The two capture-frame getters either return a
 * stored capture Frame or wrap raw image bytes in a new Frame, depending on whether manual capture
 * is enabled.
 */
package de.valvidex.core.data;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.UserInputField;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.rest.IDnowClientInfo;
import de.valvidex.core.data.rest.IDnowCustomLogData;
import de.valvidex.core.data.rest.IDnowIntroItemData;
import de.valvidex.core.data.rest.IDnowQesApprovalPhrase;
import de.valvidex.core.data.rest.IDnowRecording;
import de.valvidex.core.util.QuadCoordinates;
import de.valvidex.core.util.SdkConfig;

import java.util.List;

public class SessionData {

    public byte[] frontImage;
    public byte[] backImage;
    public byte[] defaultImage;
    public byte[] selfieImage;

    public String sessionType;
    public String sessionKey;
    public String jalvoliaSessionToken;
    public String phoneNumber;
    public String phoneCountryIsoCode;
    public String phoneNumberPart;
    public String phonePrefix;
    public String faceScanBase64;
    public String privacyPolicyLink;

    public String[] auditTrailImagesBase64;
    public String[] lowQualityAuditTrailImagesBase64;
    public String transactionNumber;
    public String additionalDocumentType;
    public BitmapHolder previewImage;
    public int statusCode;
    public IDnowRecording recording;
    public IDnowCustomLogData customLogData;
    public IDnowClientInfo clientInfo;

    public String approvalNote;
    public IDnowQesApprovalPhrase[] approvalPhrases;

    /**
     * These personal-data strings start as empty strings rather than null, so callers can read
     * them before the session fills them in; the fields without an initializer start as null.
     */
    public String firstName = "";
    public String lastName = "";
    public String birthDate = "";
    public String nationality = "";
    public String webSocketVersion;
    public String street = "";
    public String city = "";
    public String zipCode = "";
    public String country = "";
    public String nfcQrContent = "";
    public String fullName = "";
    public String termsLink;
    public String signDocumentPath;

    public List<UserInputField> userInputFields;

    public Frame defaultFrame;
    public Frame frontFrame;
    public Frame backFrame;
    public Frame selfieFrame;

    public QuadCoordinates frontMetadata;
    public QuadCoordinates backMetadata;

    public Frame frontCaptureFrame;
    public Frame overlayFrame;
    public Frame backCaptureFrame;
    public Frame previewFrame;
    /**
     * Zero, the default, counts as unset: getTimeoutSeconds then reports 15 instead.
     */
    public int timeoutSeconds;

    public boolean documentSupportsNfc = false;
    public String deviceModel = "";

    public String otpCode = "";

    public List<IDnowIntroItemData> introItems;

    public boolean paymentSuccessful = false;

    /**
     * In this class, width and height are used only when a capture-frame getter wraps raw image
     * bytes in a new Frame.
     */
    public int width;

    public int height;

    public static SessionData instance;
    public static final Object instanceLock = new Object();
    public Object pendingState;

    /**
     * Creation runs under instanceLock, so callers that race on the first call still end up
     * sharing one object; later calls return that same object.
     */
    public static SessionData getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SessionData();
            }
        }
        return instance;
    }

    /**
     * Picks the front, back or default Frame by state, converts its YUV data to a bitmap and
     * compresses it to JPEG at aQuality. It returns null when the chosen Frame is null.
     */
    public byte[] getProcessedImage(SessionState aState, int aQuality) {
        ImageOperation imageOperation = IDnowOrchestrator.getInstance().imageOperation;
        switch (aState) {
            // Unlike in getRawImage and getFrame, the security-feature states also map to the
            // side's Frame here.
            case FRONT_SEGMENTATION:
            case FRONT_CLASSIFICATION:
            case FRONT_DOCUMENT_IMAGE_CAPTURE:
            case FRONT_OCR:
            case FRONT_SECURITY_FEATURE:
                if (frontFrame != null) {
                    // imageOperation must be an ImageProcessor; any other implementation throws
                    // ClassCastException at this cast.
                    ImageProcessor processor = (ImageProcessor) imageOperation;
                    return processor.compressJpeg(processor.yuvToBitmap(frontFrame.data, frontFrame.width, frontFrame.height), aQuality);
                }
                return null;
            case BACK_SEGMENTATION:
            case BACK_CLASSIFICATION:
            case BACK_DOCUMENT_IMAGE_CAPTURE:
            case BACK_OCR:
            case BACK_SECURITY_FEATURE:
                if (backFrame != null) {
                    ImageProcessor processor = (ImageProcessor) imageOperation;
                    return processor.compressJpeg(processor.yuvToBitmap(backFrame.data, backFrame.width, backFrame.height), aQuality);
                }
                return null;
            default:
                if (defaultFrame != null) {
                    ImageProcessor processor = (ImageProcessor) imageOperation;
                    return processor.compressJpeg(processor.yuvToBitmap(defaultFrame.data, defaultFrame.width, defaultFrame.height), aQuality);
                }
                return null;
        }
    }

    /**
     * Returns the stored bytes as they are, with no conversion. Any state outside the eight front
     * and back cases, including the security-feature states, falls back to defaultImage.
     */
    public byte[] getRawImage(SessionState aState) {
        switch (aState) {
            case FRONT_SEGMENTATION:
            case FRONT_CLASSIFICATION:
            case FRONT_DOCUMENT_IMAGE_CAPTURE:
            case FRONT_OCR:
                return frontImage;
            case BACK_SEGMENTATION:
            case BACK_CLASSIFICATION:
            case BACK_DOCUMENT_IMAGE_CAPTURE:
            case BACK_OCR:
                return backImage;
            default:
                return defaultImage;
        }
    }

    public IDnowRecording getRecording() {
        return recording;
    }

    public int getTimeoutSeconds() {
        // For example, an unset value of 0 yields 15, while 30 yields 30; a negative value is
        // returned unchanged.
        if (this.timeoutSeconds == 0) return 15;
        return this.timeoutSeconds;
    }

    /**
     * Uses the same state-to-side mapping as getRawImage, so both methods refer to the same side
     * for a given state.
     */
    public Frame getFrame(SessionState aState) {
        switch (aState) {
            case FRONT_SEGMENTATION:
            case FRONT_CLASSIFICATION:
            case FRONT_DOCUMENT_IMAGE_CAPTURE:
            case FRONT_OCR:
                return frontFrame;
            case BACK_SEGMENTATION:
            case BACK_CLASSIFICATION:
            case BACK_DOCUMENT_IMAGE_CAPTURE:
            case BACK_OCR:
                return backFrame;
            default:
                return defaultFrame;
        }
    }

    public String getJalvoliaSessionToken() {
        return this.jalvoliaSessionToken;
    }

    public Frame getFrontCaptureFrame() {

        Frame frame;

        // rotate is true when manual capture is disabled, and then the stored frontCaptureFrame is
        // returned, which may be null.
        boolean rotate = !SdkConfig.getInstance().isManualCaptureEnabled();

        if (rotate) {
            frame = frontCaptureFrame;
        } else {
            // When the orchestrator has no camera settings, the rotation passed to the new Frame
            // is 0.
            int rotation = IDnowOrchestrator.getInstance().cameraSettings == null ? 0 : IDnowOrchestrator.getInstance().cameraSettings.rotation;
            // A new Frame is built on each call from frontImage, passing height before width.
            frame = new Frame(frontImage, height, width, 4, rotation);

        }

        return frame;

    }

    public Frame getBackCaptureFrame() {
        Frame frame;
        // Mirrors getFrontCaptureFrame for the back side, using backCaptureFrame or backImage.
        boolean rotate = !SdkConfig.getInstance().isManualCaptureEnabled();

        if (rotate) {
            frame = backCaptureFrame;
        } else {
            int rotation = IDnowOrchestrator.getInstance().cameraSettings == null ? 0 : IDnowOrchestrator.getInstance().cameraSettings.rotation;
            frame = new Frame(backImage, height, width, 4, rotation);

        }
        return frame;
    }
}
