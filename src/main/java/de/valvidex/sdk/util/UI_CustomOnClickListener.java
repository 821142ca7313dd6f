/*
 * Toggles a check-mark image on click: the view's Boolean tag holds the checked state and is
 * flipped together with the drawn mark, then the hosting Activities_VideoOverviewCheckActivity
 * re-evaluates its identification button.
 */
package de.valvidex.sdk.util;

import android.view.View;
import android.widget.ImageView;

import de.valvidex.sdk.Activities.Activities_VideoOverviewCheckActivity;

/**
 * Custom Listener that handles the checkbox behaviour
 */
public class UI_CustomOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        ImageView imageView = (ImageView)view;
        // The tag must already hold a Boolean before the first click.
        boolean check = (boolean)view.getTag();
        if(check){
            Util_UtilUI.setCheckMark(imageView,false);
            imageView.setTag(false);
        }else{
            Util_UtilUI.setCheckMark(imageView,true);
            imageView.setTag(true);
        }
        ((Activities_VideoOverviewCheckActivity)imageView.getContext()).handleIdentificationButtonActivation();
    }
}
