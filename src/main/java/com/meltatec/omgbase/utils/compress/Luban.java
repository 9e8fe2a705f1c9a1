/*
 * Compresses one image file in the background and reports to a listener on the main thread.
 * `Builder` collects the file, an optional predicate and the listener; `launch` snapshots them. It
 * then posts `onStart` and queues the work on a single shared thread, so launches run one at a
 * time in launch order. `compress` writes a new file into a cache subdirectory through Engine,
 * reading the source via `FileStreamProvider`. A listener must be set before `launch`, because
 * every outcome is delivered to it.
 */
package com.meltatec.omgbase.utils.compress;

import android.content.Context;

import com.meltatec.omgbase.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Image compression: Luban.with(ctx).load(file).filter(p).setCompressListener(l).launch(). The
 * work runs on a background thread and the listener hears back on the main thread. A file the
 * filter refuses is handed back as it is.
 */
public class Luban {

    /**
     * Output files go into this subdirectory of the app's cache dir and are not deleted here.
     */
    private static final String CACHE_DIR = "luban_disk_cache";
    /**
     * One thread shared by every Builder; jobs queue in the order they were launched.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Decides per source path whether the image is compressed.
     */
    public interface CompressionPredicate {
        boolean apply(String path);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private CompressionPredicate predicate;
        private OnNewCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnNewCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            // Copied into finals so that setter calls made after `launch` cannot change the queued
            // job.
            final File source = file;
            final File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
            final OnNewCompressListener compressListener = listener;
            final CompressionPredicate filter = predicate;
            // A null file is reported as an error with a null path, and `onStart` is never sent.
            if (source == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        compressListener.onError(null, new NullPointerException("image file cannot be null"));
                    }
                });
                return;
            }
            final String path = source.getAbsolutePath();
            // Posted before the job is queued, so the main handler runs `onStart` ahead of
            // `onSuccess` or `onError`, which are posted later to the same handler.
            post(new Runnable() {
                @Override
                public void run() {
                    compressListener.onStart();
                }
            });
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no filter every file is compressed; a refused file comes back as
                        // `onSuccess(path, source)`.
                        final File result = filter == null || filter.apply(path) ? compress(source, cacheDir) : source;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                compressListener.onSuccess(path, result);
                            }
                        });
                    } catch (final IOException | RuntimeException e) {
                        // A file that is not a decodable image fails inside Engine at run time.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                compressListener.onError(path, e);
                            }
                        });
                    }
                }
            });
        }
    }

    private static File compress(File source, File cacheDir) throws IOException {
        // The result is ignored; a directory that already exists is fine.
        cacheDir.mkdirs();
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // "photo.png" keeps ".png"; "photo" and ".hidden" (dot at index 0) both get ".jpg".
        String suffix = dot > 0 ? name.substring(dot) : ".jpg";
        // Named as milliseconds, an underscore, a random number from 0 to 999 and the suffix, e.g.
        // "<millis>_42.png".
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + suffix);
        FileStreamProvider provider = new FileStreamProvider(source);
        try {
            // The provider lets Engine open the source more than once; the File that Engine
            // returns becomes the result.
            return new Engine(provider, out, false).compress();
        } finally {
            // Runs even when Engine throws, so the last stream it opened is not left open.
            provider.close();
        }
    }

    private static void post(Runnable runnable) {
        ThreadUtils.getMainHandler().post(runnable);
    }

    /**
     * Opens the file anew on each call and closes the stream it opened before.
     */
    private static class FileStreamProvider implements InputStreamProvider {
        private final File file;
        private InputStream last;

        FileStreamProvider(File file) {
            this.file = file;
        }

        @Override
        public InputStream open() throws FileNotFoundException {
            // Closing the previous stream first keeps at most one stream open per provider.
            close();
            last = new FileInputStream(file);
            return last;
        }

        void close() {
            if (last != null) {
                try {
                    last.close();
                } catch (IOException ignored) {
                    // Nothing left to do with a stream that failed to close.
                }
                // Clearing the field makes a second `close` a no-op.
                last = null;
            }
        }
    }
}
