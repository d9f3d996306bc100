package com.eltaren.aigirl.common;

import android.os.Message;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

class FullScreenVideoViewClosure1x2 extends AbstractExoPlayerEventListener {
    final FullScreenVideoViewClosure owner;
    final SimpleExoPlayer startPlayer;
    final SimpleExoPlayer midPlayer;
    final SimpleExoPlayer endPlayer;

    FullScreenVideoViewClosure1x2(FullScreenVideoViewClosure owner, SimpleExoPlayer startPlayer, SimpleExoPlayer midPlayer, SimpleExoPlayer endPlayer) {
        this.owner = owner;
        this.startPlayer = startPlayer;
        this.midPlayer = midPlayer;
        this.endPlayer = endPlayer;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY) {
            if (this.owner.view.canPlay()) {
                this.owner.view.setVideoBgVisible(false, false);
                this.owner.view.thinking.setVisibility(View.INVISIBLE);
                startPlayer.setPlayWhenReady(true);
                this.owner.view.startVideoView.bringToFront();
                Message message = Message.obtain();
                message.what = FullScreenVideoView.HIDDEN_MAIN_SECOND_VIDEO;
                this.owner.view.handler.sendMessage(message);
            } else {
                startPlayer.release();
                midPlayer.release();
                endPlayer.release();
            }
        } else if (playbackState == Player.STATE_ENDED) {
            if (this.owner.view.canPlay()) {
                this.owner.view.videos.bringChildToFront(this.owner.view.midVideoView);
                midPlayer.setPlayWhenReady(true);
                this.owner.view.startVideoView.setVisibility(View.INVISIBLE);

                this.owner.view.addTalkInfo(this.owner.view.currentText, true);

                this.owner.view.voicePlayer.start();
            } else {
                midPlayer.release();
                endPlayer.release();
                this.owner.view.voicePlayer.reset();

                this.owner.view.enableRecordBtn();

            }
            startPlayer.release();
        }
    }

}
