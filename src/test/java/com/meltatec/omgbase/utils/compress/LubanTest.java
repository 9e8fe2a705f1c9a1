/*
 * Runs the Luban compressor through its with, load, filter, listener and launch chain on real
 * files, then waits on the main looper for the listener's outcome. One test writes a JPEG whose
 * EXIF orientation says rotate 90 and checks the output's pixel size. The other checks that a file
 * the filter refuses comes back untouched, and that a .jpg file holding text ends in onError.
 */
package com.meltatec.omgbase.utils.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A 1800x1200 photo taken upright (EXIF orientation 6): halved and turned to 600x900.
     */
    @Test
    public void compressesPhotoThroughEngine() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1800, 1200, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The EXIF orientation is added only after the JPEG exists, because ExifInterface
            // edits an existing file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Result result = compress(photo, null);
        assertEquals(photo.getAbsolutePath(), result.source);
        assertNotEquals(photo, result.file);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height, without decoding any pixels.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(result.file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(600, bounds.outWidth);
        // 1800x1200 halved is 900x600, and the quarter turn swaps the sides to 600x900.
        assertEquals(900, bounds.outHeight);
    }

    @Test
    public void refusedFileIsKeptAndNonImageFails() throws Exception {
        File gif = new File(app.getCacheDir(), "anim.gif");
        assertTrue(gif.createNewFile());
        // The filter answers false for .gif paths, so the very same File object is handed back
        // rather than a compressed copy.
        assertSame(gif, compress(gif, path -> !path.endsWith(".gif")).file);

        File text = new File(app.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        assertNotNull(compress(text, null).error);
    }

    private Result compress(File file, Luban.CompressionPredicate filter) throws InterruptedException {
        Result result = new Result();
        Luban.with(app).load(file).filter(filter).setCompressListener(result).launch();
        long end = System.currentTimeMillis() + 10000;
        // Stops on either callback or after ten seconds. On a timeout it returns an empty Result,
        // and the callers' assertions then fail.
        while (result.file == null && result.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static class Result implements OnNewCompressListener {
        /**
         * The fields are volatile because the listener may run on a different thread from the
         * polling loop.
         */
        volatile String source;
        volatile File file;
        volatile Throwable error;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String source, File compressFile) {
            this.source = source;
            this.file = compressFile;
        }

        @Override
        public void onError(String source, Throwable e) {
            this.error = e;
        }
    }
}
