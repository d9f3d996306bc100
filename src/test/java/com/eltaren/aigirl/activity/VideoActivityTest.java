/*
 * Plays a link in VideoActivity and checks the screen around the player: the progress bar,
 * GlobalData's playing flag, closing at the end or on back, and releasing on destroy. The
 * controller field keeps the lifecycle of the last started screen so a test can drive pause, stop
 * and destroy.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.ResourceUtils;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoActivityTest extends AppTestBase {

    private ActivityController<VideoActivity> controller;

    /**
     * Each call replaces controller with the new screen's controller.
     */
    private VideoActivity play(String link) {
        controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app(), VideoActivity.class).putExtra("link", link)).setup();
        return controller.get();
    }

    /** The link plays; the progress bar shows while buffering and what is cached; at the end the screen closes, playing is off and its destroy releases the player. */
    @Test
    public void playsLinkAndFinishesAtEnd() {
        // Resolves the server path through ResourceUtils into the link the screen plays.
        VideoActivity activity = play(ResourceUtils.INSTANCE.getActualUrl("/video/1/meet/0.mp4"));
        ProgressBar progress = activity.findViewById(R.id.progressbar);
        // Right after start, the bar shows while buffering and the playing flag is already set.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(GlobalData.INSTANCE.isVideoPlaying());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(activity.player.getExoPlayer().getPlayWhenReady());
        assertFalse(activity.isFinishing());
        // The screen closes when playback reaches its end, and the flag is cleared by then; a
        // secondary progress of 100 means the whole file is cached.
        waitFor(activity::isFinishing);
        assertFalse(GlobalData.INSTANCE.isVideoPlaying());
        waitFor(() -> progress.getSecondaryProgress() == 100);
        // Destroy releases the player, leaving ExoPlayer in STATE_IDLE.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, activity.player.getExoPlayer().getPlaybackState());
    }

    /** An empty link is an error shown as a toast (the screen stays); the back button closes the screen. */
    @Test
    public void emptyLinkToastsAndBackFinishes() {
        // An empty link ends in a toast, while the screen stays open and the flag stays off.
        VideoActivity broken = play("");
        waitFor(() -> lastToast() != null);
        assertFalse(GlobalData.INSTANCE.isVideoPlaying());
        assertFalse(broken.isFinishing());

        VideoActivity activity = play(SERVER.getBaseUrl() + "/video/1/meet/1.mp4");
        waitFor(() -> activity.player.getExoPlayer().getPlayWhenReady());
        // Back stops playing and clears the flag as the screen closes.
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(activity.player.getExoPlayer().getPlayWhenReady());
        assertFalse(GlobalData.INSTANCE.isVideoPlaying());
    }
}
