/*
 * Shrinks an image file by decoding it at a reduced sample size, rotating JPEGs upright and
 * re-encoding the result into the output file. The constructor reads only the image bounds, and
 * compress() uses those dimensions to choose the subsample factor. It then decodes the pixels,
 * applies any JPEG orientation, encodes the bitmap and writes it out. The stream provider is
 * opened again for each read: once in the constructor and up to three times in compress().
 */
package com.meltatec.omgbase.utils.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rotating and zooming image.
 */
class Engine {

    private InputStreamProvider streamProvider;
    private int width;
    private int height;
    private File outputFile;
    private boolean forcePng;

    Engine(InputStreamProvider streamProvider, File outputFile, boolean forcePng) throws FileNotFoundException {
        this.outputFile = outputFile;
        this.streamProvider = streamProvider;
        this.forcePng = forcePng;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels, so width and
        // height are known before compress() runs.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeStream(streamProvider.open(), null, options);
        this.width = options.outWidth;
        this.height = options.outHeight;
    }

    private Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private int computeSampleSize() {
        // Odd dimensions are rounded up to even before the ratio is taken; this updates the fields
        // themselves.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;

        int longSide = Math.max(width, height);
        // Example: 3000x4000 gives scale 0.75 and longSide 4000, which falls in the 1664–4990 band
        // and returns 2.
        float scale = (float) Math.min(width, height) / longSide;

        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For narrow images the divisor grows as scale shrinks. Example: 1000x3000 gives scale
            // 0.333 and 3000 / 3840 ≈ 0.78, which ceil turns into 1.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSampleSize();

        Bitmap tagBitmap = BitmapFactory.decodeStream(streamProvider.open(), null, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Orientation is read only when the source is a JPEG; other formats are encoded as
        // decoded.
        if (Checker.SINGLE.isJPG(streamProvider.open())) {
            tagBitmap = rotate(tagBitmap, Checker.SINGLE.getOrientation(streamProvider.open()));
        }

        // PNG is used when forced or when the bitmap has alpha, so transparency survives;
        // otherwise JPEG at quality 60.
        tagBitmap.compress(forcePng || tagBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        // The bitmap is recycled once its bytes are in the buffer, since nothing reads it
        // afterwards.
        tagBitmap.recycle();

        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            fos.write(stream.toByteArray());
            fos.flush();
        }
        stream.close();

        return outputFile;
    }
}
