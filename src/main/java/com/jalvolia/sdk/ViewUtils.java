package com.jalvolia.sdk;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import de.valvidex.render.R;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * View utilities.
 */
class ViewUtils {
    private static final boolean debug = true;

    public ViewUtils() {
    }

    /**
     * Represents a text size.
     */
    public static final class TextSize {
        private int width;
        private int height;

        /**
         * Constructor.
         *
         * @param w width
         * @param h height.
         */
        public TextSize(int w, int h) {
            this.width = w;
            this.height = h;
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }
    }

    /**
     * <p>Does nothing.</p>
     */
    public static void reset() {
    }

    /**
     * <p>Get the dp value for a given number of px.</p>
     *
     * @param px The number of px
     * @return the dp value.
     */
    public static float pxToDp(int px) {
        return px / (DisplayUtils.getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * <p>Get the text size for a given text.</p>
     *
     * @param text - the text to evaluate
     * @param spSize size in sp.
     * @param typeFace style to use.
     * @return the text size.
     */
    public static TextSize measureTextSize(String text, int spSize, Typeface typeFace) {
        return measureWithPaint(text, spSize, typeFace, new Paint());
    }

    private static TextSize measureWithPaint(String text, int spSize, Typeface typeFace, Paint paint) {
        paint.setTextSize(spToPx(spSize));
        paint.setTypeface(typeFace);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        int width = Math.round(paint.measureText(text));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = Math.round(metrics.descent - metrics.ascent);
        TextSize textSize = new TextSize(width, height);
        return textSize;
    }

    /**
     * <p>Fit a text inside a container measured in px.</p>
     *
     * @param textView view containing the text
     * @param container dimentions to fit in
     * @param spMin minimum size in sp.
     * @param spMax maximum size in sp.
     * @return the last tried text size minus one.
     */
    public static int fitTextSize(TextView textView, TextSize container, int spMin, int spMax) {
        Typeface typeface = textView.getTypeface();
        String text = textView.getText().toString();
        if (text.contains("\n")) {
            text = text.substring(0, text.indexOf("\n"));
        }
        int maxTextSize = spMax - spMin;
        Paint paint = new Paint();
        int textSize;
        do {
            maxTextSize--;
            textSize = (int) Math.ceil((spMax + spMin) / 2.0);
            TextSize textSize1 = measureWithPaint(text, textSize, typeface, paint);
            if ((textSize1.getWidth() <= container.getWidth())
                    && (textSize1.getHeight() <= container.getHeight())) {
                spMin = textSize;
            } else {
                spMax = textSize - 1;
            }
        } while (spMin != spMax && maxTextSize > 0);
        return textSize - 1;
    }

    /**
     * <p>Get the top visible Fragment.</p>
     *
     * @param activity in which the fragment is instantiated.
     * @return the top visible Fragment or Null if not exists.
     */
    public static Fragment getVisibleFragment(Activity activity) {
        if (activity == null) {
            return null;
        }
        Fragment topFrag = null;
        final FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fragments = fragmentManager.getFragments();
            }
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f != null && f.isVisible()) {
                        topFrag = f;
                        break;
                    }
                }
            }
        }

        return topFrag;
    }

    /**
     * <p>Animate the background from one color to another.</p>
     *
     * @param view view to modify.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the ValueAnimator.
     */
    public static ValueAnimator animateBackground(final View view, int fromColor, int toColor) {
        final ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        backgroundColorAnimator.setDuration(1000);
        backgroundColorAnimator.addUpdateListener(
                (ValueAnimator animator) -> {
                    if (view != null) {
                        final int color = (int) backgroundColorAnimator.getAnimatedValue();
                        view.setBackgroundColor(color);
                        view.invalidate();
                    }
                });
        return backgroundColorAnimator;
    }

    /**
     * <p> Animated background color of the giving list of Drawables and Views.</p>
     *
     * @param drawables list of Drawables.
     * @param viewIds list of Views for Drawables.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the ValueAnimator.
     */
    public static ValueAnimator animateDrawables(final List<Drawable> drawables, final List<View> viewIds, int fromColor, int toColor) {
        if (!debug && drawables.size() != viewIds.size()) {
            throw new AssertionError();
        }
        final ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        backgroundColorAnimator.setDuration(1000);
        backgroundColorAnimator.addUpdateListener(
                (ValueAnimator animator) -> {
                    for (int i = 0; i < drawables.size(); i++) {
                        Drawable background = drawables.get(i);
                        View view = viewIds.get(i);
                        if (view != null) {
                            if (view.getBackground() != null && background != null) {
                                Context context = view.getContext();
                                final int color = (int) backgroundColorAnimator.getAnimatedValue();
                                DisplayUtils.tintBackground(context, background, color);
                                view.setBackground(background);
                            }
                        }
                    }
                });
        return backgroundColorAnimator;
    }

    /**
     * <p>Animate a Paint color.</p>
     *
     * @param paint to modify.
     * @param view view to reflect the changes.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the ValueAnimator.
     */
    public static ValueAnimator animatePaintColor(final Paint paint, final View view, int fromColor, int toColor) {
        final ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        backgroundColorAnimator.setDuration(1000);
        backgroundColorAnimator.addUpdateListener(
                animation -> {
                    if (paint != null) {
                        final int color = (int) animation.getAnimatedValue();
                        paint.setColor(color);
                        if (view != null) {
                            view.postInvalidateOnAnimation();
                        }
                    }
                });
        return backgroundColorAnimator;
    }

    /**
     * <p>Animate a GradientDrawable stroke color.</p>
     *
     * @param viewList list of Views to redraw.
     * @param gradientDrawable to modify.
     * @param strokeWidth stroke width to apply.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the ValueAnimator
     */
    public static ValueAnimator animateStroke(final List<View> viewList, final GradientDrawable gradientDrawable, final int strokeWidth, int fromColor, int toColor) {
        final ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        backgroundColorAnimator.setDuration(1000);
        backgroundColorAnimator.addUpdateListener(
                (ValueAnimator animator) -> {
                    if (gradientDrawable != null) {
                        final int color = (int) backgroundColorAnimator.getAnimatedValue();
                        gradientDrawable.setStroke(strokeWidth, color);
                    }
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        if (view != null && gradientDrawable != null) {
                            view.setBackground(gradientDrawable);
                        }
                    }
                });
        return backgroundColorAnimator;
    }

    /**
     * <p>Animate Text color for a list of TextViews.</p>
     *
     * @param textViewList list of TextViews to animate.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the ValueAnimator
     */
    public static ValueAnimator animateTextColors(final List<TextView> textViewList, int fromColor, int toColor) {
        final ValueAnimator textColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        textColorAnimator.setDuration(1000);
        textColorAnimator.addUpdateListener(textColorAnimator2 -> {
            for (int i = 0; i < textViewList.size(); i++) {
                TextView textViewId = textViewList.get(i);
                if (textViewId != null) {
                    final int color = (int) textColorAnimator2.getAnimatedValue();
                    textViewId.setTextColor(color);
                }
            }
        });
        return textColorAnimator;
    }

    /**
     * <p>Animate a Drawable tint.</p>
     *
     * @param drawable drawable to tint.
     * @param view view to redraw.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the ValueAnimator.
     */
    public static ValueAnimator animateDrawableTint(final Drawable drawable, final View view, int fromColor, int toColor) {
        final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(1000);
        animator.addUpdateListener(
                animator2 -> {
                    if (drawable == null) {
                        return;
                    }
                    final int color = (int) animator2.getAnimatedValue();
                    DisplayUtils.tintDrawable(drawable, color);
                    if (view != null) {
                        view.postInvalidateOnAnimation();
                    }
                });

        return animator;
    }

    /**
     * <p>Animate tint color for a given ImageView.</p>
     *
     * @param view to animate.
     * @param fromColor start color.
     * @param toColor end color.
     * @return the applied ValueAnimator.
     */
    public static ValueAnimator animateImageTint(final ImageView view, int fromColor, int toColor) {
        final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(1000);
        animator.addUpdateListener(
                animator2 -> {
                    if (view != null) {
                        final int color = (int) animator.getAnimatedValue();
                        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                });
        return animator;
    }

    /**
     * <p>Check if two images are the same.</p>
     *
     * @param draw1 to compare
     * @param draw2 to compare
     * @return true if the same, false otherwise.
     */
    public static boolean isSameImage(Drawable draw1, Drawable draw2) {
        Bitmap bitmap1 = drawableToBitmap(draw1);
        Bitmap bitmap2 = drawableToBitmap(draw2);
        if (bitmap1.getWidth() != bitmap2.getWidth() || bitmap1.getHeight() != bitmap2.getHeight()) {
            return false;
        }
        return Arrays.equals(bitmapToPng(bitmap1), bitmapToPng(bitmap2));
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        return outStream.toByteArray();
    }

    /**
     * <p>Convert SP value to PX.</p>
     *
     * @param sp to use
     * @return PX value
     */
    public static float spToPx(int sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                DisplayUtils.getDisplayMetrics());
    }

    /**
     * <p>Hide the background view of the giving view.</p>
     *
     * @param activity to use
     */
    public static void hideBackgroundView(final Activity activity) {
        View backgroundView = activity.findViewById(R.id.backgroundColor);
        if (backgroundView != null) {
            backgroundView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * <p>Convert DIP to PX.</p>
     *
     * @param dip to use
     * @return PX value
     */
    public static float dipToPx(int dip) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dip,
                DisplayUtils.getDisplayMetrics());
    }

    /**
     * <p>Load an Animated vector from the given Resource id.</p>
     *
     * @param animatedVector resource id to use.
     * @return AnimatedVectorDrawableCompat.
     */
    public static AnimatedVectorDrawableCompat loadAnimatedVector(Context context, int animatedVector) {
        AnimatedVectorDrawableCompat animatedVectorDrawableCompat;
        try {
            animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(context, animatedVector).mutate();
        } catch (Exception e) {
            animatedVectorDrawableCompat = null;
        }
        return animatedVectorDrawableCompat;
    }

    /**
     * <p>Get the app label.</p>
     *
     * @param context the context to use.
     * @return the app label.
     */
    public static String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    /**
     * <p>Create a randomized byte array.</p>
     *
     * @param min of bytes
     * @param rand extra bytes
     * @return the byte array.
     */
    public static byte[] randomBytes(int min, int rand) {
        Random random = new SecureRandom();
        byte[] bytes = new byte[rand != 0 ? min + random.nextInt(rand + 1) : min];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * <p>Disable click action of View</p>
     *
     * @param view to disable click actions.
     */
    public static void disableClickAction(View view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public final void onInitializeAccessibilityNodeInfo(View view2, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view2, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                accessibilityNodeInfoCompat.setClickable(false);
            }
        });
    }

    /**
     * <p>Get the current screen orientation.</p>
     *
     * @param context to use.
     * @return the orientation.
     */
    public static int getScreenOrientation(Context context) {
        WindowManager window = getWindowManager2(context);
        int rotation = window.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                String model = Build.MODEL;
                return model.contains("Mi MIX 2") || model.contains("") ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * <p>Create a random string based on input.</p>
     *
     * @param min of bytes
     * @param rand extra bytes
     * @return the String
     */
    public static String randomString(int min, int rand) {
        return ByteEncoder.encode(ViewUtils.randomBytes(min, rand));
    }

    /**
     * <p>Is the given array of string contained on the model.</p>
     *
     * @param s Strings to check.
     * @return true if is contained, false otherwise.
     */
    public static boolean modelContains(String[] s) {
        for (String x : s) if (Build.MODEL.contains(x)) return true;
        return false;
    }

    /**
     * <p>Check if the activity is active.</p>
     *
     * @param activity to check.
     * @return true if active, false otherwise.
     */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * <p>Is any of the given strings contained in the default locale's language.</p>
     *
     * @param s Array of locales.
     * @return true if is contained, false otherwise.
     */
    public static boolean languageContains(String[] s) {
        for (String x : s) if (Locale.getDefault().getLanguage().contains(x)) return true;
        return false;
    }

    public static WindowManager getWindowManager2(Context context) {
        WindowManager window;
        if (context instanceof Activity) {
            window = ((Activity) context).getWindowManager();
        } else {
            window = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
            if (!debug && window == null) {
                throw new AssertionError();
            }
        }
        return window;
    }

    /**
     * <p>If text is null, return the default string.</p>
     *
     * @param text to check
     * @return default string if the input is null
     */
    public static String errorOrDefault(String text) {
        return (text == null ? "Unknown Error" : text);
    }
}
