/*
 * Mutable wrapper that carries a single Android Bitmap reference between image operations.
 */
package de.valvidex.core.data;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;

    public BitmapHolder(Bitmap aBitmap) {
        bitmap = aBitmap;
    }
}
