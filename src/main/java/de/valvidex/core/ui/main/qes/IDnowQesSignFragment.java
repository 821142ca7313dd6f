/*
 * Shows the screen where the user enters a one-time code to sign, and runs a 30-second countdown
 * before a resend is allowed. Texts come from NameResolver, and the phone number comes from
 * SessionData. A TextWatcher stores a trimmed six-character entry in SessionData.otpCode and
 * enables the sign button. Sign and resend clicks both pass SessionState.ESIGNING_ENTER_OTP to the
 * activity callback; resend first writes "RESEND" into otpCode. The callback is taken in onAttach,
 * registered for network changes in onViewCreated and dropped in onDestroy, while view fields are
 * nulled in onDestroyView, so the timer and network handlers check them for null.
 */
package de.valvidex.core.ui.main.qes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowQesSignFragment extends Fragment implements View.OnClickListener, NetworkStateListener {
    private IDnowActivityCallback activityCallback;
    private TextView headerText;
    private TextView mainText;
    private EditText code;
    private TextView counterText;
    private TextView resendText;
    private IDnowPrimaryButton signButton;
    /**
     * True while the countdown runs; onClick ignores resend taps while it is set, so only one
     * timer runs at a time.
     */
    private boolean isCounterActive = false;

    /**
     * These static helpers delegate to IDnowFragmentManager, using this class as the key.
     */
    public static IDnowQesSignFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowQesSignFragment.class);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowQesSignFragment.class);
    }

    public static void showMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.showFragment(activity, IDnowQesSignFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.idnow_fragment_qes_sign, container, false);
        // initView must run before onViewCreated calls updateData, which writes to the view fields
        // looked up here; initView also starts the first countdown.
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateData();
        if (activityCallback != null) {
            // This registration is undone in onDestroyView, but activityCallback itself is kept
            // until onDestroy.
            activityCallback.setOnNetworkChangedCallback(this);
        }
        Analytics.recordEvent("Verification code Screen shown");
        Analytics.startEvent("TS_Verification code screen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.endEvent("TS_Verification code screen");
        //release the activityCallback reference
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, and the running CountDownTimer is never cancelled, so
        // later ticks and onFinish see these nulls and skip their work.
        headerText = null;
        mainText = null;
        code = null;
        counterText = null;
        resendText = null;
        signButton = null;
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activityCallback is kept only when the hosting context implements IDnowActivityCallback;
        // otherwise it stays null and every callback use below is skipped.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    private void updateData() {
        headerText.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.sign.header", "Sign"));
        //mobile number message
        String translatedMobileMessage = NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.sign.message", "We have sent a 6-digit code to this mobile number $(number)");
        // The $(number) placeholder is replaced by the prefix and the number part joined by a
        // space; for example, "+49" and "123456" give "+49 123456".
        translatedMobileMessage = translatedMobileMessage.replace("$(number)", SessionData.getInstance().phonePrefix + " " + SessionData.getInstance().phoneNumberPart);
        mainText.setText(translatedMobileMessage);
        //code
        code.setHint(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.sign.codeHint", "Enter code here"));
        resendText.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.sign.resendCodeButton", "Resend code"));
        //signButton
        signButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.sign.signButton", "Sign documents"));
    }

    /**
     * Shows the counter, blocks resend and grays the resend text; the label reads "0:30" before
     * the timer's first tick.
     */
    private void startCounter() {
        counterText.setVisibility(View.VISIBLE);
        isCounterActive = true;

        //make resend text color gray while counting
        resendText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2));

        //set initial text
        setCounterText(30000L);

        // Counts down 30 s in 1 s ticks, rewriting the label each time; a resend after onFinish
        // starts a new timer object.
        new CountDownTimer(30000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCounterText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The timer can finish after onDestroyView, hence the null guard. The restored
                // color list shows GRAY_2 while pressed and PRIMARY otherwise.
                if (counterText != null && resendText != null) {
                    counterText.setVisibility(View.GONE);
                    isCounterActive = false;

                    //set resend text color normal
                    resendText.setTextColor(new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{}
                            },
                            new int[]{
                                    IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
                                    IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY)
                            }
                    ));
                }
            }
        }.start();
    }

    private void setCounterText(long millisUntilFinished) {
        if (counterText != null) {
            // Integer division truncates, so 29,600 ms shows "0:29" and 30,000 ms shows "0:30";
            // the fixed "0:" minute holds because the count never exceeds 30 s.
            int seconds = (int) (millisUntilFinished / 1000) ;
            counterText.setText(new StringBuilder().append("0:").append(String.format("%02d", seconds)).toString());
        }
    }

    private void initView(View view) {
        //headerText
        headerText = view.findViewById(R.id.header_text);
        IDnowCommonUtils.setTextViewFont(getContext(), headerText, "regular");

        //mainText
        mainText = view.findViewById(R.id.main_text);
        IDnowCommonUtils.setTextViewFont(getContext(), mainText, "regular");

        //code
        code = view.findViewById(R.id.code);
        IDnowCommonUtils.setTextViewFont(getContext(), code, "regular");
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a trimmed length of exactly 6 stores the code and enables signing; any
                // other length disables the button and leaves otpCode unchanged.
                String raw = s.toString().trim();
                if (raw.length() == 6) {
                    SessionData.getInstance().otpCode = raw;
                    Analytics.recordEvent("Code entered");
                    signButton.setEnabled(true);
                } else {
                    signButton.setEnabled(false);
                }
            }
        });

        //resendText
        resendText = view.findViewById(R.id.resend_text);
        IDnowCommonUtils.setTextViewFont(getContext(), resendText, "regular");
        resendText.setOnClickListener(this);

        //counterText
        counterText = view.findViewById(R.id.counter_text);
        IDnowCommonUtils.setTextViewFont(getContext(), counterText, "regular");

        // The countdown starts as soon as the view is built, so resend is blocked for the first 30
        // seconds on screen.
        startCounter();

        //signButton
        signButton = view.findViewById(R.id.button_sign);
        // The button stays disabled until the watcher sees six characters.
        signButton.setEnabled(false);
        signButton.setOnClickListener(this);

        //close button
        LottieAnimationView close = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(close, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(close, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        close.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the click is dispatched by view id.
        IDnowCommonUtils.hideKeyboard(requireActivity(), code);
        if (v.getId() == R.id.button_sign) {
            // signButton - click
            if (code != null && code.getText().length() == 6) {
                Analytics.recordEvent("Verification code_Continue Button");
                //notify the activity callback
                if (activityCallback != null) {
                    activityCallback.continueInstructionScreenButton(SessionState.ESIGNING_ENTER_OTP);

                }
            }
        } else if (v.getId() == R.id.resend_text) {
            // resendText - click
            if (!isCounterActive) {
                Analytics.recordEvent("Resend code clicked");
                // "RESEND" in otpCode tells the activity that this call is a resend, through the
                // same callback and state that signing uses; the counter then restarts.
                SessionData.getInstance().otpCode = "RESEND";
                //notify the activity callback
                if (activityCallback != null) {
                    activityCallback.continueInstructionScreenButton(SessionState.ESIGNING_ENTER_OTP);
                }
                startCounter();
            }
        } else if (v.getId() == R.id.idnow_close_button) {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //disable button when there is no network
        if (!IDnowCommonUtils.isNetworkAvailable(getContext())) {
            signButton.setEnabled(false);
        }
    }

    @Override
    public void onNetworkLost() {
        // signButton is null between onDestroyView and the next view, so both network handlers do
        // nothing then.
        if (signButton != null) {
            signButton.setEnabled(false);
            if (activityCallback != null) {
                activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
        if (signButton != null) {
            signButton.setEnabled(true);
        }
    }
}
