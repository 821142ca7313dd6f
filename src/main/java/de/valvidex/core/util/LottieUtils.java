/*
 * Loads Lottie animations for views, preferring JSON from LocalStrings under a key and falling
 * back to a bundled resource when that JSON is blank. Some variants also tint the result, either
 * every layer at once or only the layers under a keyword, through color-filter value callbacks.
 * BitmapLoadTask decodes image bytes off the main thread and sets the bitmap on an ImageView.
 */
package de.valvidex.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import de.valvidex.core.data.LocalStrings;
import de.valvidex.core.ui.IDnowStyle;

import java.lang.ref.WeakReference;

public class LottieUtils {

    /**
     * With JSON, every key path gets a SRC_ATOP filter in the given color and the animation plays.
     * Without it, the static resource is shown as an image and tinted with SRC_IN instead, and
     * nothing is played.
     */
    public static void setTintedLottieAnimation(LottieAnimationView lottie, String lottieKey, int resId, int color) {
        String json = LocalStrings.getAnimation(lottieKey);
        if (EmptyCheckUtils.isNotBlank(json)) {
            lottie.setAnimationFromJson(json, null);
            lottie.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        }
                    });
            lottie.playAnimation();
        } else {
            lottie.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            lottie.setImageResource(resId);
        }
    }

    /**
     * The KeyPath (keyword, "**") matches the layer named keyword and everything beneath it, so
     * only that part is recolored. SRC_ATOP keeps the content's alpha and replaces its color.
     */
    public static void applyColorFilter(final LottieAnimationView lottie, final String keyword, final int color) {
        lottie.addValueCallback(new KeyPath(keyword, "**"), LottieProperty.COLOR_FILTER,
                new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                });
    }

    /**
     * Loads the animation but does not start it; playLottieAnimation does the same and then plays.
     */
    public static void loadLottieAnimation(LottieAnimationView lottie, String lottieKey, int resId) {
        String json = LocalStrings.getAnimation(lottieKey);
        if (EmptyCheckUtils.isNotBlank(json)) {
            lottie.setAnimationFromJson(json, null);
        } else {
            lottie.setAnimation(resId);
        }
    }

    public static void playLottieAnimation(LottieAnimationView lottie, String lottieKey, int resId) {
        String json = LocalStrings.getAnimation(lottieKey);
        if (EmptyCheckUtils.isNotBlank(json)) {
            lottie.setAnimationFromJson(json, null);
        } else {
            lottie.setAnimation(resId);
        }
        lottie.playAnimation();
    }

    /**
     * Lookup order: the main key, then the fallback key, then the bundled resource. The resource
     * is used only when both strings are blank.
     */
    public static void playLottieAnimationWithFallback(LottieAnimationView lottie, String lottieKey, String lottieFallbackKey, int fallbackResId) {
        String json = LocalStrings.getAnimation(lottieKey);
        if (EmptyCheckUtils.isBlank(json)) {
            json = LocalStrings.getAnimation(lottieFallbackKey);
        }
        if (EmptyCheckUtils.isNotBlank(json)) {
            lottie.setAnimationFromJson(json, null);
        } else {
            lottie.setAnimation(fallbackResId);
        }
        lottie.playAnimation();
    }

    public static void playLottieAnimationWithColor(LottieAnimationView lottie, String lottieKey, int fallbackResId, String keyword,  int color) {
        String json = LocalStrings.getAnimation(lottieKey);
        if (EmptyCheckUtils.isNotBlank(json)) {
            lottie.setAnimationFromJson(json, null);
        } else {
            lottie.setAnimation(fallbackResId);
        }
        // Tinting is skipped when the color equals the style default or the keyword is empty.
        // Otherwise a ColorFilterListener applies it once the composition has loaded, because key
        // paths cannot be resolved before then.
        if(color != IDnowStyle.IDNOW_COLOR_DEFAULT.intValue() && !TextUtils.isEmpty(keyword))
            lottie.addLottieOnCompositionLoadedListener(new ColorFilterListener(lottie, keyword, color));
        lottie.playAnimation();
    }

    /**
     * Decodes the first byte array it is given on a background thread and sets the bitmap on the
     * main thread.
     */
    public static class BitmapLoadTask extends AsyncTask<byte[], Void, Bitmap> {
        /**
         * Holds the view weakly so the task does not keep it alive; the view may already be gone
         * when decoding finishes.
         */
        public final WeakReference<ImageView> imageViewRef;

        public BitmapLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public Bitmap doInBackground(byte[]... params) {
            byte[] imageData = params[0];
            // decodeByteArray returns null for data it cannot decode, and onPostExecute then
            // leaves the view unchanged.
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

}
