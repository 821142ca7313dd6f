/*
 * Shows an error message as a popup window anchored to a view, with an error-coloured icon and
 * animation, and removes it by itself after five seconds. show posts its work to the anchor's
 * message queue, inflates the layout, opens a non-focusable popup and schedules destroy on a
 * main-looper handler. While a popup is showing, further show calls only push the dismiss timer
 * back. The popupWindow field and the pending runnable form the shared state: dismiss cancels the
 * timer and closes the window, and destroy also drops the reference.
 */
package de.valvidex.core.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.render.R;

public class IDnowCustomToastPopup {

    private PopupWindow popupWindow = null;

    /**
     * Auto-dismiss delay in milliseconds.
     */
    private final long autoDismissInterval = 5000;

    private final Handler autoDismissHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a single instance so that removeCallbacks can find and cancel the exact runnable
     * that was posted.
     */
    private final Runnable autoDismissRunnable = this::destroy;

    /**
     * Measures the popup without limits to learn its height, then returns a negative offset that
     * lifts it by its own height plus the anchor's height and lowers it again by the 45dp spacing.
     * Example: popup 200px, anchor 300px, spacing 135px gives -(500) + 135 = -365.
     */
    private int calculateYOffset(View popView, View anchorView) {
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Context context = anchorView.getContext();
        int spaceBetweenAnchor = context.getResources().getDimensionPixelSize(R.dimen.idnow_di_45dp);
        return -(popView.getMeasuredHeight() + anchorView.getMeasuredHeight()) + spaceBetweenAnchor;
    }

    /**
     * The window matches the parent's width and wraps its content's height; the false argument
     * makes it non-focusable.
     */
    private PopupWindow createPopupWindow(View popView) {
        PopupWindow popupWindow = new PopupWindow(
                popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
        );
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.CustomPopupAnimationStyle);
        return popupWindow;
    }

    /**
     * Tints the icon background with the error colour only when its drawable is a
     * GradientDrawable; any other background keeps its own colour.
     */
    private View inflate(Activity activity, String message, String lottieName, String lottieFallback) {

        View rootView = LayoutInflater.from(activity).inflate(R.layout.idnow_custom_popup_toast, null, false);

        View iconBackground = rootView.findViewById(R.id.icon_background);
        LottieAnimationView popupIcon = rootView.findViewById(R.id.popup_icon);
        TextView popupMessage = rootView.findViewById(R.id.popup_message);
        IDnowCommonUtils.setTextViewFont(activity, popupMessage, "regular");

        Drawable background = iconBackground.getBackground();
        if (background instanceof  GradientDrawable) {
            GradientDrawable bg = (GradientDrawable) background;
            bg.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.ERROR));
        }

        popupMessage.setText(message);
        // Passes lottieFallback and a static exclamation resource as fallbacks, then tints the
        // animation's attention layer white.
        LottieUtils.playLottieAnimationWithFallback(popupIcon, lottieName, lottieFallback, R.raw.idnow_static_exclamation_error);
        LottieUtils.applyColorFilter(popupIcon, "attention",IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        return rootView;
    }

    /**
     * Unlike dismiss, this also clears the reference, so isShowing returns false and the next show
     * builds a new popup.
     */
    public void destroy() {
        dismiss();
        this.popupWindow = null;
    }

    public void dismiss() {
        this.autoDismissHandler.removeCallbacks(autoDismissRunnable);
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (this.popupWindow != null) {
            return this.popupWindow.isShowing();
        }
        return false;
    }

    public void show(Activity activity, View anchorView, String message, String lottieName, String lottieFallback) {
        // A popup already on screen is reused: its pending dismiss is replaced with one five
        // seconds from now, and the new message and animation are ignored.
        if (isShowing()) {
            autoDismissHandler.removeCallbacks(autoDismissRunnable);
            autoDismissHandler.postDelayed(autoDismissRunnable, autoDismissInterval);
            return;
        }

        // The check is repeated inside the posted block because two show calls made before the
        // first post runs would both pass the outer check.
        anchorView.post(() -> {
            if (isShowing()) {
                return;
            }
            View popView = inflate(activity, message, lottieName, lottieFallback);
            // Nothing is shown and no timer is scheduled for an activity that is finishing.
            if (!activity.isFinishing()) {
                try {
                    this.popupWindow = createPopupWindow(popView);
                    this.popupWindow.showAsDropDown(anchorView, 0, calculateYOffset(popView, anchorView), Gravity.BOTTOM);
                    autoDismissHandler.postDelayed(autoDismissRunnable, autoDismissInterval);
                } catch (Exception e) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
