/*
 * Closes a reply sequence when the end clip finishes. The end player is released, visible chat
 * rows slide out, and the record button is enabled again. FullScreenVideoViewHandler registers it
 * on the end player only, and it reaches the view and its shared fields through that handler's
 * videoView.
 */
package com.eltaren.aigirl.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

class ReplyEndVideoListener extends AbstractExoPlayerEventListener {
    final FullScreenVideoViewHandler owner;
    final SimpleExoPlayer endPlayer;

    ReplyEndVideoListener(FullScreenVideoViewHandler owner, SimpleExoPlayer endPlayer) {
        this.owner = owner;
        this.endPlayer = endPlayer;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            // The second video view comes back on top only if canPlay allows it. Releasing the
            // player, clearing the chat and re-enabling recording happen in either case.
            if (this.owner.videoView.canPlay()) {
                // end video finished, show the second video again
                this.owner.videoView.secondVideoView.setVisibility(View.VISIBLE);
                this.owner.videoView.secondVideoView.bringToFront();
                this.owner.videoView.endVideoView.setVisibility(View.INVISIBLE);
            }
            endPlayer.release();
            // Each visible RelativeLayout child of the talk area gets an out animation and is set
            // GONE only when that animation ends. The rows stay in the hierarchy but no longer
            // take space.
            final int count = this.owner.videoView.talkInfoView.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    final View childAt = this.owner.videoView.talkInfoView.getChildAt(i);
                    if (childAt instanceof RelativeLayout && childAt.getVisibility() == View.VISIBLE) {
                        // The second argument of makeOutAnimation is toRight. Odd positions slide
                        // out to the right and even ones to the left, so rows 0, 1 and 2 go left,
                        // right, left.
                        final Animation anim = AnimationUtils.makeOutAnimation(this.owner.videoView.context, (i % 2 != 0));
                        childAt.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                childAt.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
            }
            this.owner.videoView.enableRecordBtn();
        }
    }

}
