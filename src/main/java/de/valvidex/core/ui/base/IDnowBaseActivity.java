package de.valvidex.core.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import de.valvidex.core.IDnowSDK;
import de.valvidex.core.ui.main.abort.IDnowCancelFeedbackFragment;
import de.valvidex.core.ui.main.dialog.IDnowUnifiedQuitFragment;
import de.valvidex.core.util.NameResolver;

public abstract class IDnowBaseActivity extends AppCompatActivity {

    private ConnectivityManager.NetworkCallback networkConnectionCallback;
    private boolean networkCallbackRegistered;
    private AlertDialog baseAlert;

    public void setNetworkConnectionCallback(ConnectivityManager.NetworkCallback networkConnectionCallback) {
        this.networkConnectionCallback = networkConnectionCallback;
    }

    public void registerNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null || networkConnectionCallback == null || networkCallbackRegistered) {
            return;
        }
        try {
            connectivityManager.registerDefaultNetworkCallback(networkConnectionCallback);
            networkCallbackRegistered = true;
        } catch (RuntimeException ignored) {
        }
    }

    public void unRegisterNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null || networkConnectionCallback == null || !networkCallbackRegistered) {
            return;
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkConnectionCallback);
        } catch (RuntimeException ignored) {
        }
        networkCallbackRegistered = false;
    }

    public void showBaseAlert(String message) {
        runOnUiThread(() -> {
            if (isFinishing() || (baseAlert != null && baseAlert.isShowing())) {
                return;
            }
            baseAlert = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(NameResolver.resolveNameOrDefault("idnow.platform.alert.button.ok", "OK"), (dialog, which) -> dialog.dismiss())
                    .create();
            baseAlert.show();
        });
    }

    public void showAbortChoices(IDnowBaseActivity activity, int containerResId) {
        if (IDnowSDK.isUnifiedIdent()) {
            IDnowUnifiedQuitFragment.showMe(activity, containerResId);
        } else {
            showSimpleAbortChoices(activity, containerResId);
        }
    }

    public void showSimpleAbortChoices(IDnowBaseActivity activity, int containerResId) {
        if (containerResId != 0) {
            IDnowCancelFeedbackFragment.showMe(activity, containerResId);
        } else {
            IDnowCancelFeedbackFragment.showMe(activity);
        }
    }

    @Override
    protected void onDestroy() {
        if (baseAlert != null && baseAlert.isShowing()) {
            baseAlert.dismiss();
        }
        baseAlert = null;
        super.onDestroy();
    }
}
