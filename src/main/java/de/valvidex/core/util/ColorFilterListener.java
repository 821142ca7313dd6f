/*
 * Recolors parts of a Lottie animation once its composition has loaded. It lists every key path in
 * the view, keeps those whose text contains the keyword, reduces each one to a keyword string and
 * passes that, with the color, to LottieUtils.applyColorFilter.
 */
package de.valvidex.core.util;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.model.KeyPath;

import java.util.List;

public class ColorFilterListener implements LottieOnCompositionLoadedListener {

    public final LottieAnimationView animationView;
    public final String keyword;
    public final int color;

    public ColorFilterListener(LottieAnimationView animationView, String keyword, int color) {
        this.animationView = animationView;
        this.keyword = keyword;
        this.color = color;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        // The "**" wildcard resolves every key path in the loaded composition, so this only works
        // after loading, which is why it runs in this callback.
        List<KeyPath> keys = animationView.resolveKeyPath(new KeyPath("**"));
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).toString().contains(keyword)) {
                String keyPath = keys.get(i).toString();
                // cut the first key out of the key path's string form
                if (keyPath.length() > 15) {
                    keyPath = keyPath.substring(14, keyPath.indexOf(","));
                } else {
                    keyPath = "";
                }
                LottieUtils.applyColorFilter(animationView, keyPath, color);
            }
        }
    }
}
