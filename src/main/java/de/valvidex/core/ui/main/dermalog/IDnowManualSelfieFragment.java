/*
 * Runs one screen of a manual selfie and head-turn liveness flow, choosing what it shows from a
 * numeric screen type and a session state passed in as fragment arguments. onCreateView binds the
 * views and sizes the instruction, focus-dot and success-oval animations around the face rectangle
 * reported by the selfie overlay. onViewCreated then reads the arguments, and updateData builds
 * the instruction, camera, preview, success or head-turn layout. Button taps and delayed callbacks
 * send results either to the host activity's callback or, as command objects, to the
 * orchestrator's service controller. A network listener turns the action buttons off while offline
 * and back on one second after the connection returns.
 */
package de.valvidex.core.ui.main.dermalog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowManualSelfieStartData;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.services.IDnowServiceController;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowGhostButton;
import de.valvidex.core.ui.component.IDnowLottieImageButton;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.views.IDnowSelfieOverlay;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.io.ByteArrayOutputStream;

/**
 * The host activity must implement IDnowActivityCallback for capture, navigation and abort to do
 * anything; with any other host, every such call is skipped because activityCallback stays null.
 */
public class IDnowManualSelfieFragment extends Fragment implements View.OnClickListener, NetworkStateListener {

    public static String TAG = "IDnowManualSelfieFragment";
    /**
     * Screen selector read by updateData and onClick: 0 instruction, 1 camera, 2 image preview, 3
     * success, 4 liveness head turn. It is read from the arguments in onViewCreated and forced to
     * 3 by displayFaceCheckSuccessInAFewSeconds.
     */
    private int fragmentType;
    private IDnowSelfieOverlay selfieOverlay;
    private IDnowPrimaryButton continueButton;
    private IDnowGhostButton redoButton;
    private TextView takeSelfieTitle;
    private TextView takeSelfieMessage;
    private ConstraintLayout controllerLayout;
    private ImageView imagePreview;
    private IDnowLottieImageButton captureButton;
    private IDnowActivityCallback activityCallback;
    private ConstraintLayout loadingLayout;
    private LottieAnimationView focusDot;
    private LottieAnimationView arrow;
    private LottieAnimationView faceOvalSuccess;
    private ConstraintLayout instructionLayout;
    private LottieAnimationView faceInstruction;
    /**
     * Holds the same params object that faceInstruction owns. initView and
     * handleInstructionDataByState change it in place and then pass it back through
     * setLayoutParams so the new margin and width take effect.
     */
    private ConstraintLayout.LayoutParams layoutParams;

    private LottieAnimationView stopSignal;
    private LottieAnimationView imageLoading;
    private FrameLayout stopLayout;
    private TextView stopText;
    private TextView popupMessage;
    /**
     * Session step this screen belongs to; it picks the instruction variant, the head-turn
     * direction, the success text, and the state sent with each controller command.
     */
    private SessionState sessionState;
    private LottieAnimationView checkmark;
    private TextView successText;
    private FrameLayout faceOvalSuccessLayout;
    /**
     * Face area in screen pixels, computed once in initView; the instruction, focus-dot and
     * success-oval placements are all measured from its top edge and width.
     */
    private RectF faceRect;

    public IDnowManualSelfieFragment() {
    }

    /**
     * Looks the fragment up by class through IDnowFragmentManager, the same key that showMe and
     * hideMe use.
     */
    public static IDnowManualSelfieFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowManualSelfieFragment.class);
    }

    private RectF getFaceRect() {
        // Uses the whole display size from system resources rather than this view's size, so the
        // rectangle the overlay returns is in full-screen pixel coordinates.
        float widthScreen = Resources.getSystem().getDisplayMetrics().widthPixels;
        float heightScreen = Resources.getSystem().getDisplayMetrics().heightPixels;

        return this.selfieOverlay.getFaceRect(widthScreen, heightScreen);

    }

    /**
     * Only the two instruction states are handled; any other state leaves the view as initView set
     * it. Each branch re-sizes the shared faceInstruction params with its own offsets before it
     * starts the animation.
     */
    private void handleInstructionDataByState(SessionState state) {
        switch (state) {
            case SHOW_FACE_COMPARISON_INSTRUCTION:
                // For face comparison, the animation starts exactly at the face top and is 20 dp
                // wider than the face. This replaces the minus 8 dp / plus 35 dp placement that
                // initView applied.
                layoutParams.topMargin = (int) faceRect.top;
                layoutParams.width = (int) (faceRect.width() + IDnowCommonUtils.dpToPx(requireContext(), 20));
                faceInstruction.setLayoutParams(layoutParams);
                takeSelfieTitle.setText(NameResolver.resolveName("idnow.platform.selfie.manual.instruction.title"));
                takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.selfie.manual.instruction.message"));
                continueButton.setText(NameResolver.resolveName("idnow.platform.selfie.manual.instruction.okButton"));
                redoButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                LottieUtils.playLottieAnimation(faceInstruction, "animation_selfie.json", R.raw.idnow_animation_selfie_wink);
                faceInstruction.setVisibility(View.VISIBLE);
                imagePreview.setVisibility(View.GONE);
                break;
            case SHOW_LIVENESS_INSTRUCTION:
                // For liveness, the animation sits 8 dp above the face top and is 40 dp wider. For
                // example, a face rect with top 400 and width 600 gives top margin 400 minus 8 dp
                // and width 600 plus 40 dp.
                layoutParams.topMargin = (int) (faceRect.top - IDnowCommonUtils.dpToPx(requireContext(), 8));
                layoutParams.width = (int) (faceRect.width() + IDnowCommonUtils.dpToPx(requireContext(), 40));
                faceInstruction.setLayoutParams(layoutParams);
                LottieUtils.playLottieAnimation(faceInstruction, "animation_liveness_instruction.json", R.raw.idnow_head_turn);
                takeSelfieTitle.setVisibility(View.GONE);
                continueButton.setText(NameResolver.resolveName("idnow.platform.liveness.v4.instruction.button"));
                redoButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                focusDot.setVisibility(View.VISIBLE);
                faceInstruction.setRepeatCount(LottieDrawable.INFINITE);
                faceInstruction.setVisibility(View.VISIBLE);
                imagePreview.setVisibility(View.GONE);
                // Runs on every animation frame, so showArrow and the stop helpers only act when
                // their view is not yet visible; that keeps the arrow and stop animations from
                // restarting each frame.
                faceInstruction.addAnimatorUpdateListener(animation -> {
                    // Get the animation progress (value in the range 0 to 1)
                    float progress = (Float) animation.getAnimatedValue();
                    int progress100 = (int) (progress * 100);

                    // Progress cut points split one head-turn loop into phases: below 30 right
                    // arrow, 30–39 stop right, 51–80 left arrow, 81–89 stop left. Values 40–50 and
                    // 90 and above fall into the final branch.
                    if (progress100 < 30) { // start -> right (show right arrow)
                        showArrow("animation_arrow_right.json", "arrow_right.json", R.raw.idnow_right_arrow);
                        takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.liveness.v4.instruction.right.message"));
                    } else if (progress100 < 40) { // right (show stop right)
                        showStopRight();
                    } else if (progress100 > 50 && progress100 <= 80) { // right -> left (show left arrow)
                        // The left arrow only starts because the 40–50 gap has already hidden the
                        // arrow view; showArrow skips views that are still visible.
                        showArrow("animation_arrow_left.json", "arrow_left.json", R.raw.idnow_left_arrow);
                        takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.liveness.v4.instruction.left.message"));
                        // Hiding the stop sign here lets showStopLeft pass its visibility check
                        // and re-anchor the sign on the other side of the arrow.
                        stopLayout.setVisibility(View.INVISIBLE);
                    } else if (progress100 > 80 && progress100 < 90) { // left (show stop left)
                        showStopLeft();
                    } else { // end -> loop
                        // hide arrow and stop sign
                        arrow.setVisibility(View.INVISIBLE);
                        stopLayout.setVisibility(View.INVISIBLE);
                    }
                });
                break;
        }
    }

    /**
     * Used only in head-turn mode. It sets the direction text and arrow at once, then starts a
     * timed chain: after 3 seconds the popup and stop sign appear, and after 3 more seconds the
     * image request is sent. States other than the two look directions set nothing.
     */
    private void handleLiveness() {
        switch (sessionState) {
            case FACE_LOOKLEFT_IMAGE_VERIFICATION:
                takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.liveness.v4.instruction.left.message"));
                updateMessageAfterTime(NameResolver.resolveNameOrDefault("idnow.platform.liveness.v4.popup.face.left.message", "Turn head left and stop"));
                LottieUtils.playLottieAnimation(arrow, "animation_arrow_left.json", R.raw.idnow_left_arrow);
                break;
            case FACE_LOOKRIGHT_IMAGE_VERIFICATION:
                takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.liveness.v4.instruction.right.message"));
                updateMessageAfterTime(NameResolver.resolveNameOrDefault("idnow.platform.liveness.v4.popup.face.right.message", "Turn head right and stop"));
                LottieUtils.playLottieAnimation(arrow, "animation_arrow_right.json", R.raw.idnow_right_arrow);
                break;
        }
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowManualSelfieFragment.class);
    }

    /**
     * Called from onCreateView before the arguments are read, so nothing here may depend on
     * fragmentType or sessionState.
     */
    private void initView(View view) {
        controllerLayout = view.findViewById(R.id.instruction_controller_layout);
        takeSelfieTitle = view.findViewById(R.id.instruction_title);
        takeSelfieMessage = view.findViewById(R.id.instruction_message);
        IDnowCommonUtils.setTextViewFont(getContext(), takeSelfieTitle, "bold");
        captureButton = view.findViewById(R.id.manual_capture);
        continueButton = view.findViewById(R.id.button_continue);
        redoButton = view.findViewById(R.id.button_redo);
        imagePreview = view.findViewById(R.id.preview_image);
        loadingLayout = view.findViewById(R.id.idnow_loading_layout);
        imageLoading = view.findViewById(R.id.image_loading);
        captureButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.capture"));

        focusDot = view.findViewById(R.id.eye_focus_dot);
        arrow = view.findViewById(R.id.arrow);
        stopLayout = view.findViewById(R.id.stop_layout);
        stopSignal = view.findViewById(R.id.stop_signal);
        stopText = view.findViewById(R.id.stop_text);
        popupMessage = view.findViewById(R.id.instruction_popup);
        stopText.setText(NameResolver.resolveNameOrDefault("idnow.platform.liveness.v4.instruction.stop", "STOP"));
        LottieAnimationView closeButton = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(closeButton, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(closeButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        instructionLayout = view.findViewById(R.id.instruction_layout);
        faceInstruction = view.findViewById(R.id.animation_instruction);
        selfieOverlay = view.findViewById(R.id.border_overlay);
        checkmark = view.findViewById(R.id.idnow_checkmark);
        checkmark.setContentDescription(NameResolver.resolveName("idnow.platform.tick.success"));
        successText = view.findViewById(R.id.idnow_success_text);
        IDnowCommonUtils.setTextViewFont(getContext(), successText, "bold");
        faceOvalSuccessLayout = view.findViewById(R.id.face_success_layout);
        // Keeps a reference to faceInstruction's own params so later positioning changes that
        // object.
        layoutParams = (ConstraintLayout.LayoutParams)faceInstruction.getLayoutParams();
        faceOvalSuccess = view.findViewById(R.id.face_oval_success);
        FrameLayout.LayoutParams faceOvalLayoutParams = (FrameLayout.LayoutParams)faceOvalSuccess.getLayoutParams();
        ConstraintLayout.LayoutParams focusDotParam = (ConstraintLayout.LayoutParams)focusDot.getLayoutParams();
        // Placement is adjusted only when a rect exists and its top is below the screen edge;
        // otherwise the layout XML positions are kept.
        faceRect = getFaceRect();
        if (faceRect != null) {
            int topMargin = (int)faceRect.top;
            int faceWidth = (int) faceRect.width();
            if (topMargin > 0) {
                // Worked example with top 400 and width 600: the instruction gets top 400 minus 8
                // dp and width 600 plus 35 dp, the focus dot gets top 400 minus 40 dp, and the
                // success oval gets width 600 plus 22 dp and top 400 minus 5 dp.
                layoutParams.topMargin = topMargin - IDnowCommonUtils.dpToPx(requireContext(), 8);
                layoutParams.width = (int) (faceWidth + IDnowCommonUtils.dpToPx(requireContext(), 35));
                faceInstruction.setLayoutParams(layoutParams);
                focusDotParam.topMargin = topMargin - IDnowCommonUtils.dpToPx(requireContext(), 40);
                focusDot.setLayoutParams(focusDotParam);
                faceOvalLayoutParams.width = (int) (faceWidth + IDnowCommonUtils.dpToPx(requireContext(), 22));
                faceOvalLayoutParams.topMargin = topMargin - IDnowCommonUtils.dpToPx(requireContext(), 5);
                faceOvalSuccess.setLayoutParams(faceOvalLayoutParams);
            }
        }

        LottieUtils.playLottieAnimationWithFallback(focusDot, "animation_liveness_dot.json", "eyes_focus_dot.json", R.raw.idnow_liveness_dot);


        // This lambda is replaced at the next setOnClickListener on closeButton, so the close tap
        // is actually handled by the idnow_close_button branch of onClick, which makes the same
        // call.
        closeButton.setOnClickListener((e) -> {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        });
        captureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Starts with the loading overlay hidden; showLoading brings it back during capture,
        // submit and liveness verification.
        hideLoading();
        IDnowCommonUtils.setTextViewFont(getContext(), takeSelfieMessage, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), popupMessage, "regular");
    }

    /**
     * Second half of the head-turn timer chain, 3 seconds after the direction popup. The getView
     * check drops the step if the view was destroyed meanwhile, since the popup, dot and loading
     * views would be stale.
     */
    private void movingToGetImage() {
        takeSelfieMessage.postDelayed(() -> {
            if (getView() == null) {
                return;
            }
            popupMessage.setVisibility(View.GONE);
            focusDot.setVisibility(View.GONE);
            showLoading();
            takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.liveness.v4.waiting.verify.message"));
            IDnowOrchestrator instance = IDnowOrchestrator.getInstance();
            // Only the current state and a null second value go to the controller; this is the
            // signal that the turn has finished and verification should begin.
            IDnowStartStateData data = new IDnowStartStateData(this.sessionState, null);
            IDnowServiceController serviceController = instance.serviceController;
            // With no service controller attached, the screen keeps showing the waiting message
            // and loading animation, and no command is sent.
            if (serviceController != null) {
                serviceController.sendCommandFromUiToController(data);
            }
        }, 3000);
    }

    /**
     * Writes the same two argument keys as showMe; both must match the keys read in onViewCreated.
     */
    public static IDnowManualSelfieFragment newInstance(int fragmentType, SessionState sessionState) {
        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        args.putSerializable("session_state", sessionState);
        IDnowManualSelfieFragment fragment = new IDnowManualSelfieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves an arrow that is already visible untouched, so a new direction only takes effect
     * after something hides the arrow first.
     */
    private void showArrow(String animationName, String folderName, int fallbackResId) {
        if (arrow != null && arrow.getVisibility() != View.VISIBLE) {
            LottieUtils.playLottieAnimationWithFallback(arrow, animationName, folderName, fallbackResId);
            arrow.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        LottieUtils.playLottieAnimation(imageLoading, "animation_loading.json", R.raw.idnow_animation_loading);
    }

    /**
     * Shows the fragment through the fragment manager with new arguments; onClick's redo path uses
     * this to return to camera mode.
     */
    public static void showMe(IDnowBaseActivity activity, int fragmentType, SessionState sessionState) {
        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        args.putSerializable("session_state", sessionState);
        IDnowFragmentManager.showFragment(activity, IDnowManualSelfieFragment.class, args);
    }

    /**
     * Reconnects the stop sign's end to the arrow's start with a 20 dp gap and bias 1, which puts
     * it left of the arrow. Cloning first keeps all other constraints of instructionLayout.
     */
    private void showStopLeft() {
        if (stopLayout.getVisibility() != View.VISIBLE) {
            ConstraintSet set = new ConstraintSet();
            set.clone(instructionLayout);
            set.connect(R.id.stop_layout, ConstraintSet.END, R.id.arrow, ConstraintSet.START, IDnowCommonUtils.dpToPx(getContext(), 20));
            set.setHorizontalBias(R.id.stop_layout, 1);
            set.applyTo(instructionLayout);
            stopLayout.setVisibility(View.VISIBLE);
            LottieUtils.playLottieAnimationWithFallback(stopSignal, "animation_stop_sign.json", "stop_signal.json", R.raw.idnow_stop_sign);
        }
    }

    /**
     * Mirror of showStopLeft: the stop sign's start attaches to the arrow's end with bias 0, which
     * puts it right of the arrow.
     */
    private void showStopRight() {
        if (stopLayout.getVisibility() != View.VISIBLE) {
            ConstraintSet set = new ConstraintSet();
            set.clone(instructionLayout);
            set.connect(R.id.stop_layout, ConstraintSet.START, R.id.arrow, ConstraintSet.END, IDnowCommonUtils.dpToPx(getContext(), 20));
            set.setHorizontalBias(R.id.stop_layout, 0);
            set.applyTo(instructionLayout);
            stopLayout.setVisibility(View.VISIBLE);
            LottieUtils.playLottieAnimationWithFallback(stopSignal, "animation_stop_sign.json", "stop_signal.json", R.raw.idnow_stop_sign);
        }
    }

    /**
     * Builds the layout for the current fragmentType; values outside 0–4 change nothing. Each case
     * sets visibility on the buttons and the animation itself, because the previous mode's state
     * is not reset.
     */
    private void updateData() {
        switch (fragmentType) {
            case 0: // instruction
                handleInstructionDataByState(this.sessionState);
                break;
            case 1: // camera
                takeSelfieTitle.setText(NameResolver.resolveName("idnow.platform.selfie.manual.capture.title"));
                takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.selfie.manual.capture.message"));
                continueButton.setVisibility(View.INVISIBLE);
                redoButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.VISIBLE);
                // Re-enables capture, which is disabled when the previous tap started a capture,
                // so a redo can take a new picture.
                captureButton.enable();
                faceInstruction.setVisibility(View.GONE);
                imagePreview.setVisibility(View.GONE);
                LottieUtils.loadLottieAnimation(captureButton, "animation_capture.json", R.raw.idnow_camera_capture);
                break;
            case 2: // image preview
                // Chooses center-crop for the back camera and stretch-to-fit for the front camera;
                // with no host callback, the ImageView keeps its existing scale type.
                if (activityCallback != null) {
                    if (activityCallback.isBackCameraActive()) {
                        this.imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        this.imagePreview.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
                takeSelfieTitle.setText(NameResolver.resolveName("idnow.platform.selfie.manual.preview.title"));
                takeSelfieMessage.setText(NameResolver.resolveName("idnow.platform.selfie.manual.preview.message"));
                continueButton.setText(NameResolver.resolveName("idnow.platform.selfie.manual.preview.yesButton"));
                redoButton.setText(NameResolver.resolveName("idnow.platform.selfie.manual.preview.redoButton"));
                continueButton.setVisibility(View.VISIBLE);
                redoButton.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.GONE);
                faceInstruction.setVisibility(View.GONE);
                imagePreview.setVisibility(View.VISIBLE);
                // Converts the stored selfie frame to a bitmap, compresses it to JPEG at quality
                // 100, and passes the bytes to the bitmap load task bound to imagePreview.
                Bitmap preview = convertYUVtoRGBA(SessionData.getInstance().selfieFrame);
                BitmapHolder previewHolder = new BitmapHolder(preview);
                byte[] srcBitmap = null;
                if (previewHolder.bitmap != null) {
                    Bitmap previewBitmap = previewHolder.bitmap;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    srcBitmap = stream.toByteArray();
                } else {
                    //handle capture failure
                    srcBitmap = new byte[]{0, 0};
                }
                LottieUtils.BitmapLoadTask bitmapLoadTask = new LottieUtils.BitmapLoadTask(imagePreview);
                bitmapLoadTask.execute(srcBitmap);
                break;
            case 3: // success
                hideLoading();
                controllerLayout.setVisibility(View.GONE);
                checkmark.setVisibility(View.VISIBLE);
                LottieUtils.playLottieAnimation(checkmark, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
                successText.setVisibility(View.VISIBLE);
                faceOvalSuccessLayout.setVisibility(View.VISIBLE);
                // The success text depends on the flow: face comparison uses the selfie message
                // key, and every other state uses the liveness key with a fallback text.
                if (sessionState == SessionState.FACE_COMPARISON) {
                    successText.setText(NameResolver.resolveName("idnow.platform.selfie.manual.success.message"));
                } else {
                    successText.setText(NameResolver.resolveNameOrDefault("idnow.platform.liveness.v4.success.message", "Success!"));
                }
                break;
            case 4: // liveness head turn
                takeSelfieTitle.setVisibility(View.GONE);
                faceInstruction.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                redoButton.setVisibility(View.GONE);
                focusDot.setVisibility(View.VISIBLE);
                popupMessage.setVisibility(View.VISIBLE);
                popupMessage.setText(NameResolver.resolveNameOrDefault("idnow.platform.liveness.v4.popup.eyes.focus.message", "keep both eyes on blue dot"));
                arrow.setVisibility(View.VISIBLE);
                // Pins the instruction message to the bottom of instruction_layout, because the
                // hidden title no longer takes up the space above it.
                ConstraintSet set = new ConstraintSet();
                set.clone(instructionLayout);
                set.connect(R.id.instruction_message, ConstraintSet.BOTTOM, R.id.instruction_layout, ConstraintSet.BOTTOM);
                set.applyTo(instructionLayout);
                handleLiveness();
                break;
        }
    }

    /**
     * Waits 3 seconds before showing the direction popup and stop sign, then calls
     * movingToGetImage to schedule the next 3-second step. Any state other than look-left, null
     * included, gets the right-side stop sign.
     */
    private void updateMessageAfterTime(String lookDirectionMessage) {
        popupMessage.postDelayed(() -> {
            if (getView() == null) {
                return;
            }
            popupMessage.setText(lookDirectionMessage);
            movingToGetImage();
            if (this.sessionState != null && this.sessionState == SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION) {
                showStopLeft();
            } else {
                showStopRight();
            }
        }, 3000);
    }

    /**
     * Switches to success mode at once, then after 3 seconds hides this fragment and gives
     * nextState to the host. If the view is already gone by then, both steps are skipped.
     */
    public void displayFaceCheckSuccessInAFewSeconds(SessionState nextState) {
        fragmentType = 3;
        updateData();
        faceOvalSuccessLayout.postDelayed(() -> {
            if (getView() == null) {
                return;
            }
            hideMe((IDnowBaseActivity) getActivity());
            if (activityCallback != null) {
                activityCallback.handleNextState(nextState);
            }
        }, 3000);
    }

    /**
     * Public so the host can remove the spinner after a failed step; onCaptureFailed also uses it.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is only stored when the context implements the interface; onDestroy clears
        // it later.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    /**
     * Undoes the capture tap's loading display and button lock so the user can try again.
     */
    public void onCaptureFailed() {
        hideLoading();
        captureButton.enable();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            // Continue means something only in instruction mode (dismiss and report the state to
            // the host) and preview mode (submit). In other modes the tap does nothing.
            if (fragmentType == 0) {
                // dismiss instruction
                hideMe((IDnowBaseActivity) requireActivity());
                if (activityCallback != null) {
                    activityCallback.continueInstructionScreenButton(sessionState);
                }
            } else if (fragmentType == 2) {
                // submit captured image
                showLoading();
                IDnowOrchestrator instance = IDnowOrchestrator.getInstance();
                // The true flag goes with the state in the submit command; loading stays visible
                // until a later call such as hideLoading or a mode change.
                IDnowManualSelfieStartData data = new IDnowManualSelfieStartData(this.sessionState, true);
                IDnowServiceController serviceController = instance.serviceController;
                if (serviceController != null) {
                    serviceController.sendCommandFromUiToController(data);
                }
            }
        } else if (v.getId() == R.id.manual_capture) {
            // capture image
            showLoading();
            // Disabling capture until the result arrives blocks repeated taps from starting
            // parallel captures.
            captureButton.disable();
            if (activityCallback != null) {
                activityCallback.captureImage();
            }
        } else if (v.getId() == R.id.button_redo) {
            // redo
            showMe((IDnowBaseActivity) getActivity(), 1, sessionState);
        } else if (v.getId() == R.id.idnow_close_button) {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, but the screen content waits for onViewCreated, where the
        // arguments are read.
        View view = inflater.inflate(R.layout.idnow_fragment_manual_selfie, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the fragment is destroyed, not when its view is, so onDestroyView can
        // still reach the host.
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityCallback != null) {
            // Tells the host the face instruction view is gone, so it can initialize it again when
            // a new view is created.
            activityCallback.resetFaceInstructionInitialized();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Returns early when the view does not exist, because the buttons belong to that view.
        if (getView() == null) {
            return;
        }
        // Waits one second before re-enabling and checks the view again, since it may have been
        // destroyed during the delay.
        continueButton.postDelayed(
                () -> {
                    if (getView() == null) {
                        return;
                    }
                    if (continueButton != null) {
                        continueButton.setEnabled(true);
                        captureButton.enable();
                        redoButton.setEnabled(true);
                    }
                }, 1000);
    }

    @Override
    public void onNetworkLost() {
        if (getView() == null) {
            return;
        }
        // Disables all three actions at once, with no delay, as soon as the connection drops.
        continueButton.setEnabled(false);
        captureButton.disable();
        redoButton.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, fragmentType stays 0 and sessionState null, so updateData takes the
        // instruction path, which handles neither null nor any non-instruction state.
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("fragment_type");
            sessionState = (SessionState) getArguments().getSerializable("session_state");
        }

        updateData();
        if (activityCallback != null) {
            // Registers for network changes only after the view exists, because both listener
            // methods touch its buttons.
            activityCallback.setOnNetworkChangedCallback(this);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the hidden block keeps its space and the layout does not
     * shift.
     */
    public void showInstructionMessage(boolean show) {
        if (show) {
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts a YUV frame into an ARGB_8888 bitmap using the RenderScript YUV-to-RGB intrinsic.
     */
    private Bitmap convertYUVtoRGBA(final Frame yuvFrameData) {
        // The frame's byte array goes into a one-dimensional U8 allocation sized to its full
        // length, while the output allocation is two-dimensional at width by height.
        final int inputWidth = yuvFrameData.width;
        final int inputHeight = yuvFrameData.height;
        final byte[] byteFrameData = yuvFrameData.data;

        final RenderScript rs = RenderScript.create(requireContext());
        final Element elementU8 = Element.U8(rs);

        // Creating allocation with the YUV byte frame data
        Allocation in = Allocation.createTyped(rs, new Type.Builder(rs, elementU8).setX(byteFrameData.length).create(), Allocation.USAGE_SCRIPT);
        in.copyFrom(byteFrameData);
        // Creating allocation for the RGBA values
        final Element elementRGBA = Element.RGBA_8888(rs);
        final Type.Builder rgbaTypeBuilder = new Type.Builder(rs, elementRGBA);
        rgbaTypeBuilder.setX(inputWidth);
        rgbaTypeBuilder.setY(inputHeight);
        // For a 640×480 frame, the output has 307,200 RGBA pixels, which fill an ARGB_8888 bitmap
        // of 1,228,800 bytes at four bytes per pixel.
        Allocation out = Allocation.createTyped(rs, rgbaTypeBuilder.create());

        // Converting through intrinsics
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.RGBA_8888(rs));
        yuvToRgbIntrinsic.setInput(in);
        // forEach runs the intrinsic over every output cell; copyTo then fills a bitmap with the
        // same width and height.
        yuvToRgbIntrinsic.forEach(out);

        // Getting the bitmap by simply copying data
        Bitmap bmpout = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);

        return bmpout;
    }
}
