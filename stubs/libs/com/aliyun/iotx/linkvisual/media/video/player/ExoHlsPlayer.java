// Plain stand-in for the LinkVisual media video player (an HLS player over ExoPlayer, not rebuilt here): drives the ExoPlayer stand-in, no decoding.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnCompletionListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * setDataSource(url) then prepare(): the wrapped player buffers and gets ready, OnPreparedListener hears it once per
 * prepare; start/pause set playWhenReady; OnPlayerStateChangedListener hears each new playback state, and
 * OnCompletionListener the end. An empty data source or one with no scheme is reported to OnErrorListener (posted on
 * the main looper) instead of being prepared.
 */
public class ExoHlsPlayer {
    private final Context context;
    private final SimpleExoPlayer exoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean preparing;
    private int lastState;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnPlayerStateChangedListener onPlayerStateChangedListener;

    public ExoHlsPlayer(Context context) {
        this.context = context;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)), new DefaultLoadControl());
        lastState = exoPlayer.getPlaybackState();
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == lastState) {
                    return;
                }
                lastState = playbackState;
                if (onPlayerStateChangedListener != null) {
                    onPlayerStateChangedListener.onPlayerStateChange(playbackState);
                }
                if (playbackState == Player.STATE_READY && preparing) {
                    preparing = false;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                } else if (playbackState == Player.STATE_ENDED && onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
    }

    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    public void setDataSource(String url) {
        dataSource = url;
    }

    public void prepare() {
        if (TextUtils.isEmpty(dataSource) || Uri.parse(dataSource).getScheme() == null) {
            final PlayerException error = new PlayerException(PlayerException.CODE_BAD_DATA_SOURCE,
                    "bad data source: " + dataSource);
            handler.post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(error);
                }
            });
            return;
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()), new DefaultBandwidthMeter());
        preparing = true;
        exoPlayer.prepare(new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(dataSource)));
    }

    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    public void stop() {
        preparing = false;
        exoPlayer.stop();
    }

    public void release() {
        preparing = false;
        exoPlayer.release();
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        onPlayerStateChangedListener = listener;
    }
}
