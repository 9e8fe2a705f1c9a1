/*
 * Works with the soft keyboard through InputMethodManager and window geometry. It hides the
 * keyboard for an activity, and clears InputMethodManager's private view references by reflection
 * once an activity is done with them. It also watches global layout passes to infer the keyboard's
 * height from how much of the decor view the visible frame leaves out.
 */
package com.meltatec.omgbase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * The soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Hears the height of the soft keyboard change; 0 when it closes.
     */
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token still names this activity's
            // window, so the hide request has a target.
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Clears the input method manager's references to views of a destroyed activity, so it does
     * not keep the activity alive.
     */
    public static void fixSoftInputLeaks(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Private field names in the manager. Each name is tried on its own, so one failure does
        // not stop the others.
        String[] fields = {"mLastSrvView", "mServedView", "mNextServedView", "mCurRootView"};
        for (String name : fields) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Only a view whose root is this activity's root view is cleared. References into
                // another window are left in place.
                if (value instanceof View && ((View) value).getRootView() == activity.getWindow().getDecorView().getRootView()) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // field absent on this Android version
            }
        }
    }

    /**
     * Calls the listener whenever the keyboard's height over the window changes.
     */
    public static void registerSoftInputChangedListener(final Window window, final OnSoftInputChangedListener listener) {
        final View decorView = window.getDecorView();
        // A one-element array lets the anonymous listener update the last height. Starting from
        // the current height means no call fires for the state at registration.
        final int[] lastHeight = {softInputHeight(decorView)};
        // This method keeps no handle to the listener, so it cannot remove it. The listener runs
        // on every layout pass, and the height comparison limits callbacks to real changes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = softInputHeight(decorView);
                if (height != lastHeight[0]) {
                    lastHeight[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }

    /**
     * The part of the window below the visible frame, less the navigation bar's share.
     */
    private static int softInputHeight(View decorView) {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // Example: a decor view 2000 px tall whose visible frame ends at 1200 hides 800 px. That
        // is more than 2000 / 5 = 400, so 800 is reported. A hidden strip of 120 px is reported as
        // 0.
        int hidden = decorView.getBottom() - visible.bottom;
        // A small gap is the navigation bar, not a keyboard.
        return hidden > decorView.getHeight() / 5 ? hidden : 0;
    }
}
