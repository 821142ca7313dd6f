/*
 * Binds the view_wait_screen layout, whose LinearLayout root holds a CircleIndicator and a
 * ViewPagerCustomDuration. inflate builds the hierarchy and calls bind, which looks up both
 * children by ID and returns a binding holding them, or throws naming the first ID it cannot find.
 */
package de.valvidex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.valvidex.sdk.R;
import de.valvidex.sdk.util.ViewPagerCustomDuration;

import me.relex.circleindicator.CircleIndicator;

public final class ViewWaitScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleIndicator waitingScreenPagerIndicator;

  @NonNull
  public final ViewPagerCustomDuration waitingScreenViewPager;

  private ViewWaitScreenBinding(@NonNull LinearLayout rootView,
      @NonNull CircleIndicator waitingScreenPagerIndicator,
      @NonNull ViewPagerCustomDuration waitingScreenViewPager) {
    this.rootView = rootView;
    this.waitingScreenPagerIndicator = waitingScreenPagerIndicator;
    this.waitingScreenViewPager = waitingScreenViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaitScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaitScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root; the optional
    // parent only supplies layout parameters, and attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.view_wait_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaitScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on break it names the view that was not found; the
    // indicator is checked first, so if both are missing it is the one reported.
    missingId: {
      id = R.id.waiting_screen_pager_indicator;
      CircleIndicator waitingScreenPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenPagerIndicator == null) {
        break missingId;
      }

      id = R.id.waiting_screen_view_pager;
      ViewPagerCustomDuration waitingScreenViewPager = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenViewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ViewWaitScreenBinding((LinearLayout) rootView, waitingScreenPagerIndicator,
          waitingScreenViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
