// Stand-in for the vendor face-liveness SDK's internal class DisplayUtils: colour, tint, image and fade helpers.
package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

final class DisplayUtils {

    interface ImageResourceCallback {
        void loadImage(Drawable drawable);
    }

    private DisplayUtils() {
    }

    static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    static int resolveColor(Context context, int colorOrRes) {
        try {
            return context.getColor(colorOrRes);
        } catch (Resources.NotFoundException e) {
            return colorOrRes;
        }
    }

    static int withAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    static void tintDrawable(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    static void tintBackground(Context context, Drawable background, int color) {
        tintDrawable(background, resolveColor(context, color));
    }

    static void loadImage(ImageView view, int res, ImageResourceCallback callback, boolean tint) {
        Drawable drawable = view.getContext().getDrawable(res);
        view.setImageDrawable(drawable);
        if (callback != null) {
            callback.loadImage(drawable);
        }
    }

    static void loadImageResourceAsync(ImageView view, int res, ImageResourceCallback callback, boolean tint) {
        view.post(() -> callback.loadImage(view.getContext().getDrawable(res)));
    }

    static void clearImage(ImageView view) {
        view.setImageDrawable(null);
    }

    static ObjectAnimator fadeTo(View view, float alpha, Runnable onEnd) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
        animator.setDuration(500);
        animator.addListener((SimpleAnimatorListener) (Animator animation) -> {
            if (onEnd != null) {
                onEnd.run();
            }
        });
        animator.start();
        return animator;
    }
}
