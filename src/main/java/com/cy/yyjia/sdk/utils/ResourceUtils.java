/*
 * Resolves resource ids from their string names at run time through getIdentifier against the
 * context's own package. This lets callers reach ids, drawables, layouts and strings by name
 * instead of through a generated R class.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;

/** Looks resources up by name in the app's package. */
public class ResourceUtils {

    public static int getIdById(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getIdByDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getIdByLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getStringByString(Context context, String name) {
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // For the id, drawable and layout lookups, a miss yields 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
