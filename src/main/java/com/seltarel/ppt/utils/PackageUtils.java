/*
 * Returns the application package name of a given context.
 */
package com.seltarel.ppt.utils;

import android.content.Context;

public class PackageUtils {

    public static String getPackName(Context context) {
        return context.getPackageName();
    }
}
