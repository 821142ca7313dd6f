/*
 * Binds the views of the actvity_before_starting layout, whose root is a FrameLayout, into one
 * object with public final fields for twenty-three views found below the root plus a parent field
 * that is the root itself. Both inflate methods end in bind, which looks up each id in a fixed
 * order and either returns a binding with every field set or throws, naming the first absent id.
 * Several ids here, such as main_button, secondary_button and the token_retries group, are also
 * bound in ActivityResultBinding, but each binding searches only its own tree.
 */
package de.valvidex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
 * Built only by bind through the private constructor; each instance belongs to the one tree it was
 * bound from.
 */
public final class ActvityBeforeStartingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout beforeStartingLayout;

  @NonNull
  public final TextView beforeStartingTitle;

  @NonNull
  public final ScrollView checkScreenScrollView;

  @NonNull
  public final LottieAnimationView documentGif;

  @NonNull
  public final LinearLayout documentLayout;

  /**
   * Filled from a different id than documentLayout, so the two fields hold separate views.
   */
  @NonNull
  public final LinearLayout documentLayoutl;

  @NonNull
  public final LottieAnimationView idnowLogoRetriesScreen;

  @NonNull
  public final Button mainButton;

  /**
   * Refers to the same object as rootView; it is filled by a cast of the root, not by an id
   * lookup.
   */
  @NonNull
  public final FrameLayout parent;

  @NonNull
  public final LottieAnimationView readyGif;

  /**
   * Held as a TextView, so only TextView methods are reachable through it without a cast.
   */
  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final LinearLayout selfieLayout;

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
  public final TextView vipDocumentText;

  @NonNull
  public final Button vipReadyButton;

  @NonNull
  public final TextView vipSelfieText;

  @NonNull
  public final ProgressBar vipStartingProgressBar;

  @NonNull
  public final TextView vipWellText;

  @NonNull
  public final LottieAnimationView wellGif;

  @NonNull
  public final LinearLayout wellLayout;

  /**
   * Stores the references as given; bind is the only caller and has already checked each lookup
   * for null, and parent is the same non-null root.
   */
  private ActvityBeforeStartingBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout beforeStartingLayout, @NonNull TextView beforeStartingTitle,
      @NonNull ScrollView checkScreenScrollView, @NonNull LottieAnimationView documentGif,
      @NonNull LinearLayout documentLayout, @NonNull LinearLayout documentLayoutl,
      @NonNull LottieAnimationView idnowLogoRetriesScreen, @NonNull Button mainButton,
      @NonNull FrameLayout parent, @NonNull LottieAnimationView readyGif,
      @NonNull TextView secondaryButton, @NonNull LinearLayout selfieLayout,
      @NonNull LottieAnimationView tokenRetriesAgentImage,
      @NonNull LinearLayout tokenRetriesButtonsLayout, @NonNull LinearLayout tokenRetriesLayout,
      @NonNull TextView tokenRetriesMessage, @NonNull TextView tokenRetriesTitle,
      @NonNull TextView vipDocumentText, @NonNull Button vipReadyButton,
      @NonNull TextView vipSelfieText, @NonNull ProgressBar vipStartingProgressBar,
      @NonNull TextView vipWellText, @NonNull LottieAnimationView wellGif,
      @NonNull LinearLayout wellLayout) {
    this.rootView = rootView;
    this.beforeStartingLayout = beforeStartingLayout;
    this.beforeStartingTitle = beforeStartingTitle;
    this.checkScreenScrollView = checkScreenScrollView;
    this.documentGif = documentGif;
    this.documentLayout = documentLayout;
    this.documentLayoutl = documentLayoutl;
    this.idnowLogoRetriesScreen = idnowLogoRetriesScreen;
    this.mainButton = mainButton;
    this.parent = parent;
    this.readyGif = readyGif;
    this.secondaryButton = secondaryButton;
    this.selfieLayout = selfieLayout;
    this.tokenRetriesAgentImage = tokenRetriesAgentImage;
    this.tokenRetriesButtonsLayout = tokenRetriesButtonsLayout;
    this.tokenRetriesLayout = tokenRetriesLayout;
    this.tokenRetriesMessage = tokenRetriesMessage;
    this.tokenRetriesTitle = tokenRetriesTitle;
    this.vipDocumentText = vipDocumentText;
    this.vipReadyButton = vipReadyButton;
    this.vipSelfieText = vipSelfieText;
    this.vipStartingProgressBar = vipStartingProgressBar;
    this.vipWellText = vipWellText;
    this.wellGif = wellGif;
    this.wellLayout = wellLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout object that the parent field holds.
    return rootView;
  }

  @NonNull
  public static ActvityBeforeStartingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are built for the root and nothing is attached; the
    // caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActvityBeforeStartingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root, not the parent, while
    // still using the parent to build matching layout params.
    View root = inflater.inflate(R.layout.actvity_before_starting, parent, false);
    // parent must be non-null when attachToParent is true; the one-argument inflate always passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActvityBeforeStartingBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with its id kept for the error message.
    int id;
    // Only a break leaves this block without returning. If before_starting_layout is found but
    // before_starting_title is not, id holds R.id.before_starting_title when the block is left and
    // the remaining lookups are skipped.
    missingId: {
      id = R.id.before_starting_layout;
      // findChildViewById searches only below rootView and returns null when rootView is not a
      // ViewGroup, so a plain View fails on this first id.
      RelativeLayout beforeStartingLayout = ViewBindings.findChildViewById(rootView, id);
      if (beforeStartingLayout == null) {
        break missingId;
      }

      id = R.id.before_starting_title;
      TextView beforeStartingTitle = ViewBindings.findChildViewById(rootView, id);
      if (beforeStartingTitle == null) {
        break missingId;
      }

      id = R.id.checkScreenScrollView;
      ScrollView checkScreenScrollView = ViewBindings.findChildViewById(rootView, id);
      if (checkScreenScrollView == null) {
        break missingId;
      }

      id = R.id.document_gif;
      LottieAnimationView documentGif = ViewBindings.findChildViewById(rootView, id);
      if (documentGif == null) {
        break missingId;
      }

      id = R.id.document_layout;
      LinearLayout documentLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentLayout == null) {
        break missingId;
      }

      id = R.id.document_layoutl;
      LinearLayout documentLayoutl = ViewBindings.findChildViewById(rootView, id);
      if (documentLayoutl == null) {
        break missingId;
      }

      id = R.id.idnow_logo_retries_screen;
      LottieAnimationView idnowLogoRetriesScreen = ViewBindings.findChildViewById(rootView, id);
      if (idnowLogoRetriesScreen == null) {
        break missingId;
      }

      id = R.id.main_button;
      Button mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which searches only descendants, so it is
      // taken by a cast. The cast runs after the first eight lookups: a root that lacks one of
      // those ids reports the missing id, while a root of the wrong type that has them throws
      // ClassCastException here and the later ids are never checked.
      FrameLayout parent = (FrameLayout) rootView;

      id = R.id.ready_gif;
      LottieAnimationView readyGif = ViewBindings.findChildViewById(rootView, id);
      if (readyGif == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.selfie_layout;
      LinearLayout selfieLayout = ViewBindings.findChildViewById(rootView, id);
      if (selfieLayout == null) {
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

      id = R.id.vip_document_text;
      TextView vipDocumentText = ViewBindings.findChildViewById(rootView, id);
      if (vipDocumentText == null) {
        break missingId;
      }

      id = R.id.vip_ready_button;
      // The expected type is Button, so a view with this id that is only a TextView fails with
      // ClassCastException instead of the missing-view error.
      Button vipReadyButton = ViewBindings.findChildViewById(rootView, id);
      if (vipReadyButton == null) {
        break missingId;
      }

      id = R.id.vip_selfie_text;
      TextView vipSelfieText = ViewBindings.findChildViewById(rootView, id);
      if (vipSelfieText == null) {
        break missingId;
      }

      id = R.id.vip_starting_progressBar;
      ProgressBar vipStartingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (vipStartingProgressBar == null) {
        break missingId;
      }

      id = R.id.vip_well_text;
      TextView vipWellText = ViewBindings.findChildViewById(rootView, id);
      if (vipWellText == null) {
        break missingId;
      }

      id = R.id.well_gif;
      LottieAnimationView wellGif = ViewBindings.findChildViewById(rootView, id);
      if (wellGif == null) {
        break missingId;
      }

      id = R.id.well_layout;
      LinearLayout wellLayout = ViewBindings.findChildViewById(rootView, id);
      if (wellLayout == null) {
        break missingId;
      }

      // This cast repeats the one made for parent and cannot fail here, since the same object was
      // already cast.
      return new ActvityBeforeStartingBinding((FrameLayout) rootView, beforeStartingLayout,
          beforeStartingTitle, checkScreenScrollView, documentGif, documentLayout, documentLayoutl,
          idnowLogoRetriesScreen, mainButton, parent, readyGif, secondaryButton, selfieLayout,
          tokenRetriesAgentImage, tokenRetriesButtonsLayout, tokenRetriesLayout,
          tokenRetriesMessage, tokenRetriesTitle, vipDocumentText, vipReadyButton, vipSelfieText,
          vipStartingProgressBar, vipWellText, wellGif, wellLayout);
    }
    // Reached only through a break; a missing well_layout, for example, gives a resource name
    // ending in id/well_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here stops a binding with a null field from ever being returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
