// Stand-in for the vendor face-liveness SDK's internal class RetryFragment: the side-by-side retry content (texts, ideal/own images, oval).
package com.jalvolia.sdk;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RetryFragment extends Fragment {

    TextView headerText;
    TextView subheaderText;
    TextView leftCaptionText;
    TextView rightCaptionText;
    TextView firstInstructionText;
    TextView secondInstructionText;
    View instructionsContainer;
    View imagesContainer;
    ImageView leftImage;
    ImageView rightImage;
    ImageView ovalImage;
    final GradientDrawable imageBorderDrawable = new GradientDrawable();
    RetryAnimationController animationController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerText = new TextView(context);
        subheaderText = new TextView(context);
        LinearLayout images = new LinearLayout(context);
        leftImage = new ImageView(context);
        rightImage = new ImageView(context);
        ovalImage = new ImageView(context);
        images.addView(leftImage);
        images.addView(rightImage);
        images.addView(ovalImage);
        imagesContainer = images;
        leftCaptionText = new TextView(context);
        rightCaptionText = new TextView(context);
        LinearLayout instructions = new LinearLayout(context);
        instructions.setOrientation(LinearLayout.VERTICAL);
        firstInstructionText = new TextView(context);
        secondInstructionText = new TextView(context);
        instructions.addView(firstInstructionText);
        instructions.addView(secondInstructionText);
        instructionsContainer = instructions;
        root.addView(headerText);
        root.addView(subheaderText);
        root.addView(imagesContainer);
        root.addView(leftCaptionText);
        root.addView(rightCaptionText);
        root.addView(instructionsContainer);
        animationController = new RetryAnimationController(rightImage, DisplayMetrics2.getRetryAnimationFrames());
        return root;
    }

    View getHeaderView() {
        return headerText;
    }

    boolean isColorAnimationNeeded() {
        return headerText.getCurrentTextColor() != DisplayMetrics2.getSecondaryTextColor(getActivity());
    }

    void animateIn(Runnable onEnd) {
        View[] views = {headerText, subheaderText, instructionsContainer, imagesContainer, leftCaptionText, rightCaptionText};
        for (View view : views) {
            view.animate().alpha(1f).setDuration(500).start();
        }
        headerText.postDelayed(onEnd, 500);
    }
}
