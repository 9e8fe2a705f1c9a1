/*
 * Lazily builds one shared set of executors. A single-thread pool runs disk tasks one at a time in
 * submission order, a three-thread pool runs network tasks, and a third executor runs work on the
 * main thread. The pools are created once and never shut down, so tasks can be submitted for the
 * life of the process.
 */
package com.meltatec.omgbase.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: one for disk work, a small pool for network work, and the main thread.
 */
public class OMAppExecutors {

    private static OMAppExecutors instance;
    private static final Object LOCK = new Object();

    private final ExecutorService diskIO;
    private final ExecutorService networkIO;
    private final MainThreadExecutor mainThread;

    private OMAppExecutors() {
        diskIO = Executors.newSingleThreadExecutor();
        networkIO = Executors.newFixedThreadPool(3);
        mainThread = new MainThreadExecutor();
    }

    public static OMAppExecutors getInstance() {
        // The lock guards creation, so concurrent first calls still share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new OMAppExecutors();
            }
            return instance;
        }
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public MainThreadExecutor mainThread() {
        return mainThread;
    }

    /**
     * Runs work on the main thread, at once or after a delay.
     */
    public static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            // Posts even when called on the main thread, so the command runs later, never inline.
            new Handler(Looper.getMainLooper()).post(command);
        }

        public void execute(Runnable command, long delayMillis) {
            new Handler(Looper.getMainLooper()).postDelayed(command, delayMillis);
        }
    }
}
