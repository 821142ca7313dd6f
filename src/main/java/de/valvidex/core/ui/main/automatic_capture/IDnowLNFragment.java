/*
 * Drives one document-capture screen, switching its widgets between instruction, processing,
 * analyzing and success layouts according to an integer screen type and a session state. Those
 * values come from the arguments on creation or from refreshProcessingState later. updateData is
 * the central dispatcher: it resizes the card overlay for paper documents, recomputes the border
 * rectangle and passes its corners to the hosting activity, then branches on the screen type. The
 * activity, reached through the callback captured in onAttach, receives button presses, the
 * auto-advance from the instruction countdown, flashlight changes and the next state once a
 * success checkmark has shown. Detector and network callbacks recolour the border, show feedback
 * text and enable or disable controls, while during the timed security-feature step a background
 * thread drives a progress bar and then switches to the analyzing layout.
 */
package de.valvidex.core.ui.main.automatic_capture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.tensorflow.TensorFlowListener;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.services.IDnowServiceController;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowLottieFlashLight;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.views.IDnowIDCardBorder;
import de.valvidex.core.ui.views.IDnowLNIDcardOverlay;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.EmptyTimerCallbacks;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.core.util.TimerCallbacks;
import de.valvidex.core.util.TimerControl;
import de.valvidex.render.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the click, countdown, detector and network listener interfaces so that the activity,
 * the timer and the detector can push updates into the screen. Every widget field is set to null
 * in onDestroyView, which is why the delayed lambdas and the progress thread below check their
 * widget for null before touching it.
 */
public class IDnowLNFragment extends Fragment implements View.OnClickListener, TimerCallbacks.TimerListener, TensorFlowListener, NetworkStateListener {

    public static final String TAG = IDnowLNFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back in onViewCreated. Fragment arguments are
     * kept by the framework when the fragment is recreated, so these three values survive
     * recreation through them.
     */
    private static final String ARG_FRAGMENT_TYPE_KEY = "fragment_type";
    private static final String ARG_STATE_KEY = "session_state";
    private static final String ARG_DOCUMENT_TYPE_KEY = "document_type";

    /**
     * Corners of the on-screen card frame, rebuilt by drawBorder and handed to the activity there
     * and again in onContinue. The field stays null until drawBorder sees a rectangle with a
     * positive top edge.
     */
    private Corners borderCorners;
    private RectF borderAreaRect;
    private IDnowActivityCallback activityCallback;
    private LottieAnimationView animationInstruction;
    private IDnowLNIDcardOverlay idCardOverlay;
    private IDnowIDCardBorder borderCorner;
    private boolean shouldAutoHideInstructions;
    /**
     * Milliseconds that the instruction stays up after its animation before auto-advancing.
     * onCreateView sets it from config, or to 2000 when the config value is null.
     */
    private int autoHideInstructionDelay;
    /**
     * Milliseconds left on the auto-hide countdown, written on every tick. A value of -1 means no
     * countdown is running; onResume uses this value to restart a paused countdown.
     */
    private int autoHideRemainingTime = -1;
    private IDnowLottieFlashLight flashLight;
    private LottieAnimationView checkmark;
    private FrameLayout animationFrame;
    private TextView holdStillMessage;
    private ProgressBar progressBar;
    private ConstraintLayout holdStillPopup;
    /**
     * Selects the layout branch in updateData: 3 is the analyzing screen, 10 the instruction, 11
     * processing and 12 success. The popup loop and the detector callbacks also read it to stop or
     * ignore updates on some screens.
     */
    private int fragmentType;
    private TextView title;
    private TextView message;
    private ConstraintLayout rootLayout;
    private LinearLayout controllerLayout;
    private LottieAnimationView imageLoading;
    private TextView tensorFlowFeedbackMessage;
    private TextView popupMessage;
    private TextView verifyingResultText;
    private IDnowPrimaryButton continueButton;

    private Guideline loadingGuideline;
    private Guideline titleHolderGuideline;

    /**
     * A value of exactly 1 switches the OCR texts to the "ocr2" key set and the front and back
     * instructions to the "_2" animation files.
     */
    private int retryDelay;
    private boolean isManualOcr;
    /**
     * Two-second fade built fresh each time security-feature processing starts. showPopupMessage
     * plays it each time it hides the popup.
     */
    private Animation out;
    /**
     * Text that the repeating popup loop shows on each cycle. showProgressbar swaps it between the
     * step-two and centring hints.
     */
    private String currentMessage;
    /**
     * Non-null while an auto-hide countdown is pending, including while it is paused in onPause.
     * It is set back to null when the countdown finishes or when the continue button cancels it.
     */
    private TimerControl hideInstructionsTimer;
    private final EmptyTimerCallbacks countDownTimerFactory = new EmptyTimerCallbacks();
    /**
     * Set by onSecurityFeatureSocketNotified and read then reset by the progress thread. The
     * atomic type lets the two threads exchange the flag.
     */
    private AtomicBoolean hasSocketNotifiedSFComplete = new AtomicBoolean(false);
    private SessionState nextState;
    private DocumentType documentType;
    /**
     * True only for the duration of the updateData call inside showSuccessInAFewSeconds. It stops
     * handleSuccessUIByState from scheduling a second delayed hand-off on top of the one that
     * method schedules itself.
     */
    private boolean showingSuccessInAFewSeconds;

    /**
     * Only stores the three values in the arguments bundle. The fields stay at their defaults
     * until onViewCreated reads them back.
     */
    public static IDnowLNFragment newInstance(int fragmentType, SessionState nextState, DocumentType docType) {
        Bundle args = new Bundle();
        args.putInt(ARG_FRAGMENT_TYPE_KEY, fragmentType);
        args.putSerializable(ARG_STATE_KEY, nextState);
        args.putSerializable(ARG_DOCUMENT_TYPE_KEY, docType);
        IDnowLNFragment fragment = new IDnowLNFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up an existing instance of this fragment by its class through the shared fragment
     * manager helper.
     */
    public static IDnowLNFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowLNFragment.class);
    }

    /**
     * Hides the instance found by class through the same fragment manager helper.
     */
    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowLNFragment.class);
    }

    /**
     * Runs after onCreateView, so every widget is bound before updateData uses it. retryDelay and
     * isManualOcr must be read first because the instruction branches choose their texts by them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, fragmentType stays 0 and nextState stays null. updateData then only
        // resizes and redraws the border, since no case matches 0.
        if (getArguments() != null) {
            fragmentType = getArguments().getInt(ARG_FRAGMENT_TYPE_KEY);
            nextState = (SessionState) getArguments().getSerializable(ARG_STATE_KEY);
            documentType = (DocumentType) getArguments().getSerializable(ARG_DOCUMENT_TYPE_KEY);
        }

        retryDelay = SdkConfig.getInstance().retryDelay;
        isManualOcr = SdkConfig.getInstance().isManualCaptureEnabled();

        updateData(nextState, fragmentType);

        // Registers for network changes so the continue button and flashlight can follow
        // connectivity. onDestroyView unregisters it.
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(this);
        }

        // Starts a timed analytics event named from the state and type. onDestroyView ends the
        // event under the name computed from the values current at that time.
        Analytics.startEvent(Analytics.getScreenName(nextState, fragmentType));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idnow_fragment_ln, container, false);

        initView(root);

        Boolean autoHideInstruction = SdkConfig.getInstance().getAutoHideInstruction();
        shouldAutoHideInstructions = autoHideInstruction != null && autoHideInstruction;

        Integer instructionShowTime = SdkConfig.getInstance().getInstructionShowTime();
        autoHideInstructionDelay = instructionShowTime == null ? 2000 : instructionShowTime;

        return root;
    }

    /**
     * Binds every widget to a field and loads the flashlight and close-button animations. The
     * close button is kept only as a local; just its click listener stays attached.
     */
    private void initView(View v) {
        controllerLayout = v.findViewById(R.id.title_instruction_layout);
        animationFrame = v.findViewById(R.id.animation_frame);
        title = v.findViewById(R.id.instruction_title);
        message = v.findViewById(R.id.instruction_message);
        continueButton = v.findViewById(R.id.button_continue);
        imageLoading = v.findViewById(R.id.image_loading);
        flashLight = v.findViewById(R.id.flashlight);
        verifyingResultText = v.findViewById(R.id.verifying_text);
        popupMessage = v.findViewById(R.id.instruction_popup);
        progressBar = v.findViewById(R.id.progressbar);
        holdStillPopup = v.findViewById(R.id.hold_still_popup);
        holdStillMessage = v.findViewById(R.id.hold_still_message);
        tensorFlowFeedbackMessage = v.findViewById(R.id.tensorflow_feedback);
        loadingGuideline = v.findViewById(R.id.guide_loading);
        titleHolderGuideline = v.findViewById(R.id.guide_title_message);

        rootLayout = v.findViewById(R.id.ln_layout_root);
        borderCorner = v.findViewById(R.id.idcard_border);
        animationInstruction = v.findViewById(R.id.animation_instruction);
        idCardOverlay = v.findViewById(R.id.border_overlay);
        checkmark = v.findViewById(R.id.idnow_checkmark);

        LottieUtils.loadLottieAnimation(flashLight, "animation_flashlight.json", R.raw.idnow_animation_flashlight);

        LottieAnimationView closeButton = v.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(closeButton, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(closeButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        closeButton.setOnClickListener(this);

        continueButton.setOnClickListener(this);

        holdStillMessage.setText(NameResolver.resolveNameOrDefault("idnow.platform.hint.hold.phone.still", "Hold the phone still"));

        checkmark.setContentDescription(NameResolver.resolveName("idnow.platform.tick.success"));

        // Passes the flashlight's new on or off state to the activity, which controls the camera
        // torch.
        flashLight.setFlashLightOnClick(() -> {
            if (activityCallback != null) activityCallback.turnOnFlashLight(flashLight.isOn());
        });

        IDnowCommonUtils.setTextViewFont(getContext(), title, "medium");
        IDnowCommonUtils.setTextViewFont(getContext(), message, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), verifyingResultText, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), popupMessage, "regular");
    }

    /**
     * Shows the position hint once; returning while it is visible stops repeated calls from
     * stacking timers. After the configured delay, or 3000 ms when that is null, it hides the
     * hint. For the two security-feature states it then reruns updateData to rebuild that layout.
     */
    public void showDelayBeforeCaptureHint() {
        if (popupMessage == null || popupMessage.getVisibility() == View.VISIBLE)
            return;

        popupMessage.setText(NameResolver.resolveNameOrDefault("idnow.platform.waitingMessageBeforeAutoCapture", "Position document here"));
        popupMessage.setVisibility(View.VISIBLE);
        popupMessage.postDelayed(() -> {
            if (popupMessage != null && popupMessage.getVisibility() == View.VISIBLE) {
                popupMessage.setVisibility(View.GONE);
                if (nextState != null && (nextState == SessionState.FRONT_SECURITY_FEATURE ||
                        nextState == SessionState.BACK_SECURITY_FEATURE)) {
                    updateData(nextState, fragmentType);
                }
            }
        }, SdkConfig.getInstance().getDelayBeforeAutoCapture() == null ? 3000 : SdkConfig.getInstance().getDelayBeforeAutoCapture());
    }

    /**
     * Every branch touches widgets, so nothing runs before the view exists or after it is
     * destroyed. The overlay ratio is set before drawBorder so that the border reads the resized
     * frame.
     */
    public void updateData(SessionState nextState, int fragmentType) {
        if (getView() == null) return;

        setRatio(documentType);
        drawBorder();

        switch (fragmentType) {
            // Analyzing screen, reached from the progress thread once the timed security step
            // ends. It turns the border to the success colour and swaps the popup for the
            // analyzing text.
            case 3:
                showFlashLight(true);
                Analytics.recordEvent("SF_Verifying results screen shown");
                Analytics.startEvent("TS_Security feature verifying results screen");
                borderCorner.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR));
                popupMessage.setVisibility(View.GONE);
                verifyingResultText.setText(NameResolver.resolveNameOrDefault("idnow.platform.securityfeature.v5.header.analyzing", "Analyzing document"));
                verifyingResultText.setVisibility(View.VISIBLE);
                break;

            case 10: // Instruction
                handleInstructionDataByState(nextState);
                break;

            case 11:
                handleProcessingByState(nextState);
                break;

            case 12:
                handleSuccessUIByState(nextState);
                break;
        }
    }

    /**
     * Fills the title, message, button text and looping animation for the three instruction
     * states; any other state changes nothing. nextState must not be null here, because a switch
     * on a null enum throws NullPointerException.
     */
    private void handleInstructionDataByState(SessionState nextState) {
        switch (nextState) {
            case SHOW_FRONT_SECURITY_INSTRUCTION:
                showFlashLight(true);
                Analytics.recordEvent("SF_Instruction screen shown");
                animationFrame.setPadding(0, 0, 0, 0);

                bindingDataInstruction(NameResolver.resolveName("idnow.platform.securityfeature.v4.instruction.title"),
                        NameResolver.resolveName("idnow.platform.securityfeature.v4.instruction.message"),
                        NameResolver.resolveName("idnow.platform.securityfeature.v4.instruction.startButton"),
                        "animation_security_features.json",
                        R.raw.idnow_security_redcircle);

                // Only the security-feature animation loops without end; the OCR animations keep
                // their default repeat count.
                animationInstruction.setRepeatCount(ValueAnimator.INFINITE);
                break;

            case SHOW_FRONT_OCR_INSTRUCTION:
                showFlashLight(false);
                Analytics.recordEvent("Front_Ocr_Instruction screen shown");

                // In manual capture, the start button falls back to the ocr2 OK label when its own
                // key has no text.
                if (isManualOcr) {
                    bindingDataInstruction(NameResolver.resolveName("idnow.platform.ocr.manual.instruction.frontside.title"),
                            NameResolver.resolveName("idnow.platform.ocr.manual.instruction.frontside.message"),
                            NameResolver.resolveNameOrDefault("idnow.platform.ocr.manual.instruction.frontside.startButton",
                                    NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.frontside.okButton")),
                            "animation_id_front.json", R.raw.idnow_front_id);
                } else {
                    if (1 == retryDelay) {
                        bindingDataInstruction(NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.frontside.title"),
                                NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.frontside.message"),
                                NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.frontside.okButton"),
                                "animation_id_front_2.json", R.raw.idnow_front_id);
                    } else {
                        bindingDataInstruction(NameResolver.resolveName("idnow.platform.ocr.v4.instruction.frontside.title"),
                                NameResolver.resolveName("idnow.platform.ocr.v4.instruction.frontside.message"),
                                NameResolver.resolveName("idnow.platform.ocr.v4.instruction.frontside.okButton"),
                                "animation_id_front.json", R.raw.idnow_front_id);
                    }
                }
                break;

            case SHOW_BACK_OCR_INSTRUCTION:
                showFlashLight(false);
                Analytics.recordEvent("Back_Ocr_Instruction screen shown");
                if (isManualOcr) {
                    bindingDataInstruction(NameResolver.resolveName("idnow.platform.ocr.manual.instruction.backside.title"),
                            NameResolver.resolveName("idnow.platform.ocr.manual.instruction.backside.message"),
                            NameResolver.resolveNameOrDefault("idnow.platform.ocr.manual.instruction.backside.startButton",
                                    NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.backside.okButton")),
                            "animation_id_back.json", R.raw.idnow_back_id);
                } else {
                    if (1 == retryDelay) {
                        bindingDataInstruction(NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.backside.title"),
                                NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.backside.message"),
                                NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.backside.okButton"),
                                "animation_id_back_2.json", R.raw.idnow_back_id);
                    } else {
                        // Only this branch picks its animation by document type, using the paper
                        // back-side animation for paper documents.
                        bindingDataInstruction(NameResolver.resolveName("idnow.platform.ocr.v4.instruction.backside.title"),
                                NameResolver.resolveName("idnow.platform.ocr.v4.instruction.backside.message"),
                                NameResolver.resolveName("idnow.platform.ocr.v4.instruction.backside.okButton"),
                                "animation_id_back.json", getBackSideAnimationResourceByType());
                    }
                }
                break;
        }
    }

    /**
     * BACK_SECURITY_FEATURE and BACK_SEGMENTATION set isOcr to false and then fall through into
     * their FRONT case. Each front/back pair therefore shares one body, and for segmentation isOcr
     * picks the side's texts.
     */
    private void handleProcessingByState(SessionState nextState) {
        boolean isOcr = true;

        switch (nextState) {
            case BACK_SECURITY_FEATURE:
                isOcr = false;
            case FRONT_SECURITY_FEATURE:
                showFlashLight(true);

                // With full-frame mode, the progress bar and its background thread replace the
                // spinner; otherwise only the spinner shows.
                if (SdkConfig.getInstance().isFullFrameForSecurityFeature()) {
                    initProgressBarSecurityFeature();
                    showLoading(false);
                } else {
                    showLoading(true);
                }

                // The fade is created before showPopupMessage, which starts it three seconds
                // later.
                out = new AlphaAnimation(1.0f, 0.0f);
                out.setDuration(2000);

                showPopupMessage(NameResolver.resolveName("idnow.platform.securityfeature.v5.header.step1"));
                currentMessage = NameResolver.resolveNameOrDefault("idnow.platform.securityfeature.v5.popup.message", "Center card in frame");

                bindingDataProcessing(NameResolver.resolveName("idnow.platform.securityfeature.v4.instruction.title"),
                        NameResolver.resolveName("idnow.platform.securityfeature.v4.instruction.message"));

                // The flashlight turns on unless the config explicitly disables it; a null value
                // counts as not disabled.
                Boolean disableFlashlight = SdkConfig.getInstance().getDisableFlashlightForSecurityFeature();
                updateFlashLight(!(disableFlashlight != null && disableFlashlight));

                break;

            case BACK_SEGMENTATION:
                isOcr = false;
            case FRONT_SEGMENTATION:
                if (isOcr) bindingMessageDataForOcrProcessForFront();
                else bindingMessageDataForOcrProcessForBack();
                // Segmentation hides the spinner, while the plain OCR states below show it.
                showLoading(false);
                break;

            case BACK_OCR:
                bindingMessageDataForOcrProcessForBack();
                showLoading(true);
                break;

            case FRONT_OCR:
                bindingMessageDataForOcrProcessForFront();
                showLoading(true);
                break;
        }
    }

    /**
     * The layout changes after the switch run for any state. The switch only adjusts the side
     * widgets and the flashlight for security-feature and OCR states.
     */
    private void handleSuccessUIByState(SessionState nextState) {
        showInstructionMessage(true);

        switch (nextState) {
            case FRONT_SECURITY_FEATURE:
            case BACK_SECURITY_FEATURE:
                showFlashLight(true);
                progressBar.setVisibility(View.GONE);
                popupMessage.setVisibility(View.GONE);
                verifyingResultText.setVisibility(View.GONE);
                bindingDataSuccess();
                break;

            case FRONT_OCR:
            case BACK_OCR:
                showFlashLight(false);
                bindingDataSuccess();
                break;
        }

        borderCorner.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR));
        title.setGravity(Gravity.CENTER);

        LottieUtils.playLottieAnimation(checkmark, "animation_checkmark.json", R.raw.idnow_animation_checkmark);

        // In manual OCR, the title is picked from the state passed in, the message is cleared, and
        // after three seconds the checkmark hands over to the next state. The hand-off is skipped
        // when showSuccessInAFewSeconds is the caller, because that method schedules it itself.
        if (isManualOcr) {
            if (this.nextState != null && nextState == SessionState.SHOW_BACK_OCR_INSTRUCTION) {
                title.setText(NameResolver.resolveName("idnow.platform.ocr.manual.instruction.frontside.title"));
            } else {
                title.setText(NameResolver.resolveName("idnow.platform.ocr.manual.instruction.backside.title"));
            }
            message.setText("");
            bindingDataSuccess();
            if (!showingSuccessInAFewSeconds) {
                displayCheckMark(nextState);
            }
        }
    }

    /**
     * After 3000 ms, stops tracking through the orchestrator and asks the activity to move to the
     * given state. The checkmark null check cancels the hand-off if the view was destroyed during
     * the wait.
     */
    private void displayCheckMark(SessionState nextState) {
        if (checkmark != null) {
            checkmark.postDelayed(() -> {

                if (checkmark == null) return;

                IDnowOrchestrator.getInstance().stopTracking();

                if (activityCallback != null) {
                    activityCallback.handleNextState(nextState);
                }
            }, 3000);
        }
    }

    /**
     * Forces the success layout using the stored state, while the state passed in is only used for
     * the delayed hand-off. For example, in manual OCR, without the flag both
     * handleSuccessUIByState and this method would schedule a displayCheckMark.
     */
    public void showSuccessInAFewSeconds(SessionState nextState) {
        fragmentType = 12;
        showingSuccessInAFewSeconds = true;
        updateData(this.nextState, fragmentType);
        showingSuccessInAFewSeconds = false;
        displayCheckMark(nextState);
    }

    /**
     * True for the front security instruction in any mode, and for the front or back OCR
     * instruction only when manual capture is off.
     */
    private boolean isDelayBeforeCapture() {
        return (nextState != null && nextState == SessionState.SHOW_FRONT_SECURITY_INSTRUCTION) ||
                (!isManualOcr && nextState != null && (nextState == SessionState.SHOW_FRONT_OCR_INSTRUCTION
                        || nextState == SessionState.SHOW_BACK_OCR_INSTRUCTION));
    }

    /**
     * Sends the latest corners again before continuing, so the activity tracks against the current
     * frame. The delay notice goes out before continueInstructionScreenButton.
     */
    private void onContinue() {
        if (activityCallback != null) {
            activityCallback.setTrackingBorderCorners(borderCorners, this);
            if (isDelayBeforeCapture()) {
                activityCallback.onAutoCaptureReadyForDelay();
            }
            activityCallback.continueInstructionScreenButton(nextState);
        }
    }

    /**
     * Sets the texts and plays the animation, then arms the auto-hide countdown on the animation's
     * first start. The null check keeps a single countdown even when the animation starts again.
     */
    private void bindingDataInstruction(String title, String message, String buttonTitle, String jsonName, int rawId) {
        this.title.setText(title);
        this.message.setText(message);
        this.continueButton.setText(buttonTitle);

        LottieUtils.playLottieAnimation(animationInstruction, jsonName, rawId);

        animationInstruction.setVisibility(LottieAnimationView.VISIBLE);
        animationInstruction.playAnimation();
        animationInstruction.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (shouldAutoHideInstructions && hideInstructionsTimer == null) {
                    // The countdown covers the pause plus one animation run. For example, 2000 ms
                    // plus a 3000 ms animation gives a 5000 ms countdown that ticks every 500 ms.
                    int timeout = autoHideInstructionDelay + (int) animationInstruction.getDuration();
                    hideInstructionsTimer = countDownTimerFactory.createCountDownTimer(timeout, 500, IDnowLNFragment.this).startTimer();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * A retryDelay of exactly 1 picks the ocr2 back-side texts; any other value picks the ocr
     * texts.
     */
    private void bindingMessageDataForOcrProcessForBack() {
        if (1 == retryDelay) {
            bindingDataProcessing(NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.backside.title"),
                    NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.backside.message"));
        } else {
            bindingDataProcessing(NameResolver.resolveName("idnow.platform.ocr.v4.instruction.backside.title"),
                    NameResolver.resolveName("idnow.platform.ocr.v4.instruction.backside.message"));
        }
    }

    /**
     * Same choice as the back-side method, for the front-side texts.
     */
    private void bindingMessageDataForOcrProcessForFront() {
        if (1 == retryDelay) {
            bindingDataProcessing(NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.frontside.title"),
                    NameResolver.resolveName("idnow.platform.ocr2.v4.instruction.frontside.message"));
        } else {
            bindingDataProcessing(NameResolver.resolveName("idnow.platform.ocr.v4.instruction.frontside.title"),
                    NameResolver.resolveName("idnow.platform.ocr.v4.instruction.frontside.message"));
        }
    }

    /**
     * Switches to the processing look: the instruction animation goes and the continue button is
     * hidden. An empty message is removed from the layout. A non-empty one stays INVISIBLE,
     * keeping its space, while detector feedback text is shown.
     */
    private void bindingDataProcessing(String title, String msg) {
        if (getView() != null) {
            this.title.setText(title);

            if (msg.isEmpty()) {
                message.setVisibility(View.GONE);
            } else {
                message.setVisibility(tensorFlowFeedbackMessage.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
                message.setText(msg);
            }

            animationInstruction.setVisibility(View.GONE);

            // For the front security feature the button is GONE, so the layout collapses. For
            // other states it is INVISIBLE and keeps its space.
            if (nextState != null && nextState == SessionState.FRONT_SECURITY_FEATURE) {
                continueButton.setVisibility(View.GONE);
            } else {
                continueButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the checkmark and hides the message, the animation and the button. The message and
     * button stay INVISIBLE so the layout keeps its space.
     */
    private void bindingDataSuccess() {
        checkmark.setVisibility(View.VISIBLE);
        message.setVisibility(View.INVISIBLE);
        animationInstruction.setVisibility(View.GONE);
        continueButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Restarts the loading animation only when the view becomes visible, so repeated calls don't
     * restart it.
     */
    public void showLoading(boolean visible) {
        if (visible) {
            if (imageLoading != null && imageLoading.getVisibility() != View.VISIBLE) {
                imageLoading.setVisibility(View.VISIBLE);
                LottieUtils.playLottieAnimation(imageLoading, "animation_loading.json", R.raw.idnow_animation_loading);
            }
        } else {
            if (imageLoading != null) imageLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the block holding the title and message; INVISIBLE keeps its space in the
     * layout.
     */
    public void showInstructionMessage(boolean visible) {
        if (visible) {
            if (controllerLayout.getVisibility() != View.VISIBLE) {
                controllerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            controllerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing once onDestroyView has cleared the border view.
     */
    public void showIDCardBorder(boolean visible) {
        if (borderCorner == null) return;
        if (visible) {
            if (borderCorner.getVisibility() != View.VISIBLE) {
                borderCorner.setVisibility(View.VISIBLE);
            }
        } else {
            borderCorner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The paper document check picks the paper back-side animation; every other type gets the card
     * back-side animation.
     */
    private int getBackSideAnimationResourceByType() {
        if (IDnowCommonUtils.isPaperDocument(documentType)) {
            return R.raw.idnow_paper_id_back;
        }
        return R.raw.idnow_back_id;
    }

    /**
     * Turns the overlay's frame into four corner points and sends them to the activity and the
     * border view. For example, left 40, top 300, width 1000 and height 630 give (40,300),
     * (1040,300), (40,930) and (1040,930).
     */
    public void drawBorder() {
        borderAreaRect = getBorderAreaRect();
        if (borderAreaRect != null) {
            int y = (int) borderAreaRect.top;
            int x = (int) borderAreaRect.left;
            int width = (int) borderAreaRect.width();
            int height = (int) borderAreaRect.height();
            // A top at or above the screen edge, zero or less, skips the update, leaving the
            // previous corners in place.
            if (y > 0) {
                borderCorners = new Corners(x, y, x + width, y, x, y + height, x + width, y + height);
                if (activityCallback != null) {
                    activityCallback.setTrackingBorderCorners(borderCorners, this);
                }

                borderCorner.setTrackingCoordinates(x, y, x + width, y, x, y + height, x + width, y + height,
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL));
            }
        }
    }

    /**
     * Measures against the full display size from system resources, not the view size. Returns
     * null once the overlay has been cleared in onDestroyView.
     */
    public RectF getBorderAreaRect() {
        if (idCardOverlay != null) {
            float surfaceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            float surfaceHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            return idCardOverlay.getBorderRect(surfaceWidth, surfaceHeight);
        }
        return null;
    }

    /**
     * Only paper documents change the overlay; other types keep the layout default. The horizontal
     * ratio is screen height over width, for example 2400 / 1080 ≈ 2.22, while the vertical ratio
     * is fixed at 0.92.
     */
    public void setRatio(DocumentType selectedDocumentType) {
        if (IDnowCommonUtils.isPaperDocument(selectedDocumentType)) {
            updateUiForPaperDocument();
            float surfaceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            float surfaceHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            float verticalRatio = 0.92f;
            float horizontalRatio = surfaceHeight / surfaceWidth;
            idCardOverlay.setRatio(verticalRatio, horizontalRatio);
        }
    }

    /**
     * Moves the title and loading guidelines to 20% and 75% of the layout for paper documents.
     */
    private void updateUiForPaperDocument() {
        titleHolderGuideline.setGuidelinePercent(0.2f);
        loadingGuideline.setGuidelinePercent(0.75f);
    }

    /**
     * The progress drawable must be a RotateDrawable, or the cast throws. The tint uses
     * BlendModeColorFilter on API 29 and later and PorterDuff before that.
     */
    public void initProgressBarSecurityFeature() {
        if (getView() == null) return;
        RotateDrawable drawable = (RotateDrawable) progressBar.getProgressDrawable();
        Drawable progressDrawable = drawable.getDrawable();

        if (progressDrawable != null) {
            int color = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                progressDrawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
            } else {
                progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // The maximum is twice the timeout in milliseconds. For example, a 30 s timeout gives a
        // max of 60000: the first half follows the elapsed step time and the second half fills at
        // a fixed rate.
        int timeoutInMills = SessionData.getInstance().getTimeoutSeconds() * 1000;
        progressBar.setMax(timeoutInMills * 2);
        progressBar.setProgress(0);

        updateProgressValue();

        progressBar.setVisibility(View.VISIBLE);

        // The activity is told that the step started only while this fragment is visible.
        if (isVisible() && activityCallback != null) {
            activityCallback.onSecurityFeatureProcessStarted();
        }
    }

    /**
     * Background thread in three phases. First it mirrors the elapsed step time every 500 ms until
     * a timeout or a state change. Then it switches the UI to the analyzing screen. Finally it
     * fills the rest of the bar and, unless the socket reported completion, requests a reconnect.
     */
    private void updateProgressValue() {
        new Thread(() -> {
            while (progressBar != null) {

                IDnowServiceController serviceController = IDnowOrchestrator.getInstance().serviceController;
                // A missing service controller counts as a timeout, so the loop ends instead of
                // polling a controller that isn't there.
                boolean timeOut = serviceController == null || serviceController.isSecurityStepTimeOut();
                if (timeOut || (nextState != null && SessionState.FRONT_SECURITY_FEATURE != nextState
                        && SessionState.BACK_SECURITY_FEATURE != nextState)) {
                    break;
                }

                // Returning here also skips the analyzing switch and the fill phase, because the
                // fragment is detached.
                if (getActivity() == null) return;

                IDnowServiceController serviceController1 = IDnowOrchestrator.getInstance().serviceController;
                int runningTime = serviceController1 != null ? serviceController1.getSecurityStepTimeElapsed() : -1;
                FragmentActivity activity = getActivity();

                activity.runOnUiThread(() -> {
                    if (progressBar != null) {
                        // Clamped to the timeout, which is half the maximum, so the first phase
                        // never fills more than half the bar.
                        progressBar.setProgress(Math.min(runningTime, SessionData.getInstance().getTimeoutSeconds() * 1000));
                    }
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }

            if (getActivity() == null) return;

            // Runs on the UI thread because it stops the step through the activity and rebuilds
            // widgets as screen type 3.
            getActivity().runOnUiThread(() -> {
                if (activityCallback != null) {
                    activityCallback.stopSecurityFeatureProcess();
                }

                fragmentType = 3;
                updateData(nextState, fragmentType);
            });

            // Adds 500 every 500 ms until the maximum. With 30000 left this takes 60 steps, about
            // 30 s. Clearing progressBar in onDestroyView ends the loop early.
            while (progressBar != null && progressBar.getProgress() < progressBar.getMax()) {
                ProgressBar pb = progressBar;

                if (pb != null) pb.incrementProgressBy(500);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }

            if (getActivity() == null) return;

            // Hides the bar and sends a reconnect request over the socket connection. The flag is
            // cleared afterwards so the next security step starts without a completion notice.
            getActivity().runOnUiThread(() -> {
                if (progressBar != null) {
                    showProgressbar(false);
                    // Without a completion notice from the socket, ask the server to reconnect
                    if (IDnowOrchestrator.getInstance().networkClient != null && !hasSocketNotifiedSFComplete.get()) {
                        WebSocketConnection connection = (WebSocketConnection) IDnowOrchestrator.getInstance().networkClient;
                        Analytics.recordEvent("RECONNECT*");
                        Thread.currentThread().getId();
                        connection.sendRequest(RequestFactory.createReconnectRequest(connection.nextRequestId(), connection.sessionId), null);
                    }
                    hasSocketNotifiedSFComplete.set(false);
                }
            });
        }).start();
    }

    /**
     * Records that the socket reported the security step as complete. The progress thread then
     * skips its reconnect request.
     */
    public void onSecurityFeatureSocketNotified() {
        hasSocketNotifiedSFComplete.set(true);
    }

    /**
     * Changes only the flashlight button's visibility; updateFlashLight changes its on or off
     * state.
     */
    private void showFlashLight(boolean value) {
        if (flashLight != null) {
            if (value) {
                flashLight.setVisibility(View.VISIBLE);
            } else {
                flashLight.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateFlashLight(boolean value) {
        if (flashLight != null) {
            if (value) {
                flashLight.toggleOn();
            } else {
                flashLight.toggleOff();
            }
        }
    }

    /**
     * Starts a loop: the text stays up for 3 s, then the fade starts and the view is hidden at
     * once, and 3 s later currentMessage shows again. For example, step one shows at 0 s and hides
     * at 3 s, then the current hint shows at 6 s, on a 6 s cycle. The loop stops once fragmentType
     * is 3 or the popup view is gone.
     */
    private void showPopupMessage(String message) {
        if (popupMessage != null) {
            if (fragmentType == 3) {
                return;
            }
            popupMessage.setText(message);
            popupMessage.setVisibility(View.VISIBLE);
            popupMessage.postDelayed(() -> {
                if (popupMessage != null) {
                    if ((fragmentType != 3)) {
                        popupMessage.startAnimation(out);
                    }
                    popupMessage.setVisibility(View.GONE);
                    popupMessage.postDelayed(() -> {
                        if ((fragmentType != 3)) {
                            showPopupMessage(currentMessage);
                        }
                    }, 3000);
                }
            }, 3000);
        }
    }

    /**
     * Posts to the UI thread, so the method works from any thread. The spinner always shows the
     * opposite of the bar. currentMessage changes so the next popup cycle uses it, and the popup
     * text updates at once.
     */
    public void showProgressbar(boolean visible) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (progressBar == null) return;
            showLoading(!visible);
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
                currentMessage = NameResolver.resolveName("idnow.platform.securityfeature.v5.header.step2");
            } else {
                progressBar.setVisibility(View.GONE);
                currentMessage = NameResolver.resolveNameOrDefault("idnow.platform.securityfeature.v5.popup.message", "Center card in frame");
            }

            popupMessage.setText(currentMessage);
        });
    }

    /**
     * Keeps the remaining time so onResume can rebuild the countdown with it.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        autoHideRemainingTime = (int) millisUntilFinished;
    }

    /**
     * Clears the countdown state first, then auto-advances only while the instruction screen, type
     * 10, is shown and visible.
     */
    @Override
    public void onFinish() {
        hideInstructionsTimer = null;
        autoHideRemainingTime = -1;

        if (fragmentType == 10 && getView() != null && isVisible()) {
            onContinue();
        }
    }

    /**
     * Posts to the main looper, so detector feedback can arrive from any thread. Empty feedback
     * brings the instruction message back, except on the processing and success screens, which
     * manage that message themselves.
     */
    @Override
    public void onTensorFlowFeedback(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tensorFlowFeedbackMessage != null && this.message != null) {
                if (TextUtils.isEmpty(message)) {
                    if (fragmentType != 12 && fragmentType != 11) {
                        this.message.setVisibility(View.VISIBLE); // restore main instruction
                    }
                    tensorFlowFeedbackMessage.setVisibility(View.GONE);
                } else {
                    this.message.setVisibility(View.INVISIBLE);
                    tensorFlowFeedbackMessage.setVisibility(View.VISIBLE);
                    tensorFlowFeedbackMessage.setText(message);
                }
            }
        });
    }

    /**
     * Ignored on the success screen so detector colours don't overwrite the success-coloured
     * border.
     */
    @Override
    public void onTensorFlowCornersUpdate(int topLeftColor, int bottomLeftColor, int topRightColor, int bottomRightColor) {
        if (fragmentType != 12 && borderCorner != null)
            borderCorner.setCornerColors(topLeftColor, bottomLeftColor, topRightColor, bottomRightColor);
    }

    /**
     * Returns the border to its normal colour when no corners are detected, again except on the
     * success screen.
     */
    @Override
    public void onTensorFlowNoCorners() {
        if (fragmentType != 12 && borderCorner != null) {
            borderCorner.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL));
        }
    }

    /**
     * A found card hides the popup. A missing card shows the no-document hint only when no popup
     * is already up, so a visible message is not overwritten.
     */
    @Override
    public void onDetectionStatus(boolean foundCard) {
        if (popupMessage != null) {
            if (foundCard) {
                popupMessage.setVisibility(View.GONE);
            } else if (popupMessage.getVisibility() != View.VISIBLE) {
                popupMessage.setText(NameResolver.resolveNameOrDefault("idnow.platform.tf.noDocumentDetected", "No document detected"));
                popupMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-enables the button and flashlight after a one-second delay, checking first that the views
     * still exist.
     */
    @Override
    public void onNetworkAvailable() {
        if (continueButton != null) {
            continueButton.postDelayed(() -> {
                if (continueButton != null && flashLight != null) {
                    continueButton.setEnabled(true);
                    flashLight.enable();
                }
            }, 1000);
        }
    }

    /**
     * Only acts while the fragment is visible, disabling the continue button and the flashlight.
     */
    @Override
    public void onNetworkLost() {
        if (continueButton != null && isVisible()) {
            continueButton.setEnabled(false);
            flashLight.disable();
        }
    }

    /**
     * Restarts a paused countdown for the milliseconds that remained. For example, pausing at 3500
     * ms left restarts a 3500 ms countdown. Only a countdown that has ticked at least once has a
     * positive remaining time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hideInstructionsTimer != null) {
            if (autoHideRemainingTime > 0) {
                hideInstructionsTimer = countDownTimerFactory.createCountDownTimer(autoHideRemainingTime, 500, this).startTimer();
            }
        }
    }

    /**
     * Cancels the countdown but keeps the reference, which onResume uses to know a countdown was
     * pending.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (hideInstructionsTimer != null) {
            hideInstructionsTimer.cancelTimer();
        }
    }

    /**
     * The callback is set only when the host implements the interface; otherwise it stays null and
     * every call through it is skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    /**
     * Continue cancels any pending auto-hide countdown first, so onContinue runs once and not
     * again from onFinish. Close asks the activity for abort confirmation and logs the cancel
     * event.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            if (hideInstructionsTimer != null) {
                hideInstructionsTimer.cancelTimer();
                hideInstructionsTimer = null;
                autoHideRemainingTime = -1;
            }

            onContinue();
        } else if (v.getId() == R.id.idnow_close_button) {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
            Analytics.recordEvent(Analytics.getCancelButtonLabel(nextState));
        }
    }

    /**
     * Ends the analytics event, unregisters from network changes and clears the widget fields. The
     * pending lambdas and the progress thread check those fields for null and stop.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        animationInstruction.clearAnimation();
        Analytics.endEvent(Analytics.getScreenName(nextState, fragmentType));

        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }

        borderCorner = null;

        rootLayout.setOnTouchListener(null);
        rootLayout.removeCallbacks(null);
        rootLayout = null;

        controllerLayout = null;
        flashLight = null;
        holdStillPopup = null;
        idCardOverlay = null;
        popupMessage = null;
        verifyingResultText = null;
        animationInstruction = null;
        checkmark = null;
        holdStillMessage = null;
        imageLoading = null;
        continueButton = null;
        message = null;
        title = null;
        progressBar = null;
    }

    @Override
    public void onDestroy() {
        // Cleared here and not in onDestroyView, so callbacks still reach the activity until the
        // fragment itself is destroyed.
        super.onDestroy();
        activityCallback = null;
    }

    /**
     * Reuses this instance for a new screen type, state and document type, and starts a new
     * analytics event for them. A null or security-feature state only hides the analyzing text,
     * animation, spinner and button, without running updateData; any other state rebuilds the
     * layout.
     */
    public void refreshProcessingState(int fragmentType, SessionState nextState, DocumentType docType) {
        this.fragmentType = fragmentType;
        this.nextState = nextState;
        documentType = docType;
        Analytics.startEvent(Analytics.getScreenName(nextState, fragmentType));

        if (this.nextState == null || this.nextState == SessionState.FRONT_SECURITY_FEATURE ||
                this.nextState == SessionState.BACK_SECURITY_FEATURE) {
            verifyingResultText.setVisibility(View.GONE);
            animationInstruction.setVisibility(View.GONE);
            imageLoading.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
        } else {
            updateData(this.nextState, this.fragmentType);
        }
    }
}
