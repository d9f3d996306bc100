// Plain stand-in for ExoPlayer 2 (a device-level media player, not rebuilt here): a playback state machine with no decoding.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare → STATE_BUFFERING at once, STATE_READY {@link #BUFFERING_MS} later (posted on the main looper). While ready
 * and playWhenReady the clock runs; a plain source lasts {@link #PLAY_TIME_MS}, a concatenation the sum of its parts,
 * and when the clock reaches the end the state becomes STATE_ENDED. A looping source (or a concatenation holding one)
 * never ends. Listeners hear every change of playWhenReady or state, in order, on the calling (main) thread.
 */
public class SimpleExoPlayer implements ExoPlayer {
    public static final long BUFFERING_MS = 100;
    public static final long PLAY_TIME_MS = 1000;
    private static final long ENDLESS = Long.MAX_VALUE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    /** Changes not yet told: {playWhenReady ? 1 : 0, playbackState}. */
    private final ArrayDeque<int[]> pendingChanges = new ArrayDeque<>();
    private boolean dispatching;
    private boolean released;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long durationMs;
    private long positionMs;
    private long playingSince = -1;
    private float volume = 1f;

    private final Runnable readyTask = () -> setState(STATE_READY);
    private final Runnable endTask = () -> {
        playingSince = -1;
        positionMs = durationMs;
        setState(STATE_ENDED);
    };

    SimpleExoPlayer() {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacks(readyTask);
        handler.removeCallbacks(endTask);
        playingSince = -1;
        positionMs = 0;
        durationMs = playTimeOf(mediaSource);
        handler.postDelayed(readyTask, BUFFERING_MS);
        setState(STATE_BUFFERING);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyListeners();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getCurrentPosition() {
        if (playingSince < 0) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.uptimeMillis() - playingSince, durationMs);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        handler.removeCallbacks(readyTask);
        handler.removeCallbacks(endTask);
        playingSince = -1;
        positionMs = 0;
        setState(STATE_IDLE);
    }

    /** No callback follows a release; later calls do nothing. */
    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(readyTask);
        handler.removeCallbacks(endTask);
        playingSince = -1;
        playbackState = STATE_IDLE;
        listeners.clear();
        pendingChanges.clear();
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        updateClock();
        notifyListeners();
    }

    /** Starts or halts the clock as (ready and playWhenReady) turns true or false. */
    private void updateClock() {
        boolean playing = playWhenReady && playbackState == STATE_READY;
        long now = SystemClock.uptimeMillis();
        if (playing && playingSince < 0) {
            playingSince = now;
            if (durationMs != ENDLESS) {
                handler.postDelayed(endTask, Math.max(0, durationMs - positionMs));
            }
        } else if (!playing && playingSince >= 0) {
            positionMs = Math.min(positionMs + now - playingSince, durationMs);
            playingSince = -1;
            handler.removeCallbacks(endTask);
        }
    }

    /** A change made by a listener is told to every listener after the change being told. */
    private void notifyListeners() {
        pendingChanges.add(new int[]{playWhenReady ? 1 : 0, playbackState});
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            while (!pendingChanges.isEmpty()) {
                int[] change = pendingChanges.poll();
                for (EventListener listener : listeners) {
                    if (released) {
                        return;
                    }
                    listener.onPlayerStateChanged(change[0] == 1, change[1]);
                }
            }
        } finally {
            dispatching = false;
        }
    }

    private static long playTimeOf(MediaSource source) {
        if (source instanceof LoopingMediaSource) {
            return ENDLESS;
        }
        if (source instanceof ConcatenatingMediaSource) {
            long sum = 0;
            for (MediaSource part : ((ConcatenatingMediaSource) source).getMediaSources()) {
                long time = playTimeOf(part);
                if (time == ENDLESS) {
                    return ENDLESS;
                }
                sum += time;
            }
            return sum;
        }
        return PLAY_TIME_MS;
    }
}
