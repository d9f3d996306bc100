// Plain stand-in for ExoPlayer 2 (a device-level media player, not rebuilt here): a playback state machine with no decoding.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    /** "<applicationName> (Linux;Android <release>)". */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
