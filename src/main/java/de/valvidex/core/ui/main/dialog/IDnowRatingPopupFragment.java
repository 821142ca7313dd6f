/*
 * Shows a rating prompt and, on "rate now", opens either the host app's store page or a configured
 * rating URL, depending on SdkConfig. setUpView reads the host package name and three SdkConfig
 * values, replacing null with a default, so onHandleRatingType can compare strings without null
 * checks. Every outcome is reported through hideRatingPopup: true when a rating screen was opened,
 * false on "no thanks", an unusable setting or a launch failure. The host activity is bound in
 * onAttach and released in onDestroy.
 */
package de.valvidex.core.ui.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

public class IDnowRatingPopupFragment extends Fragment {
	private static final String TAG = IDnowRatingPopupFragment.class.getName();

	/**
	 * Compared case-insensitively with the configured rating type, so "app" or "Service" also
	 * match.
	 */
	public final static String RATING_MODE_APP = "APP";
	public final static String RATING_MODE_SERVICE = "SERVICE";

	private IDnowActivityCallback activityCallback;

	/**
	 * The next four fields are filled in setUpView and never hold null afterwards, because each
	 * null config value is replaced by "" or RATING_MODE_APP.
	 */
	private String hostAppPackageName;
	private String enabledAppRatingPackageName;
	private String enabledRatingMode;
	private String ratingServiceUrl;

	private void closeMe(final boolean isOpenPlayStore) {
		if (activityCallback != null) {
			activityCallback.hideRatingPopup(isOpenPlayStore);
		}
	}

	public static IDnowRatingPopupFragment findMe(final IDnowBaseActivity activity) {
		return IDnowFragmentManager.findFragment(activity, IDnowRatingPopupFragment.class);
	}

	public static void hideMe(IDnowBaseActivity activity) {
		IDnowFragmentManager.hideFragment(activity, IDnowRatingPopupFragment.class);
	}

	// App ratings only apply when the host app is the one enabled for rating
	private void onHandleRatingType() {
		// For example, mode "app" with host and enabled package both "com.example.host" opens the
		// store. Mode "SERVICE" with URL "" falls through to closeMe(false), as does any other
		// mode such as "WEB". In APP mode, an enabled package missing from config becomes "",
		// which does not match the host's package name.
		if (enabledRatingMode.equalsIgnoreCase(RATING_MODE_APP) && hostAppPackageName.equalsIgnoreCase(enabledAppRatingPackageName)) {
			openAppOnGooglePlay(hostAppPackageName);
			// If the launch throws, the catch block has already reported false before this line
			// reports true, so the callback receives both.
			closeMe(true);
		} else if (enabledRatingMode.equalsIgnoreCase(RATING_MODE_SERVICE) && !TextUtils.isEmpty(ratingServiceUrl)) {
			openServiceRating(ratingServiceUrl);
			closeMe(true);
		} else {
			closeMe(false);
		}
	}

	private void openAppOnGooglePlay(final String appPackageName) {
		try {
			// Uses the market: scheme, so some installed app must handle it. If none does,
			// startActivity throws, the error message is appended directly to the event name, and
			// false is reported.
			final String appPackageUrl = "market://details?id=" + appPackageName;
			requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageUrl)));
		} catch (Exception e) {
			Analytics.recordEvent("Open Rating Error" + e.getMessage());
			closeMe(false);
		}
	}

	private void openServiceRating(final String ratingServiceUrl) {
		try {
			requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ratingServiceUrl)));
		} catch (Exception e) {
			Analytics.recordEvent("Open Rating Error" + e.getMessage());
			closeMe(false);
		}
	}

	private void setUpView(@NonNull View rootView) {

		// Uses the application context's package name, which is the host app's package.
		Context context = requireActivity().getApplicationContext();
		hostAppPackageName = context.getPackageName();

		SdkConfig cfg = SdkConfig.getInstance();
		// A null value from any getter is replaced here: "" for the package and the URL, and APP
		// for the rating type.
		this.enabledAppRatingPackageName = cfg.getEnabledAppRatingPackageName() != null
				? cfg.getEnabledAppRatingPackageName()
				: "";
		this.enabledRatingMode = SdkConfig.getInstance().getEnabledAppRatingType() != null
				? SdkConfig.getInstance().getEnabledAppRatingType()
				: RATING_MODE_APP;
		this.ratingServiceUrl = SdkConfig.getInstance().getEnabledAppRatingServiceUrl() != null
				? SdkConfig.getInstance().getEnabledAppRatingServiceUrl()
				: "";

		TextView title = rootView.findViewById(R.id.title_view);
		// Unlike the other prompts, these labels use resolveName with no default text.
		title.setText(NameResolver.resolveName("idnow.platform.rating.title"));
		title.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_HEADER));

		TextView body = rootView.findViewById(R.id.message_body_view);
		body.setText(NameResolver.resolveName("idnow.platform.rating.message"));
		body.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_1));

		TextView buttonNo = rootView.findViewById(R.id.no_button);
		buttonNo.setText(NameResolver.resolveName("idnow.platform.rating.button.nothanks"));
		buttonNo.setOnClickListener(v -> closeMe(false));

		TextView buttonYes = rootView.findViewById(R.id.yes_button);
		buttonYes.setText(NameResolver.resolveName("idnow.platform.rating.button.ratenow"));
		buttonYes.setOnClickListener(v -> onHandleRatingType());

		IDnowCommonUtils.setTextViewFont(getContext(), title, "regular");
		IDnowCommonUtils.setTextViewFont(getContext(), body, "regular");
		IDnowCommonUtils.setTextViewFont(getContext(), buttonYes, "regular");
		IDnowCommonUtils.setTextViewFont(getContext(), buttonNo, "regular");
	}

	public static void showMe(IDnowBaseActivity activity) {
		IDnowFragmentManager.showFragment(activity, IDnowRatingPopupFragment.class);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof IDnowActivityCallback)
			activityCallback = (IDnowActivityCallback) context;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.idnow_popup_rating, container, false);

		// setUpView runs here, before onCreateView returns, so requireActivity relies on the
		// fragment already being attached.
		setUpView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.activityCallback = null;
	}
}
