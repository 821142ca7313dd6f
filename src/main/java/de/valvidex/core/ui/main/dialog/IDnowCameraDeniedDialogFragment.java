/*
 * Shows a permission-denied prompt with Cancel and Settings buttons, and reports the user's choice
 * to the host activity. onAttach keeps the activity as the callback only if it implements
 * IDnowActivityCallback, and onDestroy drops it again. Both buttons report through
 * onCameraDeniedPopupDismiss: Cancel passes false, and Settings passes true and then opens the
 * system app-details screen. The static showMe and hideMe let callers add or remove the fragment
 * through IDnowFragmentManager without creating it themselves.
 */
package de.valvidex.core.ui.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowCameraDeniedDialogFragment extends Fragment {

	/**
	 * Stays null when the host activity does not implement IDnowActivityCallback, and again after
	 * onDestroy; closeMe then does nothing.
	 */
	private IDnowActivityCallback activityCallback;

	private void closeMe(final boolean isOpenIdSettings) {
		if (activityCallback != null) {
			activityCallback.onCameraDeniedPopupDismiss(isOpenIdSettings);
		}
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay even
	 * though it is empty.
	 */
	public IDnowCameraDeniedDialogFragment() {
	}

	public static void hideMe(IDnowBaseActivity activity) {
		IDnowFragmentManager.hideFragment(activity, IDnowCameraDeniedDialogFragment.class);
	}

	private void openPermissionSettings() {
		try {
			// NEW_TASK starts the settings screen in its own task, NO_HISTORY drops it once the
			// user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list. Any
			// failure is swallowed, so by then the callback has already been told true.
			Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			myAppSettings.setData(Uri.parse("package:" + IDnowOrchestrator.getContext().getPackageName()));
			myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(myAppSettings);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Runs from onViewCreated, so the view is already inflated. Each label passes its key to
	 * NameResolver together with an English text.
	 */
	private void setUpView(@NonNull View rootView) {

		TextView title = rootView.findViewById(R.id.title_view);
		title.setText(NameResolver.resolveNameOrDefault("idnow.platform.android.permissionDenied.dialog.title", "Grant Permissions"));

		TextView body = rootView.findViewById(R.id.message_body_view);
		body.setText(NameResolver.resolveNameOrDefault("idnow.platform.android.permissionDenied.dialog.message", "In order to proceed the identification, please go to Settings and make sure Camera and Notifications Permissions are granted."));

		TextView buttonNo = rootView.findViewById(R.id.no_button);
		buttonNo.setText(NameResolver.resolveNameOrDefault("idnow.platform.android.permissionDenied.dialog.cancel", "Cancel"));
		buttonNo.setOnClickListener(v -> closeMe(false));

		TextView buttonYes = rootView.findViewById(R.id.yes_button);
		buttonYes.setText(NameResolver.resolveNameOrDefault("idnow.platform.android.permissionDenied.dialog.settings", "Settings"));
		buttonYes.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
		// The callback receives true before the settings screen is launched.
		buttonYes.setOnClickListener(v -> {
			closeMe(true);
			openPermissionSettings();
		});

		IDnowCommonUtils.setTextViewFont(getContext(), title, "regular");
		IDnowCommonUtils.setTextViewFont(getContext(), body, "regular");
		IDnowCommonUtils.setTextViewFont(getContext(), buttonNo, "regular");
		IDnowCommonUtils.setTextViewFont(getContext(), buttonYes, "regular");
	}

	public static void showMe(IDnowBaseActivity activity) {
		IDnowFragmentManager.showFragment(activity, IDnowCameraDeniedDialogFragment.class, null, true, 0, 0);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof IDnowActivityCallback)
			activityCallback = (IDnowActivityCallback) context;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.idnow_fragment_dialog_generic, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the activity reference so the fragment does not keep the destroyed activity alive.
		this.activityCallback = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setUpView(view);
	}
}
