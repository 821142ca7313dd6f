package de.valvidex.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import de.valvidex.sdk.Activities.Activities_VideoLiveStreamActivity_Super;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.R;

public class Util_UtilUI {

    public static void setCheckMark(ImageView imageView, boolean checked) {
        imageView.setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    public static void showBluetoothNotPossible(Context context, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.sdk_bluetooth_not_possible_title)
                .setMessage(R.string.sdk_bluetooth_not_possible_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.sdk_ok, null)
                .create();
        showBrandedDialog(dialog);
    }

    public static AlertDialog showLiveswitchConnectionLossDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.sdk_connection_lost_title)
                .setMessage(R.string.sdk_connection_lost_message)
                .setCancelable(false)
                .setPositiveButton(R.string.sdk_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof Activities_VideoLiveStreamActivity_Super) {
                            ((Activities_VideoLiveStreamActivity_Super) activity).retryVideoConnection();
                        }
                    }
                })
                .create();
    }

    public static void showBrandedDialog(AlertDialog dialog) {
        dialog.show();
        int color = dialog.getContext().getResources().getColor(R.color.sdk_primary);
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    public static void showLiveStreamErrorDialog(final Activity activity, final boolean finishActivity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.sdk_livestream_error_title)
                        .setMessage(R.string.sdk_livestream_error_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.sdk_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (finishActivity) {
                                    finishFailed(activity, "");
                                }
                            }
                        })
                        .create();
                showBrandedDialog(dialog);
            }
        });
    }

    public static void showRESTCallErrorDialog(final Context context, int status, boolean retryPossible, final Runnable retry,
                                               final String errorId, final boolean finishActivity, boolean connectionError,
                                               String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) context;
        String text = connectionError
                ? activity.getString(R.string.sdk_connection_error_message)
                : activity.getString(R.string.sdk_rest_error_message, status, errorId);
        if (message != null && !message.isEmpty()) {
            text = text + "\n" + message;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.sdk_rest_error_title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(R.string.sdk_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishActivity) {
                            finishFailed(activity, errorId);
                        }
                    }
                });
        if (retryPossible && retry != null) {
            builder.setPositiveButton(R.string.sdk_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retry.run();
                }
            });
        }
        showBrandedDialog(builder.create());
    }

    private static void finishFailed(Activity activity, String error) {
        activity.setResult(IDnowSDK.RESULT_CODE_FAILED, new Intent()
                .putExtra(IDnowSDK.RESULT_DATA_TRANSACTION_TOKEN, IDnowSDK.getTransactionToken())
                .putExtra(IDnowSDK.RESULT_DATA_ERROR, error));
        activity.finish();
    }
}
