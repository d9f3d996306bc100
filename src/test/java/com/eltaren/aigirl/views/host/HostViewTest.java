/*
 * Drives the home page fragment HostView against the test server from AppTestBase. It hosts the
 * fragment in a bare AppCompatActivity and checks, in turn, the girls pager, the love-coin bubbles
 * and their harvest, the text, meet-time and notice shortcuts, the unlock payment, surface
 * recreation, page removal and receiver cleanup. host() prepares Robolectric so the video pages
 * can run. GlobalData is the shared state: the test edits it before building the page, or before a
 * tap, so the page reads the new values.
 */
package com.eltaren.aigirl.views.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.MeetTimeActivity;
import com.eltaren.aigirl.activity.NoticeActivity;
import com.eltaren.aigirl.activity.PayActivity;
import com.eltaren.aigirl.dto.PayModel;
import com.eltaren.aigirl.dto.PayType;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.UserBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

public class HostViewTest extends AppTestBase {

    /**
     * Hosts the page in a plain activity; the window system's part (video surfaces, media) is played by Robolectric.
     * Frames follow the clock, or the bubbles' endless float animations would run without the clock advancing.
     */
    private static HostView host() {
        ShadowChoreographer.setPaused(true);
        // MediaInfo(1000, 0) makes every data source report a 1000 ms duration with no preparation
        // delay, so players can be prepared without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registered recursively (the final true), so it also fires for VideoViewFragments in
        // HostView's child fragment manager. Robolectric's SurfaceView never creates a surface, so
        // surfaceCreated is called by hand on the callbacks the fragment added.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (f instanceof VideoViewFragment) {
                    SurfaceView surface = v.findViewById(R.id.surfaceView);
                    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
                    // Iterates over a copy, so a callback that adds or removes callbacks does not
                    // break the loop.
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                    }
                }
            }
        }, true);
        HostView host = new HostView();
        // commitNow makes the view exist when this returns, which requireView in the test needs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        return host;
    }

    /**
     * Reads the coins from the server rather than from GlobalData. The callback arrives
     * asynchronously, so the AtomicReference carries the user out and waitFor polls until it is
     * set.
     */
    private static double serverLoveCoin() {
        AtomicReference<UserBean> user = new AtomicReference<>();
        RestRepository.getInstance().getUserInfo(GlobalData.uid, bean -> user.set(bean.data));
        waitFor(() -> user.get() != null);
        return user.get().loveCoin;
    }

    /** Girls pager, coin bubbles (one kept unclaimed + one per hour) and harvesting, meet time, notices, unlock. */
    @Test
    public void hostedPageWorks() {
        login();
        // Creation is 2 h 1 min ago, so two whole hours have passed. Those two hourly bubbles plus
        // the one kept unclaimed give the three values asserted below, and the extra minute keeps
        // the time off the hour boundary.
        GlobalData.user.createTime = new Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L);
        GlobalData.user.loveCoinBubble.allUnaccalimed = new ArrayList<>(Collections.singletonList(2.5));
        // Taken before the page exists, so the final check compares against this baseline rather
        // than zero.
        int tickReceivers = timeTickReceivers();
        HostView host = host();
        View root = host.requireView();
        ViewPager pager = root.findViewById(R.id.videoViewPager);
        VideoViewPageAdapter adapter = (VideoViewPageAdapter) pager.getAdapter();
        // The pager creates its fragments asynchronously, so the current fragment is awaited
        // before the assertions.
        waitFor(() -> adapter.getCurrentFragment() != null);
        assertEquals(4, adapter.getCount());
        assertEquals("1", adapter.getCurrentFragment().getGirlId());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lock).getVisibility());

        ViewGroup mainLayout = root.findViewById(R.id.mainLayout);
        List<String> values = new ArrayList<>();
        View claimable = null;
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            TextView value = mainLayout.getChildAt(i).findViewById(R.id.value);
            if (value != null) {
                values.add(value.getText().toString());
                // Remembers the bubble showing 2.50; any other bubble keeps the earlier match.
                claimable = "2.50".equals(value.getText().toString()) ? mainLayout.getChildAt(i) : claimable;
            }
        }
        assertEquals(Arrays.asList("2.50", "0.00", "0.00"), values);
        claimable.performClick();
        root.findViewById(R.id.getAllCoins).performClick(); // the tapped bubble's harvest is still on its way
        // This toast shows that the getAllCoins tap found nothing to claim, because the only
        // non-zero bubble was already tapped.
        waitForToast("没有可以收取的恋爱币");
        // The harvest is asynchronous, so the test first waits until the coins reach at least
        // 32.5. The exact assertion after it catches a harvest counted twice.
        waitFor(() -> serverLoveCoin() >= 32.5);
        assertEquals(32.5, serverLoveCoin(), 0);

        // With no free texts left for girl 1, tapping the text area offers the one-time purchase
        // at the price set here.
        GlobalData.user.restTextCount.put("1", 0);
        GlobalData.INSTANCE.getGirls().get("1").setTextOncePrice(0.7);
        root.findViewById(R.id.textDomain).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buyGirlOnce).performClick();
        // BigDecimal.equals compares scale, so this passes only if the price is built as 0.7 with
        // scale 1; 0.70 would fail.
        assertEquals(new BigDecimal("0.7"), ((PayModel) nextStarted().getParcelableExtra("payModel")).getPrice());

        root.findViewById(R.id.xiangyuDomain).performClick();
        Intent meet = nextStarted();
        assertEquals(MeetTimeActivity.class.getName(), meet.getComponent().getClassName());
        assertEquals("1", meet.getStringExtra("girlId"));
        root.findViewById(R.id.noticeLayout).performClick();
        assertEquals(NoticeActivity.class.getName(), nextStarted().getComponent().getClassName());

        pager.setCurrentItem(2);
        waitFor(() -> "2".equals(adapter.getCurrentFragment().getGirlId()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.unlock).getVisibility());
        // The label still shows girl 2's price from before the change made on the next line.
        assertEquals("¥18.00解锁", ((TextView) root.findViewById(R.id.payInfoText)).getText().toString());
        GlobalData.INSTANCE.getGirls().get("2").setPrice(19.9);
        // The unlock reacts to a touch-down, not a click. The price was changed just before, so
        // the expected 19.9 rather than 18 shows the price is read at touch time.
        root.findViewById(R.id.unlock).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayModel model = pay.getParcelableExtra("payModel");
        assertEquals(PayType.UNLOCK_GIRL, model.getType());
        assertEquals("2", model.getProps().get("girlId"));
        assertEquals(new BigDecimal("19.9"), model.getPrice());

        // the surface is recreated (app back from the background): the old player is released
        VideoViewFragment second = adapter.getCurrentFragment();
        MediaPlayer player = second.getMainMediaPlayer();
        // Calls the fragment's surface callbacks directly. The player captured just before must be
        // the one released.
        second.surfaceDestroyed(second.getSurfaceHolder());
        second.surfaceCreated(second.getSurfaceHolder());
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
        // a page the pager drops (as it does past its off-screen limit) leaves the fragment manager
        VideoViewFragment first = (VideoViewFragment) adapter.getFragmentMap().get(1);
        // The pager itself brackets destroyItem with these calls, and the removal must be
        // committed before the fragment manager is checked.
        adapter.startUpdate(pager);
        adapter.destroyItem(pager, 1, first);
        adapter.finishUpdate(pager);
        assertFalse(host.getChildFragmentManager().getFragments().contains(first));
        // the page's minute receiver goes with the page
        host.getParentFragmentManager().beginTransaction().remove(host).commitNow();
        // Removing HostView must unregister exactly the time-tick receivers its pages added.
        assertEquals(tickReceivers, timeTickReceivers());
    }

    private static int timeTickReceivers() {
        // Counts registered receivers whose filter includes ACTION_TIME_TICK, the broadcast sent
        // every minute.
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)).count();
    }
}
