/*
 * Produces bitmaps in two ways. A file is decoded in two passes: the first reads only its bounds
 * to choose a power-of-two sample size, and the second decodes the pixels at that size. A laid-out
 * view is drawn onto a fresh ARGB_8888 canvas.
 */
package com.meltatec.omgbase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

/**
 * Bitmaps from files and views.
 */
public class ImageUtils {

    private ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Decodes the file, scaled down by powers of two until it fits maxWidth x maxHeight; null when
     * the file is missing or not an image.
     */
    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass allocates no pixels. It only fills outWidth and outHeight, which are -1
        // when the file is not an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // A zero or negative limit turns scaling off, and the image decodes at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            // Doubles the sample size while one more halving would still reach a limit. For
            // example, 4000x3000 into 1000x1000: 4000/2 >= 1000 gives 2, and 4000/4 >= 1000 gives
            // 4. Then 500 and 375 are both below the limit, so the image decodes at 1000x750. With
            // -1 bounds the loop stops at once.
            while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        // Must be reset to false, or the second decode would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Draws the view into a new bitmap of its size; null for a null or unmeasured view.
     */
    public static Bitmap view2Bitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
