/*
 * Drives the first clip of a reply sequence and the hand-over to the mid clip and the voice. It
 * holds all three players of one sequence so it can release the unused ones when
 * videoView.canPlay() is false.
 */
package com.eltaren.aigirl.common;

import android.os.Message;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

class ReplyStartVideoListener extends AbstractExoPlayerEventListener {
    final FullScreenVideoViewHandler owner;
    final SimpleExoPlayer startPlayer;
    final SimpleExoPlayer midPlayer;
    final SimpleExoPlayer endPlayer;

    ReplyStartVideoListener(FullScreenVideoViewHandler owner, SimpleExoPlayer startPlayer, SimpleExoPlayer midPlayer, SimpleExoPlayer endPlayer) {
        this.owner = owner;
        this.startPlayer = startPlayer;
        this.midPlayer = midPlayer;
        this.endPlayer = endPlayer;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When the start clip is ready, the video background and the thinking indicator are
        // hidden, playback starts, and HIDDEN_MAIN_SECOND_VIDEO is sent so the handler pauses and
        // hides the player named by currentPlayer. If playing is not allowed, all three players
        // are released and recording is re-enabled before anything plays.
        if (playbackState == Player.STATE_READY) {
            if (this.owner.videoView.canPlay()) {
                this.owner.videoView.setVideoBgVisible(false, false);
                this.owner.videoView.thinking.setVisibility(View.INVISIBLE);
                startPlayer.setPlayWhenReady(true);
                this.owner.videoView.startVideoView.bringToFront();
                Message message = Message.obtain();
                message.what = FullScreenVideoView.HIDDEN_MAIN_SECOND_VIDEO;
                this.owner.videoView.handler.sendMessage(message);
            } else {
                startPlayer.release();
                midPlayer.release();
                endPlayer.release();
                this.owner.videoView.voicePlayer.reset();
                this.owner.videoView.enableRecordBtn();
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // When the start clip ends, the mid clip comes to the front together with the girl's
            // line (currentText) and the voice. The voice's completion listener in
            // FullScreenVideoViewHandler later moves on to the end clip.
            if (this.owner.videoView.canPlay()) {
                this.owner.videoView.videos.bringChildToFront(this.owner.videoView.midVideoView);
                midPlayer.setPlayWhenReady(true);
                this.owner.videoView.startVideoView.setVisibility(View.INVISIBLE);

                this.owner.videoView.addTalkInfo(this.owner.videoView.currentText, true);

                this.owner.videoView.voicePlayer.start();
            } else {
                midPlayer.release();
                endPlayer.release();
                this.owner.videoView.voicePlayer.reset();

                this.owner.videoView.enableRecordBtn();

            }
            // The start player is released on both branches, since its clip has finished.
            startPlayer.release();
        }
    }

}
