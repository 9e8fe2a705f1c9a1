/*
 * Maps a resource name and type to its id through Resources.getIdentifier in the app's own
 * package, with one public method per resource type.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is no such resource.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getRawIdByName(Context context, String name) {
        return getId(context, name, "raw");
    }

    private static int getId(Context context, String name, String type) {
        // The lookup uses the Context's package name, so ids are resolved at run time for
        // whichever app runs this code; a name that does not exist returns 0 rather than throwing,
        // as BaseStartTest checks with no_such_layout.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
