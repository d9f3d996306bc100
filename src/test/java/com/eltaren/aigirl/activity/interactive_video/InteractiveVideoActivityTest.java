package com.eltaren.aigirl.activity.interactive_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class InteractiveVideoActivityTest extends AppTestBase {

    /** The fragment's 1 s event timer runs on RxJava's clock; the test moves it, as waitFor moves the player's. */
    private final TestScheduler timerClock = new TestScheduler();

    @Before
    public void controlTimerClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> timerClock);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> timerClock);
    }

    @After
    public void releaseTimerClock() {
        RxJavaPlugins.reset();
    }

    private ActivityController<InteractiveVideoActivity> controller;

    /** Started with the extras GirlView's ItemClickListener puts for an unlocked group; its video shown. */
    private InteractiveVideoFragment open() {
        Intent intent = new Intent(app(), InteractiveVideoActivity.class)
                .putExtra("videoGroupId", "g1").putExtra("girlId", "1");
        controller = Robolectric.buildActivity(InteractiveVideoActivity.class, intent).setup();
        InteractiveVideoFragment fragment = (InteractiveVideoFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        waitFor(() -> fragment.getCurrentVideoId() != null);
        return fragment;
    }

    /** The first timer tick shows both choice buttons, each with its picture (fetched through the server setting). */
    private void showButtons(InteractiveVideoFragment fragment) {
        timerClock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> fragment.panel_container.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ImageView picture = fragment.panel_container.getChildAt(i).findViewById(R.id.iv);
            waitFor(() -> picture.getDrawable() != null);
        }
    }

    private static String buttonText(InteractiveVideoFragment fragment, int index) {
        return ((TextView) fragment.panel_container.getChildAt(index).findViewById(R.id.tv)).getText().toString();
    }

    /** Group loaded, first video plays, timer events show buttons and pause, a button jumps, unknown id and back finish, a video with no next stays. */
    @Test
    public void playsEventsAndButtons() {
        GlobalData.INSTANCE.setNymphs(new ArrayList<>()); // login() clears the list in place: keep earlier tests' pages intact
        login();
        InteractiveVideoFragment fragment = open();
        assertEquals("v1", fragment.getCurrentVideoId());
        SimpleExoPlayer player = (SimpleExoPlayer) fragment.playerView.getPlayer();
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady());

        showButtons(fragment);
        assertEquals("好呀", buttonText(fragment, 0));
        assertEquals("下次吧", buttonText(fragment, 1));
        waitFor(() -> !player.getPlayWhenReady());
        assertTrue(player.getCurrentPosition() < SimpleExoPlayer.PLAY_TIME_MS);

        fragment.panel_container.getChildAt(0).performClick();
        waitFor(() -> "v2".equals(fragment.getCurrentVideoId()) && player.getPlayWhenReady()
                && player.getPlaybackState() == Player.STATE_READY);
        assertEquals(0, fragment.panel_container.getChildCount());

        // the choice stopped the buttons' 5 s countdown: its timeout group does not resume v2 during its pause
        timerClock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertFalse(player.getPlayWhenReady());
        waitFor(() -> fragment.getActivity().isFinishing());

        // b2 jumps to v3, which has no next video: its end stays on v3, not on v1's next
        InteractiveVideoFragment other = open();
        showButtons(other);
        waitFor(() -> !other.playerView.getPlayer().getPlayWhenReady());
        other.panel_container.getChildAt(1).performClick();
        waitFor(() -> "v3".equals(other.getCurrentVideoId()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("v3", other.getCurrentVideoId());
        assertEquals(Player.STATE_ENDED, other.playerView.getPlayer().getPlaybackState());

        // left while the buttons show: their countdown ends with the screen
        InteractiveVideoFragment again = open();
        showButtons(again);
        again.getView().findViewById(R.id.iv_back).performClick();
        assertTrue(again.getActivity().isFinishing());
        controller.pause().stop().destroy();
        timerClock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
