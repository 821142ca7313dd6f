/*
 * Builds the introduction screen, which lists the steps of the identification one row at a time
 * before the user may start. After the scroll view first lays out with a non-zero height, the
 * items from SessionData are sorted by display order. One row is then added per second with a
 * fade-in, each sized from the container height. After the last row, the start button fades in a
 * second later. The fragment registers as the host's network listener, which enables or disables
 * that button, while the close button asks the host for abort confirmation and the start button
 * asks it to start the identification.
 */
package de.valvidex.core.ui.main.intro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowIntroItemData;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IDnowIntroFragment extends Fragment implements NetworkStateListener {

    public static final String TAG = "IDnowIntroFragment";

    /**
     * Replaced by the session's list in initData, so the sort there reorders the session's own
     * list in place.
     */
    private List<IDnowIntroItemData> introItemDatas = new ArrayList<>();

    /**
     * Zero-based index of the next row to add; reset in initData and incremented after each row.
     */
    private int introItemCount = 0;

    /**
     * Number of rows to add; fixed when the list is loaded and used for both row heights and the
     * stop condition.
     */
    private int introItemSize;

    private IDnowPrimaryButton introInstructionStart;

    private ScrollView introListLinear;

    private TextView introTitle;

    /**
     * The item whose row is currently being built.
     */
    private IDnowIntroItemData introItemData;

    private LinearLayout introListItemLayout;

    private IDnowActivityCallback activityCallback;

    public static void showMe(IDnowBaseActivity parent) {
        IDnowFragmentManager.showFragment(parent, IDnowIntroFragment.class);
    }

    public static void hideMe(IDnowBaseActivity parent) {
        IDnowFragmentManager.hideFragment(parent, IDnowIntroFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View newView = layoutInflater.inflate(R.layout.idnow_fragment_intro, viewGroup, false);
        initView(newView);
        return newView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activityCallback != null) {
            // Registers for connectivity changes while the view exists; onDestroyView unregisters,
            // so callbacks never reach the cleared views.
            activityCallback.setOnNetworkChangedCallback(this);
        }

        Analytics.recordEvent("Introduction screen shown");
        Analytics.startEvent("TS_Introduction Screen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the timed event begun in onViewCreated.
        Analytics.endEvent("TS_Introduction Screen");
        this.activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.introInstructionStart = null;
        this.introListLinear = null;
        this.introTitle = null;
        this.introListItemLayout = null;
        // onDestroyView runs before onDestroy, so the callback is still set here and can be
        // unregistered.
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onNetworkAvailable() {
        if (getView() != null) {
            // Enabling is delayed by one second; the inner null check covers a view destroyed
            // during that delay.
            introInstructionStart.postDelayed(() -> {
                if (introInstructionStart != null) {
                    introInstructionStart.setEnabled(true);
                }
            }, 1000L);
        }
    }

    @Override
    public void onNetworkLost() {
        // Acts only while the view exists; it disables the start button and asks the host to show
        // the no-connection alert.
        if (introInstructionStart != null) {
            introInstructionStart.setEnabled(false);
            if (activityCallback != null) {
                activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
            }
        }
    }

    private void initView(View view) {
        this.introInstructionStart = view.findViewById(R.id.intro_instruction_start);
        this.introListLinear = view.findViewById(R.id.intro_list_linear);
        this.introTitle = view.findViewById(R.id.intro_title);
        this.introListItemLayout = view.findViewById(R.id.intro_list_item_layout);

        // Row heights depend on this scroll view's height, so rows are only added once it has laid
        // out with a positive height.
        introListLinear.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            public boolean isFirstTime = true;

            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b,
                                       int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // The flag makes the listener start the rows only once, although it stays
                // registered for later layout passes.
                if (isFirstTime && (b - t > 0)) {
                    isFirstTime = false;
                    startAddingItems();
                }
            }
        });

        introTitle.setText(NameResolver.resolveName("idnow.platform.intro.header"));

        IDnowCommonUtils.setTextViewFont(getContext(), introTitle, "medium");

        LottieAnimationView idnowCloseView = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(idnowCloseView,
                "animation_close.json", R.raw.idnow_animation_close_button);

        // Tints the animation layer named "disabledState" with the grey button color.
        LottieUtils.applyColorFilter(idnowCloseView,
                "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));

        idnowCloseView.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        idnowCloseView.setOnClickListener(v -> {
            if (activityCallback != null) {
                Analytics.recordEvent("Intro_Cancel Button");
                activityCallback.showAbortConfirmation();
            }
        });

        introInstructionStart.setText(NameResolver.resolveName("idnow.platform.intro.button.ready"));
        // Starting is left to the host through the callback; without a host callback, the click
        // does nothing.
        introInstructionStart.setOnClickListener(view1 -> {
            if (activityCallback != null) {
                Analytics.recordEvent("Intro_Ready Button");
                activityCallback.startIdent();
            }
        });
    }

    private void startAddingItems() {
        initData();
    }

    /**
     * Adds one row per call, each after a 1000 ms delay, and then schedules the next call; for
     * example, 3 items show rows at about 1 s, 2 s and 3 s and the button at about 4 s.
     */
    private void addIntroItemRows() {
        int delayMillis = 1000;
        introListItemLayout.postDelayed(() -> {
            // The posted task may run after the fragment is detached or its view destroyed, so it
            // returns without touching views.
            if (getActivity() == null || getView() == null)
                return;

            int height = getMaxItemHeight();

            View introItemRow = getLayoutInflater().inflate(
                    R.layout.idnow_intro_list_item,
                    introListItemLayout,
                    false
            );

            introItemData = introItemDatas.get(introItemCount);

            TextView instruction = introItemRow.findViewById(R.id.intro_item_instruction);
            instruction.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.BLACK));
            instruction.setText(NameResolver.resolveName(introItemData.getTitle()));
            IDnowCommonUtils.setTextViewFont(getContext(), instruction, "regular");

            // Step numbers are one-based; items past the ninth get 0, so no step animation is
            // played for them.
            int introStepImage = getStepImage(introItemCount + 1);
            LottieAnimationView introItemAnimationStep = introItemRow.findViewById(R.id.intro_item_step);

            if (introStepImage != 0) {
                LottieUtils.playLottieAnimationWithColor(introItemAnimationStep,
                        "", introStepImage, "[PRIMARY-VARIANT]",
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_VARIANT));
            }

            String lottieFile = introItemData.getLottieName();
            LottieAnimationView animationView = introItemRow.findViewById(R.id.intro_item_image);
            // Items without an animation name show a transparent image in place of an animation.
            if (TextUtils.isEmpty(lottieFile)) {
                animationView.setImageResource(android.R.color.transparent);
            } else {
                // Unknown names map to 0, which is passed on to the Lottie helper as the fallback
                // resource.
                int introImage = getDefaultImage(lottieFile);
                LottieUtils.playLottieAnimationWithColor(animationView,
                        lottieFile, introImage, "[PRIMARY]",
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
            }

            introListItemLayout.addView(introItemRow);

            // Layout params exist because the row was inflated with the container as its root; the
            // computed height replaces whatever the layout file set.
            ViewGroup.LayoutParams params = introItemRow.getLayoutParams();
            params.height = height;
            introItemRow.setLayoutParams(params);
            introItemCount++;

            introItemRow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.idnow_fade_in));
            // When the count reaches the size, the chain stops and the start button is revealed.
            if (introItemCount < introItemSize) {
                addIntroItemRows();
            } else {
                showContinueButton();
            }
        }, delayMillis);
    }

    /**
     * Maps a one-based step number to its bundled step animation; values outside 1 to 9 return 0.
     */
    private int getStepImage(int count) {
        switch (count) {
            case 1:
                return R.raw.idnow_intro_step_1;
            case 2:
                return R.raw.idnow_intro_step_2;
            case 3:
                return R.raw.idnow_intro_step_3;
            case 4:
                return R.raw.idnow_intro_step_4;
            case 5:
                return R.raw.idnow_intro_step_5;
            case 6:
                return R.raw.idnow_intro_step_6;
            case 7:
                return R.raw.idnow_intro_step_7;
            case 8:
                return R.raw.idnow_intro_step_8;
            case 9:
                return R.raw.idnow_intro_step_9;
            default:
                break;
        }

        return 0;
    }

    /**
     * Maps a known animation file name to its bundled raw resource; any other name returns 0.
     */
    private int getDefaultImage(String fileName) {
        switch (fileName) {
            case "animation_intro_selfie.json":
                return R.raw.idnow_animation_intro_selfie;
            case "animation_intro_bank_transfer.json":
                return R.raw.idnow_animation_intro_bank_transfer;
            case "animation_intro_sign_document.json":
                return R.raw.idnow_animation_intro_sign_document;
            case "animation_intro_id_doc.json":
                return R.raw.idnow_animation_intro_id_doc;
            case "animation_intro_lighting.json":
                return R.raw.idnow_animation_intro_lighting;
            default:
                break;
        }

        return 0;
    }

    /**
     * With a container 1200 px high: 2 items give 400 (thirds), 3 give 400, 4 give 300, and 6 give
     * 280 (a quarter minus 20). The size is never zero here, because rows are only added for a
     * non-empty list.
     */
    private int getMaxItemHeight() {
        int height = introListLinear.getHeight() / introItemSize;

        if (introItemSize < 3) {
            height = introListLinear.getHeight() / 3;
        }

        if (introItemSize > 4) {
            height = (introListLinear.getHeight() / 4) - 20;
        }

        return height;
    }

    /**
     * For a null or empty list, no rows are added and showContinueButton is never reached.
     */
    private void initData() {
        introItemCount = 0;
        SessionData sessionData = SessionData.getInstance();
        introItemDatas = sessionData.introItems;

        if (introItemDatas != null) {
            introItemDatas.sort(Comparator.comparingInt(IDnowIntroItemData::getDisplayOrder));
            introItemSize = introItemDatas.size();
            if (!introItemDatas.isEmpty()) {
                addIntroItemRows();
            }
        }
    }

    private void showContinueButton() {
        // Shows the start button with a fade-in one second after the last row, guarded in the same
        // way as the row task.
        introInstructionStart.postDelayed(() -> {
            if (getActivity() == null || getView() == null)
                return;

            Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.idnow_fade_in);
            introInstructionStart.startAnimation(animationFadeIn);
            introInstructionStart.setVisibility(View.VISIBLE);
        }, 1000L);
    }
}
