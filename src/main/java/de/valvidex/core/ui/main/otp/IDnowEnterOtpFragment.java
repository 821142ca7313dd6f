/*
 * Shows a screen where the user types a six-character SMS verification code, submits it, can ask
 * for a new code, and sees loading, success or error feedback. onViewCreated binds and styles the
 * views, fills in the resolved texts, and registers the fragment as the activity's network
 * listener. Taps send IDnowEnterOtpData commands through the activity callback, and the answers
 * come back through onOtpResponse, which switches on the result kind. Boolean flags stop one
 * result kind from being handled twice, and each is reset when a new request of that kind is sent.
 * After a successful resend, a countdown timer blocks further resend taps for 26 seconds.
 */
package de.valvidex.core.ui.main.otp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;
import de.valvidex.ai.websocket.otpauth.OtpAuthOperation;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowEnterOtpData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.ui.views.IDnowCustomToastPopup;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

public class IDnowEnterOtpFragment extends Fragment implements View.OnClickListener, NetworkStateListener {

    /**
     * Set in onAttach only when the host activity implements the callback interface, and cleared
     * in onDestroy, so every use below checks it for null first.
     */
    private IDnowActivityCallback activityCallback;

    private TextView headerText;

    private TextView mainText;

    private EditText code;

    private TextView counterText;

    private TextView resendText;

    private IDnowPrimaryButton submitButton;

    private LinearLayoutCompat resendHolder;

    private TextView resendDoneText;

    private TextView btnNumberNotCorrect;

    /**
     * True while the resend countdown runs. onClick ignores resend taps while it is set, even
     * though the resend text itself stays clickable.
     */
    private boolean isCounterActive = false;
    /**
     * Each handled-flag is set the first time its result kind is handled and reset when a new
     * request is sent. Repeated responses of the same kind before the next request then do not
     * show a second toast, animation or countdown.
     */
    private boolean isResendDoneHandled = false;
    private boolean isResendFailedHandled = false;
    private boolean isOtpFailedHandled = false;
    private boolean isSuccessHandled = false;
    /**
     * At most one timer exists at a time: startCounter cancels the previous one, and cleanup
     * cancels it and drops the reference.
     */
    private android.os.CountDownTimer countDownTimer;
    private LottieAnimationView imageLoading;
    private LottieAnimationView imageSuccess;

    /**
     * The popups are kept as fields so cleanup can destroy them when the screen is left.
     */
    private final IDnowCustomToastPopup otpFailedCustomToastPopup = new IDnowCustomToastPopup();
    private final IDnowCustomToastPopup resendFailedCustomToastPopup = new IDnowCustomToastPopup();

    /**
     * Cancelling the timer stops its tick callbacks from touching views after the screen is
     * finished. This runs both on successful dismissal and when the maximum number of OTP attempts
     * is reached.
     */
    private void cleanup() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        otpFailedCustomToastPopup.destroy();
        resendFailedCustomToastPopup.destroy();
    }

    /**
     * Hides the fragment through the fragment manager, then hands the session state to the
     * activity so it can move to the next step. requireActivity throws if the fragment is no
     * longer attached.
     */
    private void dismissWithSuccess(SessionState sessionState) {
        cleanup();
        hideMe((IDnowBaseActivity) requireActivity());
        if (activityCallback != null) {
            activityCallback.handleNextState(sessionState);
        }
    }

    /**
     * The null check lets this run from timer callbacks after onDestroyView has cleared the view
     * fields. It ends the countdown state and gives the resend text its active colors back.
     */
    private void enableResend() {
        if (counterText != null && resendText != null) {
            counterText.setVisibility(View.GONE);
            isCounterActive = false;

            // A ColorStateList uses the first matching state set, so pressed gets GRAY_2, and the
            // empty array matches every other state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{
                            IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2), // text color in pressed state
                            IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON) // text color in normal state
                    });
            resendText.setTextColor(colorStateList);
        }
    }

    /**
     * findMe, hideMe and showMe all delegate to the fragment manager, looked up by this class.
     */
    public static IDnowEnterOtpFragment findMe(IDnowBaseActivity host) {
        return IDnowFragmentManager.findFragment(host, IDnowEnterOtpFragment.class);
    }

    public static void hideMe(IDnowBaseActivity host) {
        IDnowFragmentManager.hideFragment(host, IDnowEnterOtpFragment.class);
    }

    /**
     * Binds and styles every view and wires the listeners. It ends with enableResend, so resend is
     * available at once, with no countdown, when the screen first opens.
     */
    private void initView(@NonNull View view) {
        headerText = view.findViewById(R.id.header_text);
        IDnowCommonUtils.setTextViewFont(getContext(), headerText, "medium");

        mainText = view.findViewById(R.id.main_text);
        IDnowCommonUtils.setTextViewFont(getContext(), mainText, "regular");
        mainText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));

        code = view.findViewById(R.id.code);
        Context context = requireContext();
        Drawable drawable = code.getBackground();
        // Only a GradientDrawable background is restyled; any other background keeps its look from
        // the layout. The corner radius comes from the SDK config in dp and is converted to
        // pixels, while the stroke width of 1 is already in pixels.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setCornerRadius(IDnowCommonUtils.dpToPx(context, SdkConfig.getInstance().getButtonCornerRadius()));
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.idnow_seach_field_bg));
            gradientDrawable.setStroke(1, ContextCompat.getColor(context, R.color.idnow_dark_gray));
        }

        IDnowCommonUtils.setTextViewFont(getContext(), code, "regular");
        code.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_1));
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is taken after trimming surrounding whitespace. For example, "12345 "
                // gives 5 and disables submit, and "123456" gives 6 and enables it.
                String str = s.toString().trim();
                if (str.length() == 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        code.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Done action submits only when exactly 6 characters are present.
            // Returning false leaves the default handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_DONE && code.getText().length() == 6) {
                submitOtpCode();
            }
            return false;
        });

        // resend
        resendText = view.findViewById(R.id.resend_text);
        IDnowCommonUtils.setTextViewFont(getContext(), resendText, "medium");
        resendText.setOnClickListener(this);

        counterText = view.findViewById(R.id.counter_text);
        IDnowCommonUtils.setTextViewFont(getContext(), counterText, "regular");

        submitButton = view.findViewById(R.id.button_submit);
        // enabled only when a full 6-digit code is present
        submitButton.setEnabled(code.getText().length() == 6);
        submitButton.setOnClickListener(this);

        // resend holder.
        resendHolder = view.findViewById(R.id.resend_holder);

        // resend done text
        resendDoneText = view.findViewById(R.id.resend_done_text);
        resendDoneText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        IDnowCommonUtils.setTextViewFont(getContext(), resendDoneText, "regular");

        btnNumberNotCorrect = view.findViewById(R.id.btn_number_not_correct);
        IDnowCommonUtils.setTextViewFont(getContext(), btnNumberNotCorrect, "medium");

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2), // text color in pressed state
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON) // text color in normal state
                });

        btnNumberNotCorrect.setTextColor(colorStateList);
        btnNumberNotCorrect.setOnClickListener(this);

        // The close button is a Lottie view. Its colors are filtered on the "disabledState" layer,
        // and its content description is the resolved close label so accessibility services can
        // announce it.
        LottieAnimationView closeAnimationView = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(closeAnimationView, "animation_close.json", R.raw.idnow_animation_close_button);

        LottieUtils.applyColorFilter(closeAnimationView, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        closeAnimationView.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        closeAnimationView.setOnClickListener(this);

        imageLoading = view.findViewById(R.id.image_loading);
        imageSuccess = view.findViewById(R.id.image_success);

        enableResend();
    }

    /**
     * The animation starts only when the view is not already visible, so repeated true calls while
     * a request is pending do not restart it.
     */
    private void onLoadingChange(boolean isLoading) {
        if (isLoading) {
            if (imageLoading != null && imageLoading.getVisibility() != View.VISIBLE) {
                imageLoading.setVisibility(View.VISIBLE);
                LottieUtils.playLottieAnimation(imageLoading, "animation_loading.json", R.raw.idnow_animation_loading);
            }
        } else {
            if (imageLoading != null) {
                imageLoading.setVisibility(View.GONE);
            }
        }
    }

    public static void showMe(IDnowBaseActivity host) {
        IDnowFragmentManager.showFragment(host, IDnowEnterOtpFragment.class);
    }

    /**
     * Disables resend, replaces the loading animation with the checkmark, and dismisses 3000 ms
     * later. The getView check skips the dismissal if the view was destroyed during the delay.
     * Without a success view, it dismisses at once.
     */
    private void showSuccess(SessionState sessionState) {
        resendText.setEnabled(false);
        resendText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2));
        if (imageLoading != null && imageLoading.getVisibility() == View.VISIBLE) {
            imageLoading.setVisibility(View.GONE);
        }
        if (imageSuccess != null) {
            if (imageSuccess.getVisibility() != View.VISIBLE) {
                imageSuccess.setVisibility(View.VISIBLE);
            }
            LottieUtils.playLottieAnimation(imageSuccess, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
            imageSuccess.postDelayed(() -> {
                if (getView() == null) return;
                dismissWithSuccess(sessionState);
            }, 3000);
        } else {
            dismissWithSuccess(sessionState);
        }
    }

    /**
     * Replaces any running timer, shows the resend holder and the counter, and greys the resend
     * text until the countdown ends.
     */
    private void startCounter() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        resendDoneText.setVisibility(View.GONE);
        resendHolder.setVisibility(View.VISIBLE);
        counterText.setVisibility(View.VISIBLE);
        isCounterActive = true;

        resendText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2));

        // The timer runs 26000 ms with 1000 ms ticks. sec uses integer division, so a tick at
        // 25999 ms shows 25. A last tick below 1000 ms gives 0 and enables resend before onFinish,
        // which enables it again.
        countDownTimer = new android.os.CountDownTimer(26 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) (millisUntilFinished / 1000);
                if (counterText != null) {
                    counterText.setText(requireContext().getString(R.string.idnow_timer_display, sec));
                }
                if(sec == 0) {
                    enableResend();
                }
            }

            @Override
            public void onFinish() {
                enableResend();
            }
        };
        countDownTimer.start();
    }

    /**
     * Resets the failed and success flags so the coming response shows its feedback. Submit stays
     * disabled and the loading animation stays visible until a response arrives; OTP_FAILED turns
     * submit back on. The command carries ENTER_OTP, OTP_CONFIRM and the field's untrimmed text.
     */
    private void submitOtpCode() {
        if(code.getText().length() == 6) {
            isOtpFailedHandled = false;
            isSuccessHandled = false;
            submitButton.setEnabled(false);
            onLoadingChange(true);
            IDnowCommonUtils.hideKeyboard(requireActivity(), code);
            if(activityCallback != null) {
                activityCallback.sendCommandFromUiToController(new IDnowEnterOtpData(
                        SessionState.ENTER_OTP, OtpAuthOperation.OTP_CONFIRM, code.getText().toString()));
            }
        }
    }

    /**
     * Each text is resolved by key, with an English fallback. Replacing the {phoneNumber}
     * placeholder needs a non-null phone number in SessionData, because String.replace throws on a
     * null replacement.
     */
    private void updateData() {
        headerText.setText(NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.title", "Let’s start by verifying your number"));
        String verificationMessage = NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.subtitle", "Please enter the verification code you received via SMS to the number {phoneNumber}.");
        mainText.setText(verificationMessage.replace("{phoneNumber}", SessionData.getInstance().phoneNumber));
        resendText.setText(NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.resend", "Resend code"));
        submitButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.submit", "Submit"));
        btnNumberNotCorrect.setText(NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.abort", "My phone number is not correct"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the callback leaves activityCallback null, and commands
        // and abort requests are then silently skipped.
        if(context instanceof IDnowActivityCallback) {
            this.activityCallback = (IDnowActivityCallback) context;
        }
    }

    /**
     * Dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_submit) {
            submitOtpCode();
        } else if(v.getId() == R.id.resend_text) {
            // A resend hides the resend holder and shows loading, then sends OTP_RESEND with an
            // empty code. The holder comes back through startCounter after RESEND_DONE, or
            // directly on RESEND_FAILED.
            if(!isCounterActive) {
                IDnowCommonUtils.hideKeyboard(requireActivity(), code);
                resendHolder.setVisibility(View.GONE);
                onLoadingChange(true);
                isResendDoneHandled = false;
                isResendFailedHandled = false;
                if(activityCallback != null) {
                    activityCallback.sendCommandFromUiToController(new IDnowEnterOtpData(
                            SessionState.ENTER_OTP, OtpAuthOperation.OTP_RESEND, ""));
                }
            }
        } else if(v.getId() == R.id.idnow_close_button) {
            // Close asks the activity to confirm the abort, while the wrong-number link opens the
            // abort popup directly with its own reason code.
            IDnowCommonUtils.hideKeyboard(requireActivity(), code);
            if(activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        } else if(v.getId() == R.id.btn_number_not_correct) {
            IDnowAbortPopupFragment.showMe((IDnowBaseActivity) requireActivity(), "USER_CANCELLATION_INCORRECT_PHONE_NUMBER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_enter_otp, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // release references for view
        headerText = null;
        mainText = null;
        code = null;
        counterText = null;
        resendText = null;
        submitButton = null;
        resendHolder = null;
        resendDoneText = null;
        btnNumberNotCorrect = null;
        imageLoading = null;
        imageSuccess = null;

        // Unregistering stops the activity from calling the network methods on a fragment that no
        // longer has views. Those methods also check the view fields for null.
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Submit comes back only when 6 characters are present and no request is pending, which is
        // shown by the loading animation being visible. Resend is enabled without conditions; the
        // countdown still blocks taps through isCounterActive.
        if(submitButton != null && code != null && imageLoading != null && resendText != null) {
            submitButton.setEnabled(code.getText().length() == 6 && imageLoading.getVisibility() != View.VISIBLE);
            resendText.setEnabled(true);
        }
    }

    @Override
    public void onNetworkLost() {
        // Both actions are disabled while offline, and the activity shows a no-connection alert.
        if(submitButton != null && resendText != null) {
            submitButton.setEnabled(false);
            resendText.setEnabled(false);
            if(activityCallback != null) {
                activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
            }
        }
    }

    public void onOtpResponse(EnterOtpResponse.Data data, SessionState sessionState) {
        data.getOtpAuthResult().name();
        // Each case works on the current view fields, so responses are expected only while the
        // view exists.
        switch (data.getOtpAuthResult()) {
            case OTP_DONE:
                // verification successful
                if(!isSuccessHandled) {
                    isSuccessHandled = true;
                    resendText.setEnabled(false); // disable resend text
                    showSuccess(sessionState);
                }
                break;

            case OTP_FAILED:
                // Hides loading and turns submit back on when the code is still 6 characters long.
                // The toast appears once per submission.
                onLoadingChange(false);
                submitButton.setEnabled(code.getText().length() == 6);
                if(!isOtpFailedHandled) {
                    isOtpFailedHandled = true;
                    otpFailedCustomToastPopup.show(requireActivity(), requireView(), NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.wrongOTP", "Verification code does not match."), "animation_exclamation_error.json", "static_exclamation_error.json");
                }
                break;

            case OTP_MAX_TRIES: {
                // max limit reached. abort the session
                cleanup();
                if(activityCallback != null) {
                    activityCallback.initiateAbort("APP_CANCELLATION_OTP_MATCH_LIMIT_REACHED");
                }
                break;
            }
            case RESEND_DONE:
                // Shows the confirmation text and starts the countdown 5000 ms later, if the view
                // still exists. The resend holder stays hidden until startCounter shows it again.
                onLoadingChange(false);
                if(!isResendDoneHandled) {
                    isResendDoneHandled = true;
                    resendDoneText.setVisibility(View.VISIBLE);
                    resendDoneText.setText(NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.OTPwasResent", "A new verification code was sent to your number."));
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (getView() == null) return;
                        startCounter();
                    }, 5000);
                }
                break;

            case RESEND_FAILED:
                // The holder is shown again, and enableResend clears any countdown state, so the
                // user can retry at once.
                onLoadingChange(false);
                if(!isResendFailedHandled) {
                    isResendFailedHandled = true;
                    resendHolder.setVisibility(View.VISIBLE);
                    resendFailedCustomToastPopup.show(requireActivity(), requireView(), NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.failureSendOTP", "We were not able to send a code. Please try again."), "animation_exclamation_error.json", "static_exclamation_error.json");
                }
                enableResend();
                break;

            case RESEND_MAX_TRIES:
                // The resend holder, hidden when resend was tapped, stays hidden, so no further
                // codes can be requested from this screen. The message text keeps the error color
                // afterwards.
                onLoadingChange(false);
                resendDoneText.setVisibility(View.VISIBLE);
                resendDoneText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.ERROR));
                resendDoneText.setText(NameResolver.resolveNameOrDefault("idnow.platform.numberVerification.maximumOTPRequestsReached", "You have exceeded the maximum number of verification code requests."));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the device is offline on resume, both actions are disabled; onNetworkAvailable
        // enables them again later.
        if(!IDnowCommonUtils.isNetworkAvailable(getContext())) {
            submitButton.setEnabled(false);
            resendText.setEnabled(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before updateData because it assigns the views updateData writes to.
        // Registering the network callback last means network events arrive only after the views
        // are bound.
        initView(view);
        // the window neither resizes nor pans when the keyboard is shown.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        updateData();
        // register this fragment for network state changes with the activity.
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(this);
        }
    }
}
