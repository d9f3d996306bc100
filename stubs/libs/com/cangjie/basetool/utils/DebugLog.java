// Stand-in for the helper library com.cangjie.basetool (not served by any registry): writes a warning to the log.
package com.cangjie.basetool.utils;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
