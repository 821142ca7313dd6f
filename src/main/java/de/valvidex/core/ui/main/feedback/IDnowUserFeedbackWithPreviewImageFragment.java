/*
 * Shows a feedback screen after a document capture step fails. The screen has a title, a message,
 * up to two guidance bullets and a preview, which is either a bundled Lottie animation or the
 * captured frame cropped to the detected document quad. showMe puts the session state and two text
 * keys into the fragment arguments, and initData reads them back once the view exists.
 * setupTextMessages and setupImagePreview then pick the texts and the preview by matching
 * substrings of the message key. The main button's action depends on mainActionTryAgain, which
 * setupImagePreview may clear. View fields live from onCreateView to onDestroyView, and the host
 * callback lives from onAttach to onDestroy.
 */
package de.valvidex.core.ui.main.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.CameraController;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.QuadCoordinates;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

public class IDnowUserFeedbackWithPreviewImageFragment extends Fragment {
    public static String TAG = "IDnowUserFeedbackWithPreviewImageFragment";

    private LinearLayout guidanceOneLayout;
    private LinearLayout guidanceTwoLayout;

    private TextView instructionTitle;
    private TextView instructionMessage;
    private TextView guidanceTextOne;
    private TextView guidanceTextTwo;

    private LottieAnimationView yourPhoto;
    private LottieAnimationView imageWrongIcon;

    /**
     * Set only when the host context implements IDnowActivityCallback, so every use checks it for
     * null first.
     */
    private IDnowActivityCallback activityCallback;

    /**
     * Read from the arguments and may be null. Its name decides between front and back texts,
     * frames and quad metadata.
     */
    private SessionState sessionState;
    private IDnowPrimaryButton mainButton;

    private String userFeedbackMessageKey;
    private String userFeedbackTitleKey;
    /**
     * initData sets this to true, and setupImagePreview sets it back to false only for the
     * technical-issue key. The main button reads it to choose between retrying and aborting.
     */
    private boolean mainActionTryAgain;

    /**
     * The argument keys written here must match the ones initData reads, or the screen stays
     * unfilled.
     */
    public static void showMe(IDnowBaseActivity activity, SessionState sessionState, String userFeedbackMessageKey, String userFeedbackTitleKey) {
        Bundle args = new Bundle();

        args.putSerializable("session_state", sessionState);
        args.putString("message_key", userFeedbackMessageKey);
        args.putString("title_key", userFeedbackTitleKey);

        IDnowFragmentManager.showFragment(
                activity
                , IDnowUserFeedbackWithPreviewImageFragment.class
                , args
                , true, R.anim.idnow_slide_up, R.anim.idnow_slide_down
        );
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowUserFeedbackWithPreviewImageFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the callback, the close and main buttons reach nothing in
        // the host. Only the close button's analytics event still fires.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.idnow_user_feedback_with_image_preview, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after initView, because initData and the setup methods it calls write to the
        // view fields that initView binds.
        initData();
        Analytics.recordEvent("User_Feedback screen shown");
        // Starts a timed event that onDestroyView ends, so the timing covers the life of the view.
        Analytics.startEvent("TS_User feedback");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Analytics.endEvent("TS_User feedback");

        // Clearing the view references lets the view hierarchy be released while the fragment
        // instance itself may still be kept.
        guidanceOneLayout = null;
        guidanceTwoLayout = null;

        instructionMessage = null;
        instructionTitle = null;

        guidanceTextOne = null;
        guidanceTextTwo = null;

        mainButton = null;

        yourPhoto = null;
        imageWrongIcon = null;
    }

    private void initView(View view) {

        guidanceOneLayout = view.findViewById(R.id.guidance_one_root);
        guidanceTwoLayout = view.findViewById(R.id.guidance_two_root);

        yourPhoto = view.findViewById(R.id.your_id_photo);
        imageWrongIcon = view.findViewById(R.id.image_wrong_icon);
        mainButton = view.findViewById(R.id.main_button);

        instructionTitle = view.findViewById(R.id.user_feedback_with_image_title);
        instructionMessage = view.findViewById(R.id.user_feedback_with_image_message);

        guidanceTextOne = view.findViewById(R.id.guidance_one_text);
        guidanceTextTwo = view.findViewById(R.id.guidance_two_text);

        IDnowCommonUtils.setTextViewFont(getContext(), instructionTitle, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), instructionMessage, "regular");

        IDnowCommonUtils.setTextViewFont(getContext(), guidanceTextOne, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), guidanceTextTwo, "regular");

        TextView guidanceOneBullet = view.findViewById(R.id.guidance_one_bullet);
        TextView guidanceTwoBullet = view.findViewById(R.id.guidance_two_bullet);

        IDnowCommonUtils.setTextViewFont(getContext(), guidanceOneBullet, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), guidanceTwoBullet, "regular");

        LottieAnimationView closeButtonImage = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(closeButtonImage, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(closeButtonImage, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        closeButtonImage.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        // The cancel analytics label comes from sessionState, and it is recorded whether or not a
        // callback is attached.
        closeButtonImage.setOnClickListener(v -> {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
            Analytics.recordEvent(Analytics.getCancelButtonLabel(sessionState));
        });

        // Retry path: the host first handles the feedback. For the mobile-number key, the session
        // is then also moved to the mobile-number input state, in that order.
        mainButton.setOnClickListener(v -> {
            if (activityCallback != null) {
                if (mainActionTryAgain) {
                    activityCallback.handleUserFeedbackWithImage();
                    if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.namirial.non.unique.mobilenumber.description")) {
                        activityCallback.handleNextState(SessionState.ESIGNING_INPUT_MOBILE_NUMBER);
                    }
                } else {
                    // Reached only when setupImagePreview has cleared mainActionTryAgain, which is
                    // the technical-issue key. The session is then aborted with this reason
                    // string.
                    activityCallback.initiateAbort("APP_CANCELLATION_TSP_TECHNICAL_EXCEPTION");
                }
            }
        });
    }

    private void initData() {
        // Without arguments nothing is filled in and mainActionTryAgain keeps its default of
        // false, so the main button would abort instead of retrying.
        if (getArguments() != null) {
            userFeedbackMessageKey = getArguments().getString("message_key");
            userFeedbackTitleKey = getArguments().getString("title_key");
            sessionState = (SessionState) getArguments().getSerializable("session_state");

            // The default retry label is set before setupImagePreview, which overwrites it for the
            // mobile-number and technical-issue keys.
            mainButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.try.again", "Try Again"));

            // Set before setupImagePreview so that the technical-issue branch there can turn it
            // off again.
            mainActionTryAgain = true;

            setupTextMessages();
            setupImagePreview();
            Analytics.recordEventWithMessage("UserFeedback*", NameResolver.resolveName(userFeedbackMessageKey));
        }
    }

    /**
     * Scales the bitmap so it fits inside CameraController.DEFAULT_RESOLUTION and keeps its aspect
     * ratio; it can enlarge as well as shrink. For example, a 400×200 crop and a 1280×720 target
     * give the scales 3.2 and 3.6. The smaller one, 3.2, is used, so the result is 1280×640. The
     * holder passed in is changed in place and returned. A null holder gives null, and a holder
     * with a null bitmap comes back unchanged.
     */
    private BitmapHolder resizeBitmap(BitmapHolder bitmapHolder) {
        if (bitmapHolder == null) {
            return null;
        }
        Bitmap original = bitmapHolder.bitmap;
        if (original != null) {

            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0,
                            0, original.getWidth(), original.getHeight()),
                    new RectF(0,
                            0, CameraController.DEFAULT_RESOLUTION.getWidth(), CameraController.DEFAULT_RESOLUTION.getHeight()),
                    Matrix.ScaleToFit.CENTER);

            // createBitmap sizes the output from the bounds of the mapped rectangle, so the
            // centring offset from ScaleToFit.CENTER does not add padding. The true flag turns on
            // filtering while scaling.
            Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

            bitmapHolder.bitmap = bitmap;

            return bitmapHolder;
        }

        return bitmapHolder;
    }

    /**
     * The order of the key checks matters, because "wrong.document.side" contains
     * "wrong.document". The side check must come first, or side errors would show the generic
     * front/back alert.
     */
    private void setupImagePreview() {

        // The wrong-image badge is hidden by default and shown only when a real captured image is
        // previewed.
        imageWrongIcon.setVisibility(View.GONE);

        if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.wrong.document.side")) {
            if (sessionState != null && sessionState.name().toLowerCase().contains("front")) {
                LottieUtils.playLottieAnimationWithFallback(yourPhoto, "animation_id_front_alert.json", "static_id_front.json", R.raw.idnow_static_id_front);
            } else {
                LottieUtils.playLottieAnimationWithFallback(yourPhoto, "animation_id_back_alert.json", "static_id_back.json", R.raw.idnow_static_id_back);
            }
        } else if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.no.corners") || userFeedbackMessageKey.contains("idnow.platform.userfeedback.wrong.document")) {
            LottieUtils.playLottieAnimationWithFallback(yourPhoto, "animation_id_front_back_alert.json", "static_front_back_id_alert.json", R.raw.idnow_static_front_back_id_alert);
        } else if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.namirial.non.unique.mobilenumber.description")) {
            // For the mobile-number key, mainActionTryAgain stays true, so pressing the relabelled
            // button retries and then switches to mobile-number input.
            yourPhoto.setAnimation(R.raw.idnow_static_icon_cancel);
            mainButton.setText(NameResolver.resolveName("idnow.platform.userfeedback.namirial.non.unique.mobilenumber.button.text"));
        } else if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.aisigning.technical.issue.description")) {
            yourPhoto.setAnimation(R.raw.idnow_static_icon_cancel);
            mainButton.setText(NameResolver.resolveName("idnow.platform.abortScreen.buttonFinish"));
            mainActionTryAgain = false;
        } else {
            // imageOperation is used below through ImageProcessor casts, so it has to be an
            // ImageProcessor when this branch runs.
            ImageOperation imageOperation = IDnowOrchestrator.getInstance().imageOperation;
            SessionData sessionData = SessionData.getInstance();

            BitmapHolder bitmapHolder = null;
            boolean isManualCaptureEnabled = SdkConfig.getInstance().isManualCaptureEnabled();
            QuadCoordinates quadCoordinates = null;
            // For segmentation states in automatic mode, the frame comes from the orchestrator's
            // state store rather than from SessionData. The quad is taken from the front or back
            // metadata according to the state name.
            if ((sessionState == SessionState.FRONT_SEGMENTATION || sessionState == SessionState.BACK_SEGMENTATION)) {
                Frame frame = null;
                if (isManualCaptureEnabled) {
                    frame = sessionData.getFrame(sessionState);
                } else {
                    frame = IDnowOrchestrator.getInstance().stateStore.getFrontFrame(false);
                }
                if (sessionState.name().toLowerCase().contains("front")) {
                    quadCoordinates = sessionData.frontMetadata;
                } else {
                    quadCoordinates = sessionData.backMetadata;
                }
                // With no frame, bitmapHolder stays null and the fallback alert animation is shown
                // below. With no quad, the full frame is shown uncropped and unscaled.
                if (frame != null) {
                    ImageProcessor imageProcessor = (ImageProcessor) imageOperation;
                    bitmapHolder = imageProcessor.yuvToBitmap(frame.data, frame.width, frame.height);
                    if (quadCoordinates != null) {
                        // The crop uses the axis-aligned bounding box of the quad, given by minX,
                        // minY, width and height, and is then scaled by resizeBitmap.
                        bitmapHolder = resizeBitmap(imageProcessor.cropBitmap(bitmapHolder, quadCoordinates.minX(), quadCoordinates.minY(), quadCoordinates.width(), quadCoordinates.height()));
                    }
                }
            } else if (sessionState != null && sessionState.name().toLowerCase().contains("front")) {
                Frame frame = null;
                if (isManualCaptureEnabled) {
                    frame = sessionData.getFrame(sessionState);
                } else {
                    frame = sessionData.getFrontCaptureFrame();
                }

                quadCoordinates = sessionData.frontMetadata;
                if (frame != null) {
                    ImageProcessor imageProcessor = (ImageProcessor) imageOperation;
                    bitmapHolder = imageProcessor.yuvToBitmap(frame.data, frame.width, frame.height);
                    if (quadCoordinates != null) {
                        bitmapHolder = resizeBitmap(imageProcessor.cropBitmap(bitmapHolder, quadCoordinates.minX(), quadCoordinates.minY(), quadCoordinates.width(), quadCoordinates.height()));
                    }
                }
            } else {
                Frame frame = null;
                if (isManualCaptureEnabled) {
                    frame = sessionData.getFrame(sessionState);
                } else {
                    frame = sessionData.getBackCaptureFrame();
                }
                quadCoordinates = sessionData.backMetadata;
                if (frame != null) {
                    ImageProcessor imageProcessor = (ImageProcessor) imageOperation;
                    bitmapHolder = imageProcessor.yuvToBitmap(frame.data, frame.width, frame.height);
                    if (quadCoordinates != null) {
                        bitmapHolder = resizeBitmap((imageProcessor.cropBitmap(bitmapHolder, quadCoordinates.minX(), quadCoordinates.minY(), quadCoordinates.width(), quadCoordinates.height())));
                    }
                }
            }

            if (bitmapHolder != null) {
                imageWrongIcon.setVisibility(View.VISIBLE);
                // The bitmap is encoded as a JPEG at quality 100 and decoded again by
                // BitmapLoadTask, which loads it into the Lottie view asynchronously.
                byte[] bitmapBytes = ((ImageProcessor) imageOperation).compressJpeg(bitmapHolder, 100);
                new LottieUtils.BitmapLoadTask(yourPhoto).execute(bitmapBytes);
            } else {
                LottieUtils.playLottieAnimationWithFallback(yourPhoto, "animation_id_front_back_alert.json", "static_front_back_id_alert.json", R.raw.idnow_static_front_back_id_alert);
            }
        }
    }

    /**
     * The title and message default to empty strings. A null guidance text means its row is
     * hidden.
     */
    private void setupTextMessages() {

        // Update instruction title, instruction message and guidance texts.
        String instructionTitleText = "", instructionMsgText = "";
        String guidanceOneText = null, guidanceTwoText = null;
        // As in setupImagePreview, the side check must come before the plain wrong-document check,
        // because the side key contains the shorter key.
        if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.wrong.document.side")) {
            if (sessionState != null && sessionState.name().toLowerCase().contains("front")) {
                instructionTitleText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.side.front.title", "Wrong side");
                instructionMsgText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.side.front.description", "We have detected the back of your ID");
                guidanceOneText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.side.front.guidance.one", "Scan the front of your ID");
            } else {
                instructionTitleText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.side.back.title", "Wrong side");
                instructionMsgText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.side.back.description", "We have detected the front of your ID");
                guidanceOneText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.side.back.guidance.one", "Scan the back of your ID");
            }
        } else {
            // For every other key, the title and message come straight from the keys the caller
            // passed in.
            instructionTitleText = NameResolver.resolveName(userFeedbackTitleKey);
            instructionMsgText = NameResolver.resolveName(userFeedbackMessageKey);

            // Only the OCR-unclear key sets a second guidance line. Keys that match none of these
            // checks show no guidance.
            if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.documentFaceImage.notVisible")) {
                guidanceOneText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.documentFaceImage.notVisible.guidance.one", "Make sure there is no glare or finger covering the face");
            } else if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.ocr.unclear")) {
                guidanceOneText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.ocr.unclear.guidance.one", "Move away from direct light in case of glare or reflection");
                guidanceTwoText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.ocr.unclear.guidance.two", "Move fingers so nothing is covered, all 4 corners visible");
            } else if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.no.corners")) {
                guidanceOneText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.no.corners.found.guidance.one", "Make sure all four corners are visible and in zone on the photo");
            } else if (userFeedbackMessageKey.contains("idnow.platform.userfeedback.wrong.document")) {
                guidanceOneText = NameResolver.resolveNameOrDefault("idnow.platform.userfeedback.wrong.document.guidance.one", "Use the same document scanned for the front photo");
            }
        }

        instructionTitle.setText(instructionTitleText);
        instructionMessage.setText(instructionMsgText);

        // Each row's visibility is set in both directions, so the layout's default visibility does
        // not carry over.
        if (guidanceOneText != null) {
            guidanceOneLayout.setVisibility(View.VISIBLE);
            guidanceTextOne.setText(guidanceOneText);
        } else {
            guidanceOneLayout.setVisibility(View.GONE);
        }

        if (guidanceTwoText != null) {
            guidanceTwoLayout.setVisibility(View.VISIBLE);
            guidanceTextTwo.setText(guidanceTwoText);
        } else {
            guidanceTwoLayout.setVisibility(View.GONE);
        }
    }

}
