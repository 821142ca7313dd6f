/*
 * Converts camera YUV bytes into ARGB bitmaps and resizes, crops and JPEG-encodes them, all
 * through one RenderScript context created from the given Context. Results are wrapped in
 * BitmapHolder objects. Resize, crop and compress check hasBitmap first and give null, or a
 * two-byte array in the case of compress, when the holder or its bitmap is missing. SessionData
 * chains yuvToBitmap into compressJpeg.
 */
package de.valvidex.core.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.ByteArrayOutputStream;

public class ImageProcessor implements ImageOperation{
    public RenderScript renderScript;

    public ImageProcessor(Context aContext) {
        renderScript = RenderScript.create(aContext);
    }
    public BitmapHolder yuvToBitmap(byte[] aBytes, int aWidth, int aHeight) {
        long start = System.currentTimeMillis();
        // The input is a flat one-dimensional U8 allocation covering the whole byte array, and the
        // intrinsic writes an aWidth by aHeight RGBA allocation. aBytes must therefore hold a
        // complete YUV image of exactly those dimensions.
        Type.Builder yuvType = new Type.Builder(renderScript, Element.U8(renderScript)).setX(aBytes.length);
        Allocation in = Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT);
        in.copyFrom(aBytes);
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderScript, Element.RGBA_8888(renderScript));

        Type.Builder rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(aWidth).setY(aHeight);
        Allocation out = Allocation.createTyped(renderScript, rgbaType.create());
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // ARGB_8888 bitmaps use the same four bytes per pixel as the RGBA_8888 allocation, so
        // copyTo fills the bitmap directly.
        Bitmap resultBitmap = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
        out.copyTo(resultBitmap);
        long end = System.currentTimeMillis();
        return new BitmapHolder(resultBitmap);
    }

    public final boolean hasBitmap(BitmapHolder aHolder) {
        return aHolder != null && aHolder.bitmap != null;
    }

    /**
     * Scales bicubically to exactly aWidth by aHeight while keeping the source's bitmap config.
     * The aspect ratio is not preserved, and the result is null when there is no bitmap.
     */
    public BitmapHolder resizeBitmap(BitmapHolder aHolder, int aWidth, int aHeight) {
        if (hasBitmap(aHolder)) {
            Allocation input = Allocation.createFromBitmap(renderScript, aHolder.bitmap);
            Element element = input.getElement();
            Bitmap adjustedBitmap = Bitmap.createBitmap(aWidth, aHeight, aHolder.bitmap.getConfig());
            Type newType = Type.createXY(renderScript, input.getElement(), aWidth, aHeight);
            Allocation scaledAllocation = Allocation.createTyped(renderScript, newType);
            ScriptIntrinsicResize scriptIntrinsicResize = ScriptIntrinsicResize.create(renderScript);
            scriptIntrinsicResize.setInput(input);
            scriptIntrinsicResize.forEach_bicubic(scaledAllocation);
            scaledAllocation.copyTo(adjustedBitmap);
            return new BitmapHolder(adjustedBitmap);
        }
        return null;
    }

    public BitmapHolder cropBitmap(BitmapHolder aBitmap,
                                          int aX,
                                          int aY,
                                          int aWidth,
                                          int aHeight) {
        if (!hasBitmap(aBitmap)
                || aWidth <= 0
                || aHeight <= 0) {
            return null;
        }
        // Negative offsets are clamped to 0 but the size is not reduced. For example, x = -10 with
        // width 100 on a 100-pixel-wide bitmap crops columns 0 to 99.
        if (aX < 0) aX = 0;
        if (aY < 0) aY = 0;

        // A region running past the right or bottom edge yields null instead of being clipped.
        if (aX + aWidth > aBitmap.bitmap.getWidth()) {
            return null;
        }

        if (aY + aHeight > aBitmap.bitmap.getHeight()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(aBitmap.bitmap, aX, aY, aWidth, aHeight);
        return new BitmapHolder(result);
    }

    /**
     * aQuality goes to Bitmap.compress, which takes 0 to 100. Without a bitmap the result is a
     * two-byte array of zeros rather than null.
     */
    public byte[] compressJpeg(BitmapHolder aHolder, int aQuality) {
        if (hasBitmap(aHolder)) {
            Bitmap bitmap = aHolder.bitmap;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, aQuality, stream);
            return stream.toByteArray();
        }
        return new byte[]{0, 0};
    }
}
