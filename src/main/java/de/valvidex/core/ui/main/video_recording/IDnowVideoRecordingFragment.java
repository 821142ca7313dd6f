/*
 * Shows one of three full-screen messages in the video-recording flow, chosen by an int stored
 * under "fragment_type" in the fragment arguments. onCreateView inflates and styles the views, and
 * onViewCreated then reads the type and fills in the texts. Types 0 and 1 are terminal: the main
 * button cancels and aborts the identification, and the close button is hidden. Type 2 explains
 * screen recording, and its main button starts the system screen-capture permission request from
 * the host activity. The close button, where shown, asks the activity for abort confirmation.
 */
package de.valvidex.core.ui.main.video_recording;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.viewinterface.IDnowAbortCallback;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowVideoRecordingFragment extends Fragment implements View.OnClickListener {

  private TextView title;
  private TextView message;
  private IDnowPrimaryButton mainBtn;
  private LottieAnimationView abortButton;
  /**
   * Both callbacks are set in onAttach only when the host activity implements the matching
   * interface, and cleared in onDestroy.
   */
  private IDnowAbortCallback abortCallback;
  private IDnowActivityCallback activityCallback;

  /**
   * Stays 0 on a new instance when no arguments are given, which makes updateData show the
   * device-check screen.
   */
  private int fragmentType;

  /**
   * Both overloads store the type in the same bundle key. This one uses the fragment manager's
   * default placement.
   */
  public static void showMe(IDnowBaseActivity activity, final int fragmentType) {
    Bundle bundle = new Bundle();
    bundle.putInt("fragment_type", fragmentType);
    IDnowFragmentManager.showFragment(activity, IDnowVideoRecordingFragment.class, bundle);
  }

  public static void showMe(IDnowBaseActivity activity, int containerId, final int fragmentType) {
    Bundle bundle = new Bundle();
    bundle.putInt("fragment_type", fragmentType);
    // Places the fragment in the given container and passes fixed extra arguments to showFragment.
    IDnowFragmentManager.showFragment(activity, containerId, IDnowVideoRecordingFragment.class, bundle, true, 0, 0);
  }

  public static void hideMe(IDnowBaseActivity activity) {
    IDnowFragmentManager.hideFragment(activity, IDnowVideoRecordingFragment.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.idnow_fragment_video_recording, container, false);

    title = rootView.findViewById(R.id.title);
    IDnowCommonUtils.setTextViewFont(getContext(), title, "bold");

    abortButton = rootView.findViewById(R.id.idnow_close_button);
    LottieUtils.playLottieAnimation(abortButton, "animation_close.json", R.raw.idnow_animation_close_button);
    abortButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
    abortButton.setOnClickListener(this);

    LottieAnimationView animationView = rootView.findViewById(R.id.animation);
    // Passes two asset names and a raw resource to the fallback variant of the Lottie player.
    LottieUtils.playLottieAnimationWithFallback(animationView, "animation_video_recording.json", "video_recording.json", R.raw.idnow_video_recording);

    message = rootView.findViewById(R.id.message);
    message.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
    IDnowCommonUtils.setTextViewFont(getContext(), message, "regular");

    mainBtn = rootView.findViewById(R.id.main_btn);
    mainBtn.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Reading the type here, after onCreateView has bound the views, lets updateData write to
    // non-null fields.
    if (getArguments() != null) {
      fragmentType = getArguments().getInt("fragment_type");
    }
    updateData();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof IDnowAbortCallback) {
      abortCallback = (IDnowAbortCallback)context;
    }
    if (context instanceof IDnowActivityCallback) {
      activityCallback = (IDnowActivityCallback)context;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    activityCallback = null;
    abortCallback = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    title = null;
    message = null;
    mainBtn = null;
    abortButton = null;
  }

  private void updateData() {
    // A type outside 0 to 2 leaves the layout's own texts and the close button unchanged.
    switch (fragmentType) {
      case 0: // device check failed
        title.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.deviceCheck.title", "Sorry"));
        message.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.deviceCheck.message",
          "Your device does not meet minimum requirements for camera resolution to comply with local regulations for remote identification. Please try again with a different device."));
        mainBtn.setText(NameResolver.resolveName("idnow.platform.label.close"));
        // Hiding the close button leaves the main button as the only control on the terminal error
        // screens.
        abortButton.setVisibility(View.GONE);
        break;
      case 1: // recording error
        title.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.error.title", "Sorry"));
        message.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.error.message",
          "We were not able to complete the identification due to not being able to record your screen. Please try again later or with a different device."));
        mainBtn.setText(NameResolver.resolveName("idnow.platform.label.close"));
        abortButton.setVisibility(View.GONE);
        break;
      // Here the close button stays visible, so the user can still abort instead of granting the
      // permission.
      case 2: // screen capture permission
        title.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.screenCapturePermission.title", "Recording permission"));
        message.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.screenCapturePermission.message",
          "We will request to record your screen to comply with local regulations. Please allow permission in the next screen to continue your identification. \n\n" +
            "All recorded videos are encryped and transferred securely. They are not stored on your device. Recordings will only be viewed by local authorities in case of audits."));
        mainBtn.setText(NameResolver.resolveNameOrDefault("idnow.platform.recording.screenCapturePermission.continueButton", "Continue"));
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // requireActivity throws IllegalStateException when the fragment is not attached, so clicks
    // are handled only while attached.
    Activity activity = requireActivity();
    if (v.getId() == R.id.main_btn) {
      switch (fragmentType) {

        case 0:
        case 1:
          // Cancelling through the orchestrator singleton depends only on the activity callback
          // being present, and the abort callback is then tried separately. Both can run, each
          // with an empty reason string.
          if (activityCallback != null) {
            IDnowOrchestrator.getInstance().cancelIdent("");
          }
          if (abortCallback != null) {
            abortCallback.abortIdent("");
          }
          break;
        case 2:
          MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
          // The request is started on the activity, so the permission result is delivered to the
          // activity's onActivityResult with request code 102, not to this fragment.
          activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 102);
          break;
      }
    } else if (v.getId() == R.id.idnow_close_button && activityCallback != null) {
      activityCallback.showAbortConfirmation();
    }
  }
}
