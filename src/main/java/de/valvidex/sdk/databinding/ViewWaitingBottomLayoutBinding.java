/*
 * Binds the view_waiting_bottom_layout layout: a LinearLayout root with nine children, namely a
 * Lottie animation view, a Button, a nested LinearLayout and six TextViews. inflate builds the
 * hierarchy and hands the root to bind. bind resolves each child by ID in the order written and
 * either builds the binding through the private constructor or throws naming the first missing ID.
 * The fields are public and final, so code using the binding reads views straight from them.
 */
package de.valvidex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.sdk.R;

public final class ViewWaitingBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView animationWLtitle;

  @NonNull
  public final LottieAnimationView animationWaitingL;

  @NonNull
  public final TextView countdowntimertext;

  @NonNull
  public final TextView dontleaveText;

  @NonNull
  public final LinearLayout estimationLayout;

  @NonNull
  public final TextView waitingEstimatedText;

  @NonNull
  public final TextView waitingScreenDesc;

  /**
   * Held as a TextView while waitingScreenYes is a Button, so only TextView methods are available
   * through this field without a cast.
   */
  @NonNull
  public final TextView waitingScreenNo;

  @NonNull
  public final Button waitingScreenYes;

  /**
   * Private; only bind calls it, and only with references it has already checked for null.
   */
  private ViewWaitingBottomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView animationWLtitle, @NonNull LottieAnimationView animationWaitingL,
      @NonNull TextView countdowntimertext, @NonNull TextView dontleaveText,
      @NonNull LinearLayout estimationLayout, @NonNull TextView waitingEstimatedText,
      @NonNull TextView waitingScreenDesc, @NonNull TextView waitingScreenNo,
      @NonNull Button waitingScreenYes) {
    this.rootView = rootView;
    this.animationWLtitle = animationWLtitle;
    this.animationWaitingL = animationWaitingL;
    this.countdowntimertext = countdowntimertext;
    this.dontleaveText = dontleaveText;
    this.estimationLayout = estimationLayout;
    this.waitingEstimatedText = waitingEstimatedText;
    this.waitingScreenDesc = waitingScreenDesc;
    this.waitingScreenNo = waitingScreenNo;
    this.waitingScreenYes = waitingScreenYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaitingBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no parent layout parameters;
    // attach getRoot() yourself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaitingBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root comes back, which bind needs; attachToParent true
    // then adds it with addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_waiting_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaitingBottomLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so a break leaves id at the first missing
    // view; e.g. if only dontleave_text is absent, the first three lookups succeed and the message
    // names dontleave_text.
    missingId: {
      id = R.id.animationWLtitle;
      TextView animationWLtitle = ViewBindings.findChildViewById(rootView, id);
      if (animationWLtitle == null) {
        break missingId;
      }

      id = R.id.animationWaitingL;
      LottieAnimationView animationWaitingL = ViewBindings.findChildViewById(rootView, id);
      if (animationWaitingL == null) {
        break missingId;
      }

      id = R.id.countdowntimertext;
      TextView countdowntimertext = ViewBindings.findChildViewById(rootView, id);
      if (countdowntimertext == null) {
        break missingId;
      }

      // Resource IDs use underscores and the fields use camel case, so failure messages show names
      // such as dontleave_text rather than dontleaveText.
      id = R.id.dontleave_text;
      TextView dontleaveText = ViewBindings.findChildViewById(rootView, id);
      if (dontleaveText == null) {
        break missingId;
      }

      id = R.id.estimation_layout;
      LinearLayout estimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (estimationLayout == null) {
        break missingId;
      }

      id = R.id.waiting_estimated_text;
      TextView waitingEstimatedText = ViewBindings.findChildViewById(rootView, id);
      if (waitingEstimatedText == null) {
        break missingId;
      }

      id = R.id.waiting_screen_desc;
      TextView waitingScreenDesc = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenDesc == null) {
        break missingId;
      }

      id = R.id.waiting_screen_no;
      TextView waitingScreenNo = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenNo == null) {
        break missingId;
      }

      id = R.id.waiting_screen_yes;
      Button waitingScreenYes = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenYes == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast needs the root to be a
      // LinearLayout.
      return new ViewWaitingBottomLayoutBinding((LinearLayout) rootView, animationWLtitle,
          animationWaitingL, countdowntimertext, dontleaveText, estimationLayout,
          waitingEstimatedText, waitingScreenDesc, waitingScreenNo, waitingScreenYes);
    }
    // getResourceName gives the "package:id/name" form of the missing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
