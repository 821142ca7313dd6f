/*
 * Binds the views of the activity_result layout into one object whose public final fields give
 * typed access to twenty-one views found below a RelativeLayout root. Both inflate methods end in
 * bind, and bind can also be called on a view tree the caller already holds. bind looks up every
 * id in a fixed order and either returns a binding with every field set or throws, so a returned
 * instance never has a null field. The binding keeps references to the live views, so changes made
 * through its fields show on screen.
 */
package de.valvidex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.sdk.R;

/**
 * Instances come only from bind, since the constructor is private; each one is tied to the single
 * view tree it was built from, and every inflate call produces a new, separate tree.
 */
public final class ActivityResultBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is typed as RelativeLayout so callers
   * need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout documentLayout;

  @NonNull
  public final LottieAnimationView idnowLogo;

  @NonNull
  public final LottieAnimationView imageViewStatus;

  @NonNull
  public final Button mainButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView resultActivityScrollview;

  @NonNull
  public final LottieAnimationView resultLogo;

  /**
   * Held as a TextView, so only TextView methods are reachable through this field without a cast.
   */
  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final TextView textViewInformation;

  @NonNull
  public final TextView textViewStatus;

  @NonNull
  public final TextView textViewTransactionNrContent;

  @NonNull
  public final TextView textViewTransactionNrTitle;

  @NonNull
  public final LottieAnimationView tokenRetriesAgentImage;

  @NonNull
  public final LinearLayout tokenRetriesButtonsLayout;

  @NonNull
  public final LinearLayout tokenRetriesLayout;

  @NonNull
  public final TextView tokenRetriesMessage;

  @NonNull
  public final TextView tokenRetriesTitle;

  @NonNull
  public final TextView userAbortFeedbackThankyou;

  @NonNull
  public final ProgressBar vipStartingProgressBar;

  /**
   * Stores the references as given without checks; bind is the only caller and has already
   * confirmed every argument is non-null.
   */
  private ActivityResultBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonDone,
      @NonNull Button buttonRetry, @NonNull LinearLayout documentLayout,
      @NonNull LottieAnimationView idnowLogo, @NonNull LottieAnimationView imageViewStatus,
      @NonNull Button mainButton, @NonNull ProgressBar progressBar,
      @NonNull ScrollView resultActivityScrollview, @NonNull LottieAnimationView resultLogo,
      @NonNull TextView secondaryButton, @NonNull TextView textViewInformation,
      @NonNull TextView textViewStatus, @NonNull TextView textViewTransactionNrContent,
      @NonNull TextView textViewTransactionNrTitle,
      @NonNull LottieAnimationView tokenRetriesAgentImage,
      @NonNull LinearLayout tokenRetriesButtonsLayout, @NonNull LinearLayout tokenRetriesLayout,
      @NonNull TextView tokenRetriesMessage, @NonNull TextView tokenRetriesTitle,
      @NonNull TextView userAbortFeedbackThankyou, @NonNull ProgressBar vipStartingProgressBar) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.buttonRetry = buttonRetry;
    this.documentLayout = documentLayout;
    this.idnowLogo = idnowLogo;
    this.imageViewStatus = imageViewStatus;
    this.mainButton = mainButton;
    this.progressBar = progressBar;
    this.resultActivityScrollview = resultActivityScrollview;
    this.resultLogo = resultLogo;
    this.secondaryButton = secondaryButton;
    this.textViewInformation = textViewInformation;
    this.textViewStatus = textViewStatus;
    this.textViewTransactionNrContent = textViewTransactionNrContent;
    this.textViewTransactionNrTitle = textViewTransactionNrTitle;
    this.tokenRetriesAgentImage = tokenRetriesAgentImage;
    this.tokenRetriesButtonsLayout = tokenRetriesButtonsLayout;
    this.tokenRetriesLayout = tokenRetriesLayout;
    this.tokenRetriesMessage = tokenRetriesMessage;
    this.tokenRetriesTitle = tokenRetriesTitle;
    this.userAbortFeedbackThankyou = userAbortFeedbackThankyou;
    this.vipStartingProgressBar = vipStartingProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no group from which to build layout params for the root,
    // and nothing is attached; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params of the
    // parent's type without adding the view; with attachToRoot true it would return the parent
    // instead, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    // When attachToParent is true parent must be non-null; the one-argument inflate always passes
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with its id kept for the error message.
    int id;
    // A successful pass reaches the return inside the block, so code after the block runs only
    // after a break. Lookups stop at the first absent view: if buttonDone is found but buttonRetry
    // is not, id still holds R.id.buttonRetry when the block is left, and later ids are never
    // searched.
    missingId: {
      id = R.id.buttonDone;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // returns null when rootView is not a ViewGroup, so binding a plain View fails on this first
      // id.
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonRetry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.document_layout;
      LinearLayout documentLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentLayout == null) {
        break missingId;
      }

      id = R.id.idnow_logo;
      LottieAnimationView idnowLogo = ViewBindings.findChildViewById(rootView, id);
      if (idnowLogo == null) {
        break missingId;
      }

      id = R.id.imageViewStatus;
      LottieAnimationView imageViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStatus == null) {
        break missingId;
      }

      id = R.id.main_button;
      Button mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.result_activity_scrollview;
      ScrollView resultActivityScrollview = ViewBindings.findChildViewById(rootView, id);
      if (resultActivityScrollview == null) {
        break missingId;
      }

      id = R.id.result_logo;
      LottieAnimationView resultLogo = ViewBindings.findChildViewById(rootView, id);
      if (resultLogo == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      // The lookup returns whatever type the call site expects, so either a TextView or a Button
      // with this id fits; a view of an unrelated type fails with ClassCastException here rather
      // than the missing-view error.
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.textViewInformation;
      TextView textViewInformation = ViewBindings.findChildViewById(rootView, id);
      if (textViewInformation == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      id = R.id.textViewTransactionNrContent;
      TextView textViewTransactionNrContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewTransactionNrContent == null) {
        break missingId;
      }

      id = R.id.textViewTransactionNrTitle;
      TextView textViewTransactionNrTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTransactionNrTitle == null) {
        break missingId;
      }

      id = R.id.token_retries_agent_image;
      LottieAnimationView tokenRetriesAgentImage = ViewBindings.findChildViewById(rootView, id);
      if (tokenRetriesAgentImage == null) {
        break missingId;
      }

      id = R.id.token_retries_buttons_layout;
      LinearLayout tokenRetriesButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tokenRetriesButtonsLayout == null) {
        break missingId;
      }

      id = R.id.token_retries_layout;
      LinearLayout tokenRetriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (tokenRetriesLayout == null) {
        break missingId;
      }

      id = R.id.token_retries_message;
      TextView tokenRetriesMessage = ViewBindings.findChildViewById(rootView, id);
      if (tokenRetriesMessage == null) {
        break missingId;
      }

      id = R.id.token_retries_title;
      TextView tokenRetriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tokenRetriesTitle == null) {
        break missingId;
      }

      id = R.id.user_abort_feedback_thankyou;
      TextView userAbortFeedbackThankyou = ViewBindings.findChildViewById(rootView, id);
      if (userAbortFeedbackThankyou == null) {
        break missingId;
      }

      id = R.id.vip_starting_progressBar;
      ProgressBar vipStartingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (vipStartingProgressBar == null) {
        break missingId;
      }

      // The cast runs only after all twenty-one lookups succeed, so a root that is not a
      // RelativeLayout surfaces as a ClassCastException rather than a missing-view error.
      return new ActivityResultBinding((RelativeLayout) rootView, buttonDone, buttonRetry,
          documentLayout, idnowLogo, imageViewStatus, mainButton, progressBar,
          resultActivityScrollview, resultLogo, secondaryButton, textViewInformation, textViewStatus,
          textViewTransactionNrContent, textViewTransactionNrTitle, tokenRetriesAgentImage,
          tokenRetriesButtonsLayout, tokenRetriesLayout, tokenRetriesMessage, tokenRetriesTitle,
          userAbortFeedbackThankyou, vipStartingProgressBar);
    }
    // Reached only through a break; getResourceName turns the int id into its full
    // package:type/entry name, so a missing buttonRetry yields a name ending in id/buttonRetry.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here at bind time instead of leaving a null field
    // to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
