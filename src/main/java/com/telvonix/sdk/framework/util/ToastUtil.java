/*
 * Shows text in a short toast; call it on the main thread, for example through ThreadUtil.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
