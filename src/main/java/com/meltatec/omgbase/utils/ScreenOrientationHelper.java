/*
 * One shared instance turns the orientation sensor's frequent callbacks into rotation changes. On
 * each sensor reading it asks the window manager for the display's rotation, and calls the
 * listener only when that differs from the last value seen. init records the starting rotation, so
 * the first report is the first real change. A later init disables the previous sensor listener
 * before replacing it.
 */
package com.meltatec.omgbase.utils;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Tells when the screen turns: the display's rotation in degrees (0, 90, 180, 270), checked
 * whenever the device's orientation sensor moves.
 */
public class ScreenOrientationHelper {

    public static final ScreenOrientationHelper INSTANCE = new ScreenOrientationHelper();

    public interface ScreenOrientationChangeListener {
        void onChange(int degrees);
    }

    private OrientationEventListener orientationListener;
    /**
     * Written by the sensor callback and by init. init is synchronized, but the callback is not.
     */
    private int lastDegrees;

    private ScreenOrientationHelper() {
    }

    /**
     * Replaces any earlier listener. Only changes after this call are reported.
     */
    public synchronized void init(Activity activity, final ScreenOrientationChangeListener listener) {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The application context keeps the sensor listener and the window manager lookup off the
        // activity.
        final Context app = activity.getApplicationContext();
        lastDegrees = rotationDegrees(app);
        orientationListener = new OrientationEventListener(app) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor angle itself is ignored; only the display rotation counts. Tilting
                // the device without the screen turning reports nothing.
                int degrees = rotationDegrees(app);
                if (degrees != lastDegrees) {
                    lastDegrees = degrees;
                    listener.onChange(degrees);
                }
            }
        };
        // Without a usable sensor the listener is created but never enabled, so no change is ever
        // reported.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    private static int rotationDegrees(Context context) {
        // A null window manager reads as rotation 0. For example, ROTATION_90 has the value 1 and
        // becomes 90.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0 .. ROTATION_270 are 0 .. 3.
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation() * 90;
    }
}
