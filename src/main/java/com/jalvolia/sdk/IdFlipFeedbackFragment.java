/*
 * Shows the prompt to turn the ID card over, then ends the scan. onViewCreated binds and sizes the
 * views and chooses the icons. onResume schedules animateIn, which fades the content in and either
 * clears the single icon or starts the flip animations. After the hide delay it fades the content
 * out and calls finishScan on the ScanActivity. flipAnimator guards against a second fade-in, and
 * hideAnimator guards against a second fade-out when a callback is given.
 */
package com.jalvolia.sdk;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.valvidex.render.R;

public final class IdFlipFeedbackFragment extends OverlayFragment {

  private View backgroundView;
  private View contentLayout;
  private FrameLayout iconFrame;
  private RelativeLayout iconContainer;
  private ImageView frontIcon;
  private ImageView backIcon;
  private TextView messageText;

  private ObjectAnimator flipAnimator = null;
  private ObjectAnimator hideAnimator = null;

  /**
   * Set when the content fades out or when the feedback finishes.
   */
  public boolean contentHidden = false;
  private View feedbackView;

  /**
   * Records which icon mode onViewCreated chose; animateIn uses them to clear the single image or
   * to start the flip.
   */
  private boolean frontHasImage = false;
  private boolean backHasImage = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    feedbackView = inflater.inflate(R.layout.jalvolia_id_feedback_fragment, container, false);
    return feedbackView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // A fade-in that has already started is not restarted when the fragment resumes again.
    if (flipAnimator != null) {
      return;
    }

    // Waits until the fragment is ready, then another 700 ms, before animating.
    runWhenReady(() -> runDelayed(this::animateIn, 700));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Activity activity = getActivity();

    backgroundView = view.findViewById(R.id.backgroundView);
    contentLayout = view.findViewById(R.id.contentLayout);
    iconFrame = view.findViewById(R.id.iconFrameLayout);
    iconContainer = view.findViewById(R.id.iconImageContainer);
    frontIcon = view.findViewById(R.id.frontIconImageView);
    backIcon = view.findViewById(R.id.backIconImageView);
    messageText = view.findViewById(R.id.messageTextView);

    // Both factors scale every size. The icon starts at 80 dp, and the content is shifted by -55
    // dp, which moves it upward because the translation is negative.
    float scaleFactor = DisplayMetrics2.getScaleFactor() * DisplayMetrics2.getWidthRatio();
    int topMargin = DisplayMetrics2.getTopMargin();
    float iconScale = DisplayMetrics2.getIconScale();

    int iconSizePx = Math.round(ViewUtils.dipToPx(80) * iconScale * scaleFactor);
    int contentOffsetPx = Math.round(ViewUtils.dipToPx(-55) * scaleFactor);
    int messageTextSizePx = Math.round(24f * scaleFactor);

    Typeface messageFont = JalvoLiaSDK.currentCustomization.feedbackCustomization.textFont;
    int accentColor = DisplayUtils.resolveColor(activity, DisplayMetrics2.getTintRes());
    int singleImageRes = DisplayMetrics2.getSingleImageRes();
    int frontImageRes = DisplayMetrics2.getFrontImageRes();
    int backImageRes = DisplayMetrics2.getBackImageRes();

    // A single image takes priority: it goes on the front view and the back view is removed from
    // layout. Otherwise both a front and a back resource are needed, and without them the whole
    // icon area is hidden.
    if (singleImageRes != 0) {
      DisplayUtils.loadImage(frontIcon, singleImageRes, null, false);

      backIcon.setVisibility(View.GONE);
      frontHasImage = true;

    } else if (frontImageRes != 0 && backImageRes != 0) {
      Drawable defaultFront = ContextCompat.getDrawable(activity, R.drawable.jalvolia_internal_id_card_front);
      Drawable customFront = ContextCompat.getDrawable(activity, frontImageRes);
      Drawable customBack = ContextCompat.getDrawable(activity, backImageRes);

      if (defaultFront != null && customFront != null && customBack != null) {
        // Both icons are tinted with the accent colour only when the custom front looks the same
        // as the built-in card front.
        if (ViewUtils.isSameImage(defaultFront, customFront)) {
          customFront.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
          customBack.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
      }

      frontIcon.setImageDrawable(ContextCompat.getDrawable(activity, frontImageRes));
      backIcon.setImageDrawable(ContextCompat.getDrawable(activity, backImageRes));
      backHasImage = true;
    } else {
      iconContainer.setVisibility(View.GONE);
    }

    contentLayout.setTranslationY(contentOffsetPx);
    iconFrame.getLayoutParams().height = iconSizePx;
    iconFrame.getLayoutParams().width = iconSizePx;

    // The same LayoutParams object whose size was just set also receives the top margin.
    RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) iconFrame.getLayoutParams();
    frameParams.setMargins(0, topMargin, 0, 0);

    // The message is hidden when AnimationUtil.hasString reports no text for the resource;
    // otherwise it is styled with the accent colour, custom font and scaled size.
    if (!AnimationUtil.hasString(getActivity(), R.string.JalvoLia_idscan_feedback_flip_id_to_back_message)) {
      messageText.setVisibility(View.GONE);
    } else {
      AnimationUtil.setTextRes(messageText, R.string.JalvoLia_idscan_feedback_flip_id_to_back_message);
      messageText.setTextColor(accentColor);
      messageText.setTypeface(messageFont);
      messageText.setTextSize(messageTextSizePx);

      RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
      messageParams.setMargins(0, topMargin, 0, topMargin);
    }

    DisplayMetrics2.tintView(backgroundView, DisplayMetrics2.getBackgroundColorRes());
    backgroundView.getBackground().setAlpha(DisplayMetrics2.getBackgroundAlpha());
  }

  private void animateIn() {
    if (flipAnimator != null) {
      return;
    }
    // With neither icon nor message visible there is nothing to animate, so the scan finishes at
    // once.
    if (iconContainer.getVisibility() == View.GONE && messageText.getVisibility() == View.GONE) {
      finishFeedback();
      return;
    }

    if (frontHasImage) {
      DisplayUtils.clearImage(frontIcon);
    } else if (backHasImage) {
      // The two-sided card starts flipping 1 s after the fade-in begins.
      runDelayed(this::startFlipAnimations, 1000);
    }

    // Fades the content to full opacity, then waits the configured hide delay. It fades out and
    // finishes only if the activity still has window focus; if focus is lost, neither the hide nor
    // the finish happens from here.
    flipAnimator = DisplayUtils.fadeTo(
      contentLayout,
      1,
      new ThrottledAction(
        () -> OverlayFragment.throttle(
          new ThrottledAction(
            () -> {
              Activity activity = getActivity();
              if (activity != null && activity.hasWindowFocus()) {
                hideContent(new ThrottledAction(this::finishFeedback));
              }
            }
          ),
          DisplayMetrics2.getHideDelay()
        )
      )
    );
  }

  private void finishFeedback() {
    contentHidden = true;
    // The cast requires the host to be a ScanActivity; finishScan is skipped when the activity is
    // gone or lacks window focus.
    ScanActivity activity = (ScanActivity) getActivity();
    if (activity != null && activity.hasWindowFocus()) {
      activity.finishScan();
    }
  }

  private void startFlipAnimations() {
    // Each set is loaded from its own animator resource and targeted at its own icon, and both
    // start together so front and back turn in step.
    AnimatorSet frontAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
      getActivity(),
      R.animator.jalvolia_front_id_flip_animator
    );
    AnimatorSet backAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
      getActivity(),
      R.animator.jalvolia_back_id_flip_animator
    );

    frontAnimator.setTarget(frontIcon);
    backAnimator.setTarget(backIcon);

    frontAnimator.start();
    backAnimator.start();
  }

  public final void hideContent(Runnable onComplete) {
    runWhenReady(() -> {
      // When a fade-out already exists, the callback runs immediately instead of starting another
      // fade.
      if (hideAnimator != null && onComplete != null) {
        onComplete.run();
        return;
      }

      hideAnimator = DisplayUtils.fadeTo(
        contentLayout,
        0,
        new ThrottledAction(() -> {
          // The content is marked hidden and removed from layout before the callback, so
          // onComplete sees the final state.
          contentHidden = true;
          if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
          }
          if (onComplete != null) {
            onComplete.run();
          }
        })
      );
    });
  }
}
