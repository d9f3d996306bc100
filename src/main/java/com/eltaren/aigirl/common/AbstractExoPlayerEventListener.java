/*
 * Player.EventListener with empty bodies, so listeners override only the callbacks they need.
 */
package com.eltaren.aigirl.common;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public abstract class AbstractExoPlayerEventListener implements Player.EventListener {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }
}
