/*
 * Shows short toasts through the application context, so callers need no activity of their own.
 */
package com.meltatec.sdk.ui.widget;

import android.widget.Toast;

import com.meltatec.omgbase.utils.Utils;

/**
 * The SDK's short toast, shown with the application context.
 */
public class AceToast {

    public static void show(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
    }
}
