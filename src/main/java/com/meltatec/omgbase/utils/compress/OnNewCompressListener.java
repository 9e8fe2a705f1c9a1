/*
 * Callbacks of one Luban launch: onStart, then onSuccess or onError; onError gets a null source
 * when no file was loaded.
 */
package com.meltatec.omgbase.utils.compress;

import java.io.File;

/**
 * Luban's result, delivered on the main thread. source is the path of the original image.
 */
public interface OnNewCompressListener {

    void onStart();

    void onSuccess(String source, File compressFile);

    void onError(String source, Throwable e);
}
