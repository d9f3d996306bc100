// Plain stand-in for ExoPlayer 2 (a device-level media player, not rebuilt here): a playback state machine with no decoding.
package com.google.android.exoplayer2;

public interface LoadControl {
}
