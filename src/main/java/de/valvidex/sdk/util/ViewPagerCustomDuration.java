package de.valvidex.sdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

    private static final int SCROLL_DURATION_MS = 1000;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        slowScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        slowScroller();
    }

    private void slowScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
                }
            });
        } catch (ReflectiveOperationException e) {
            Util_Log.w("ViewPagerCustomDuration", "default scroll duration: " + e.getMessage());
        }
    }
}
