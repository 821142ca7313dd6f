/*
 * Binds the views of the activity_entry layout to typed fields for a screen built on a
 * RelativeLayout root. Callers either inflate the layout or pass an existing tree to bind, and
 * both paths end in bind. bind searches the descendants of the root for twenty-one required views
 * in a fixed order and fails on the first one it cannot find. It does not search for the field
 * parent; instead it takes the root itself and stores it there. As a result, parent and getRoot
 * return the same object.
 */
package de.valvidex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.sdk.R;
import de.valvidex.sdk.util.UI_AnimationView;

public final class ActivityEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView arrowChooserEid;

  @NonNull
  public final LottieAnimationView arrowChooserVip;

  @NonNull
  public final LinearLayout chooserBackgroundEid;

  @NonNull
  public final LinearLayout chooserBackgroundVi;

  @NonNull
  public final TextView chooserPageEidDesc;

  @NonNull
  public final TextView chooserPageEidTime;

  @NonNull
  public final TextView chooserPageEidTitle;

  @NonNull
  public final TextView chooserPageTitle;

  @NonNull
  public final TextView chooserPageVidDesc;

  @NonNull
  public final TextView chooserPageVidTime;

  @NonNull
  public final TextView chooserPageVidTitle;

  @NonNull
  public final LottieAnimationView eidAnimation;

  @NonNull
  public final LinearLayout eidIdentLayout;

  @NonNull
  public final UI_AnimationView icon;

  @NonNull
  public final LinearLayout idmethodLayout;

  @NonNull
  public final FrameLayout idnowProgressBar;

  /**
   * This is the root view itself, not a child view, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final LottieAnimationView poweredByIdnowProgress;

  @NonNull
  public final LottieAnimationView progressGif;

  @NonNull
  public final LottieAnimationView usedLogoEid;

  @NonNull
  public final LinearLayout videoIdentLayout;

  @NonNull
  public final LottieAnimationView videoidentAnimation;

  /**
   * Private, and reached only through bind once every lookup has succeeded, so none of the view
   * fields can be null.
   */
  private ActivityEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView arrowChooserEid, @NonNull LottieAnimationView arrowChooserVip,
      @NonNull LinearLayout chooserBackgroundEid, @NonNull LinearLayout chooserBackgroundVi,
      @NonNull TextView chooserPageEidDesc, @NonNull TextView chooserPageEidTime,
      @NonNull TextView chooserPageEidTitle, @NonNull TextView chooserPageTitle,
      @NonNull TextView chooserPageVidDesc, @NonNull TextView chooserPageVidTime,
      @NonNull TextView chooserPageVidTitle, @NonNull LottieAnimationView eidAnimation,
      @NonNull LinearLayout eidIdentLayout, @NonNull UI_AnimationView icon,
      @NonNull LinearLayout idmethodLayout, @NonNull FrameLayout idnowProgressBar,
      @NonNull RelativeLayout parent, @NonNull LottieAnimationView poweredByIdnowProgress,
      @NonNull LottieAnimationView progressGif, @NonNull LottieAnimationView usedLogoEid,
      @NonNull LinearLayout videoIdentLayout, @NonNull LottieAnimationView videoidentAnimation) {
    this.rootView = rootView;
    this.arrowChooserEid = arrowChooserEid;
    this.arrowChooserVip = arrowChooserVip;
    this.chooserBackgroundEid = chooserBackgroundEid;
    this.chooserBackgroundVi = chooserBackgroundVi;
    this.chooserPageEidDesc = chooserPageEidDesc;
    this.chooserPageEidTime = chooserPageEidTime;
    this.chooserPageEidTitle = chooserPageEidTitle;
    this.chooserPageTitle = chooserPageTitle;
    this.chooserPageVidDesc = chooserPageVidDesc;
    this.chooserPageVidTime = chooserPageVidTime;
    this.chooserPageVidTitle = chooserPageVidTitle;
    this.eidAnimation = eidAnimation;
    this.eidIdentLayout = eidIdentLayout;
    this.icon = icon;
    this.idmethodLayout = idmethodLayout;
    this.idnowProgressBar = idnowProgressBar;
    this.parent = parent;
    this.poweredByIdnowProgress = poweredByIdnowProgress;
    this.progressGif = progressGif;
    this.usedLogoEid = usedLogoEid;
    this.videoIdentLayout = videoIdentLayout;
    this.videoidentAnimation = videoidentAnimation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach. The root's layout_ attributes are then not turned into
   * layout params until the view is added somewhere.
   */
  @NonNull
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflated root, rather than the parent, is returned
    // and bound. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_entry, parent, false);
    // With attachToParent true, a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of activity_entry and must be a RelativeLayout,
   * because it is cast to that type twice below.
   */
  @NonNull
  public static ActivityEntryBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its id.
    int id;
    // A lookup that returns null breaks out of this block with id left at the failed id.
    // Completing all the lookups returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      // Resource ids here are in snake_case while the fields are in camelCase, so a failure
      // message names arrow_chooser_eid rather than arrowChooserEid.
      id = R.id.arrow_chooser_eid;
      // findChildViewById searches the children of rootView and their descendants. It never
      // matches rootView itself. A view with the right id but the wrong class fails the cast to
      // the variable's type with ClassCastException and is not reported as missing.
      LottieAnimationView arrowChooserEid = ViewBindings.findChildViewById(rootView, id);
      if (arrowChooserEid == null) {
        break missingId;
      }

      id = R.id.arrow_chooser_vip;
      LottieAnimationView arrowChooserVip = ViewBindings.findChildViewById(rootView, id);
      if (arrowChooserVip == null) {
        break missingId;
      }

      id = R.id.chooser_background_eid;
      LinearLayout chooserBackgroundEid = ViewBindings.findChildViewById(rootView, id);
      if (chooserBackgroundEid == null) {
        break missingId;
      }

      id = R.id.chooser_background_vi;
      LinearLayout chooserBackgroundVi = ViewBindings.findChildViewById(rootView, id);
      if (chooserBackgroundVi == null) {
        break missingId;
      }

      id = R.id.chooser_page_eid_desc;
      TextView chooserPageEidDesc = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageEidDesc == null) {
        break missingId;
      }

      id = R.id.chooser_page_eid_time;
      TextView chooserPageEidTime = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageEidTime == null) {
        break missingId;
      }

      id = R.id.chooser_page_eid_title;
      TextView chooserPageEidTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageEidTitle == null) {
        break missingId;
      }

      id = R.id.chooser_page_title;
      TextView chooserPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageTitle == null) {
        break missingId;
      }

      id = R.id.chooser_page_vid_desc;
      TextView chooserPageVidDesc = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageVidDesc == null) {
        break missingId;
      }

      id = R.id.chooser_page_vid_time;
      TextView chooserPageVidTime = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageVidTime == null) {
        break missingId;
      }

      id = R.id.chooser_page_vid_title;
      TextView chooserPageVidTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooserPageVidTitle == null) {
        break missingId;
      }

      id = R.id.eidAnimation;
      LottieAnimationView eidAnimation = ViewBindings.findChildViewById(rootView, id);
      if (eidAnimation == null) {
        break missingId;
      }

      id = R.id.eidIdentLayout;
      LinearLayout eidIdentLayout = ViewBindings.findChildViewById(rootView, id);
      if (eidIdentLayout == null) {
        break missingId;
      }

      // The lookup is cast to UI_AnimationView, so this id must resolve to that exact class or a
      // subclass.
      id = R.id.icon;
      UI_AnimationView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.idmethod_layout;
      LinearLayout idmethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (idmethodLayout == null) {
        break missingId;
      }

      id = R.id.idnowProgressBar;
      FrameLayout idnowProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (idnowProgressBar == null) {
        break missingId;
      }

      // parent is taken from rootView directly because findChildViewById never checks the root.
      // The cast runs only after the first sixteen lookups have succeeded. A root of another class
      // that is also missing one of those views is therefore reported as a missing view and not as
      // a ClassCastException.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.powered_by_idnow_progress;
      LottieAnimationView poweredByIdnowProgress = ViewBindings.findChildViewById(rootView, id);
      if (poweredByIdnowProgress == null) {
        break missingId;
      }

      id = R.id.progress_gif;
      LottieAnimationView progressGif = ViewBindings.findChildViewById(rootView, id);
      if (progressGif == null) {
        break missingId;
      }

      id = R.id.used_logo_eid;
      LottieAnimationView usedLogoEid = ViewBindings.findChildViewById(rootView, id);
      if (usedLogoEid == null) {
        break missingId;
      }

      id = R.id.videoIdentLayout;
      LinearLayout videoIdentLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoIdentLayout == null) {
        break missingId;
      }

      id = R.id.videoidentAnimation;
      LottieAnimationView videoidentAnimation = ViewBindings.findChildViewById(rootView, id);
      if (videoidentAnimation == null) {
        break missingId;
      }

      // rootView and parent are the same object, passed twice so that both the private root and
      // the public parent field hold it.
      return new ActivityEntryBinding((RelativeLayout) rootView, arrowChooserEid, arrowChooserVip,
          chooserBackgroundEid, chooserBackgroundVi, chooserPageEidDesc, chooserPageEidTime,
          chooserPageEidTitle, chooserPageTitle, chooserPageVidDesc, chooserPageVidTime,
          chooserPageVidTitle, eidAnimation, eidIdentLayout, icon, idmethodLayout, idnowProgressBar,
          parent, poweredByIdnowProgress, progressGif, usedLogoEid, videoIdentLayout,
          videoidentAnimation);
    }
    // getResourceName gives the package:type/entry form. For example, if progress_gif is absent
    // while every earlier view exists, the message ends in :id/progress_gif.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
