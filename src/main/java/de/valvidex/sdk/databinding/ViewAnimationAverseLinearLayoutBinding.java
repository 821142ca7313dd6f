/*
 * Binds a layout that is inflated directly into a caller-supplied parent, so the binding holds
 * only that parent as its root and has no fields for child views.
 */
package de.valvidex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.valvidex.sdk.R;

public final class ViewAnimationAverseLinearLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewAnimationAverseLinearLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnimationAverseLinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException naming the parameter, since the annotation
    // alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent, and bind receives parent, so
    // getRoot returns the parent.
    inflater.inflate(R.layout.view_animation_averse_linear_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAnimationAverseLinearLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewAnimationAverseLinearLayoutBinding(rootView);
  }
}
