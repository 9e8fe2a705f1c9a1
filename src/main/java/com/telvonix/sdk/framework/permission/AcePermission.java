/*
 * Checks a permission for this very process by passing its own pid and uid to the Context check,
 * and returns true only for PERMISSION_GRANTED.
 */
package com.telvonix.sdk.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Permission checks.
 */
public class AcePermission {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
