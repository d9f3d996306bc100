package com.eltaren.aigirl.activity.interactive_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

    /** Started with the extras GirlView's ItemClickListener puts for an unlocked group; its video shown. */
    private InteractiveVideoFragment open() {
        Intent intent = new Intent(app(), InteractiveVideoActivity.class)
                .putExtra("videoGroupId", "g1").putExtra("girlId", "1");
        InteractiveVideoActivity activity = Robolectric.buildActivity(InteractiveVideoActivity.class, intent).setup().get();
        InteractiveVideoFragment fragment = (InteractiveVideoFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        waitFor(() -> fragment.getCurrentVideoId() != null);
        return fragment;
    }

    private static String buttonText(InteractiveVideoFragment fragment, int index) {
        return ((TextView) fragment.panel_container.getChildAt(index).findViewById(R.id.tv)).getText().toString();
    }

    /** J9: group loaded, first video plays, timer events show buttons and pause, a button jumps, unknown id and back finish. */
    @Test
    public void playsEventsAndButtons() {
        GlobalData.INSTANCE.setNymphs(new ArrayList<>()); // login() clears the list in place: keep earlier tests' pages intact
        login();
        InteractiveVideoFragment fragment = open();
        assertEquals("v1", fragment.getCurrentVideoId());
        SimpleExoPlayer player = (SimpleExoPlayer) fragment.playerView.getPlayer();
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady());

        timerClock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> fragment.panel_container.getChildCount() == 2);
        assertEquals("好呀", buttonText(fragment, 0));
        assertEquals("下次吧", buttonText(fragment, 1));
        waitFor(() -> !player.getPlayWhenReady());
        assertTrue(player.getCurrentPosition() < SimpleExoPlayer.PLAY_TIME_MS);

        fragment.panel_container.getChildAt(0).performClick();
        waitFor(() -> "v2".equals(fragment.getCurrentVideoId()) && player.getPlayWhenReady()
                && player.getPlaybackState() == Player.STATE_READY);
        assertEquals(0, fragment.panel_container.getChildCount());

        timerClock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> !player.getPlayWhenReady());
        waitFor(() -> fragment.getActivity().isFinishing());

        InteractiveVideoFragment again = open();
        again.getView().findViewById(R.id.iv_back).performClick();
        assertTrue(again.getActivity().isFinishing());
    }
}
