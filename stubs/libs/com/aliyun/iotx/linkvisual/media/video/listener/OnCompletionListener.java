// Plain stand-in for the LinkVisual media video player (an HLS player over ExoPlayer, not rebuilt here): drives the ExoPlayer stand-in, no decoding.
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnCompletionListener {
    void onCompletion();
}
