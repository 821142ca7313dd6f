/*
 * Shows a quit-confirmation popup with three actions: close, try another method, and quit. Close
 * and "try another method" are forwarded to the host activity through
 * IDnowUnifiedQuitFragmentCallback, which is bound in onAttach. Quit is handled here: the fragment
 * hides itself and asks the activity for abort choices. A container id travels from showMe through
 * the "root_view" argument into the rootView field in onViewCreated, and is then passed on when
 * Quit is pressed; 0 means no specific container.
 */
package de.valvidex.core.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowUnifiedQuitFragment extends Fragment {

	private IDnowUnifiedQuitFragmentCallback callback;
	/**
	 * A container view id, not a View; stays 0 when no arguments are present.
	 */
	private int rootView;

	public static IDnowUnifiedQuitFragment findMe(final IDnowBaseActivity activity) {
		return IDnowFragmentManager.findFragment(activity, IDnowUnifiedQuitFragment.class);
	}

	public static void hideMe(final IDnowBaseActivity activity) {
		IDnowFragmentManager.hideFragment(activity, IDnowUnifiedQuitFragment.class);
	}

	private void setUpView(@NonNull View view) {
		LottieAnimationView closeButton = view.findViewById(R.id.idnow_close_button);
		// Plays the close animation and tints its "disabledState" layer with the BUTTON_GREY style
		// colour.
		LottieUtils.playLottieAnimation(closeButton, "animation_close.json", R.raw.idnow_animation_close_button);
		LottieUtils.applyColorFilter(closeButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
		closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
		closeButton.setOnClickListener(view1 -> {
			if (callback != null) {
				callback.unifiedQuitCancelAbortProcess();
			}
		});

		TextView title = view.findViewById(R.id.title);
		IDnowCommonUtils.setTextViewFont(getContext(), title, "medium");
		title.setText(NameResolver.resolveNameOrDefault("idnow.platform.unified.quit.alert.title", "Quit identification?"));

		TextView description = view.findViewById(R.id.description);
		IDnowCommonUtils.setTextViewFont(getContext(), description, "regular");
		description.setText(NameResolver.resolveNameOrDefault("idnow.platform.unified.quit.alert.desc", "You may also try a different verification method."));

		TextView tryAnotherMethodButton = view.findViewById(R.id.try_button);
		IDnowCommonUtils.setTextViewFont(getContext(), tryAnotherMethodButton, "medium");
		tryAnotherMethodButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.unified.quit.alert.try.other", "Try another method"));

		TextView quitButton = view.findViewById(R.id.quit_button);
		IDnowCommonUtils.setTextViewFont(getContext(), quitButton, "medium");
		quitButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.unified.quit.alert.quit", "Quit"));

		tryAnotherMethodButton.setOnClickListener(view1 -> {
			if (callback != null) {
				callback.unifiedQuitAbortForAlternativeMethod();
			}
		});

		quitButton.setOnClickListener(view12 -> {
			// The cast throws ClassCastException if the host activity is not an IDnowBaseActivity.
			// The popup is hidden before the abort choices are requested, and the same container
			// id is passed so they can appear in the same container.
			IDnowBaseActivity activity = (IDnowBaseActivity) requireActivity();
			IDnowUnifiedQuitFragment.hideMe(activity);
			activity.showSimpleAbortChoices(activity, rootView);
		});

		// Padding is given as left, top, right, bottom: 5 dp horizontally and 4 dp vertically on
		// both buttons.
		tryAnotherMethodButton.setPadding(IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4), IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4));
		quitButton.setPadding(IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4), IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4));
	}

	/**
	 * The id is written to the arguments in both branches, so onViewCreated can read it back. A
	 * non-zero id, such as a layout container, uses the container-specific overload; 0 uses the
	 * default overload.
	 */
	public static void showMe(final IDnowBaseActivity activity, int rootView) {
		Bundle bundle = new Bundle();
		bundle.putInt("root_view", rootView);

		if (rootView != 0) {
			IDnowFragmentManager.showFragment(activity, rootView, IDnowUnifiedQuitFragment.class, bundle, true, 0, 0);
		} else {
			IDnowFragmentManager.showFragment(activity, IDnowUnifiedQuitFragment.class, bundle);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof IDnowUnifiedQuitFragmentCallback)
			callback = (IDnowUnifiedQuitFragmentCallback) context;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.idnow_fragment_unified_quit_popup, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.callback = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, which matches the field's default.
		if (getArguments() != null) {
			rootView = getArguments().getInt("root_view");
		}
		setUpView(view);
	}

	/**
	 * Must be implemented by the host activity for the close and "try another method" buttons to
	 * have any effect; otherwise those clicks are ignored.
	 */
	public interface IDnowUnifiedQuitFragmentCallback {
		void unifiedQuitCancelAbortProcess();

		void unifiedQuitAbortForAlternativeMethod();
	}
}
