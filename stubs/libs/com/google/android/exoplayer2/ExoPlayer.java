// Plain stand-in for ExoPlayer 2 (a device-level media player, not rebuilt here): a playback state machine with no decoding.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource);
}
