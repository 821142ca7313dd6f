package com.quabelix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.airbnb.lottie.LottieAnimationView;

import org.devio.rn.splashscreen.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    @Test
    public void splashShowsTheLaunchScreenWithItsLottieView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SplashScreen.show(activity, R.id.lottie);

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertTrue(splash.findViewById(R.id.lottie) instanceof LottieAnimationView);
    }
}
