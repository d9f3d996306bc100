/*
 * A single error listener is shared by the three players of one reply sequence. On any playback
 * error it logs, releases the start, mid and end players together, resets the voice, re-enables
 * the record button and hides the thinking indicator.
 */
package com.eltaren.aigirl.common;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

class ReplyVideoErrorListener extends AbstractExoPlayerEventListener {
    final FullScreenVideoViewHandler owner;
    final SimpleExoPlayer startPlayer;
    final SimpleExoPlayer midPlayer;
    final SimpleExoPlayer endPlayer;

    ReplyVideoErrorListener(FullScreenVideoViewHandler owner, SimpleExoPlayer startPlayer, SimpleExoPlayer midPlayer, SimpleExoPlayer endPlayer) {
        this.owner = owner;
        this.startPlayer = startPlayer;
        this.midPlayer = midPlayer;
        this.endPlayer = endPlayer;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("FullScreenVideoView", "video error", error);
        startPlayer.release();
        midPlayer.release();
        endPlayer.release();
        this.owner.videoView.voicePlayer.reset();
        this.owner.videoView.enableRecordBtn();
        // Hiding the indicator matters when the error comes before the start clip was ready, which
        // is the point where ReplyStartVideoListener would otherwise hide it.
        this.owner.videoView.thinking.setVisibility(View.INVISIBLE);
    }
}
