/*
 * Gives Glide's downloadOnly() a CustomTarget<File> whose two callbacks do nothing. A subclass
 * overrides only the callback it needs. Because this class holds no resource of its own,
 * onLoadCleared has nothing to release.
 */
package com.meltatec.sdk.ui.dialog;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Target for Glide's downloadOnly(): receives the downloaded file at its original size.
 * Subclasses override onResourceReady to use the file.
 */
public class GlideImageDownloadTarget extends CustomTarget<File> {

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
