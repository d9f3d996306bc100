/*
 * Exercises MeetTimeActivity for girl 1, whose four meet videos the server lists. The logged-in
 * user starts at progress 1 for her (ownGirls "1" is 1), so video 0 is open and video 1 is next.
 * The tests build rows straight from the list adapter and click them to reach each branch of
 * opening a video: the Wi-Fi warning, playback, the order rule, the key check and an unlock on the
 * server. Server state is read back through RestRepository and compared with what the screen
 * shows.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.dto.PayModel;
import com.eltaren.aigirl.dto.PayType;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.data.entity.UserBean;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MeetTimeActivityTest extends AppTestBase {

    /**
     * Opens the screen for girl "1", the only girl id this class uses.
     */
    private static MeetTimeActivity launch() {
        return Robolectric.buildActivity(MeetTimeActivity.class,
                new Intent(app(), MeetTimeActivity.class).putExtra("girlId", "1")).setup().get();
    }

    /** A row of the list, as the list's adapter makes it. */
    private static View row(MeetTimeActivity activity, int position) {
        // Passes a null convertView so each row is built fresh, whether or not the ListView has
        // laid it out.
        ListView list = activity.findViewById(R.id.videoListView);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Sets the Wi-Fi NetworkInfo that Robolectric reports; with Wi-Fi off, opening a video first
     * shows a dialog.
     */
    private static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Asks the server for the current user and waits for the callback, so checks see server state
     * rather than GlobalData's copy.
     */
    private static UserBean serverUser() {
        AtomicReference<UserBean> user = new AtomicReference<>();
        RestRepository.getInstance().getUserInfo(GlobalData.uid, bean -> user.set(bean.data));
        waitFor(() -> user.get() != null);
        return user.get();
    }

    /** Girl 1's videos are listed; the next video's pay and get-keys buttons lead to PayActivity and the market. */
    @Test
    public void listsVideosPaysAndGetsKeys() {
        login();
        MeetTimeActivity activity = launch();
        ListView list = activity.findViewById(R.id.videoListView);
        // Four rows: video 0 is already open (no pay button), and row 1 is the next video to
        // unlock.
        assertEquals(4, list.getAdapter().getCount());
        View next = row(activity, 1);
        assertEquals("一起散步", ((TextView) next.findViewById(R.id.video_desc)).getText().toString());
        assertEquals("+50情感值", ((TextView) next.findViewById(R.id.video_income)).getText().toString());
        // the key count, readable on the page's near-white background
        assertNotEquals(Color.WHITE, ((TextView) next.findViewById(R.id.video_material)).getCurrentTextColor());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.video_pay).getVisibility());

        // Paying for the next video sends PayActivity a PayModel of type UNLOCK_VIDEO for girl "1"
        // and video 1.
        next.findViewById(R.id.video_pay).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayModel model = pay.getParcelableExtra("payModel");
        assertEquals(PayType.UNLOCK_VIDEO, model.getType());
        assertEquals("1", model.getProps().get("girlId"));
        assertEquals(1, model.getProps().get("videoId"));

        // Get keys opens MainActivity on page 2, the market, and closes this screen.
        next.findViewById(R.id.video_get_material).performClick();
        Intent market = nextStarted();
        assertEquals(MainActivity.class.getName(), market.getComponent().getClassName());
        assertEquals(2, market.getIntExtra("page", -1));
        assertTrue(activity.isFinishing());
    }

    /** openVideo: unlocked plays (Wi-Fi dialog first), next needs keys then unlocks on the server, later ones refused. */
    @Test
    public void openVideoBranches() {
        login();
        MeetTimeActivity activity = launch();

        // With Wi-Fi off, opening video 0 shows an AlertDialog first; its positive button goes on
        // to VideoActivity with the server link of meet video 0.
        wifi(false);
        row(activity, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent play = nextStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(SERVER.getBaseUrl() + "/video/1/meet/0.mp4", play.getStringExtra("link"));

        // Video 2 lies beyond the next one and is refused by the order rule. Video 1 is next but
        // the user lacks keys, so the server progress stays 1.
        row(activity, 2).performClick();
        assertEquals("需要顺序解锁哦", lastToast());
        row(activity, 1).performClick();
        assertEquals("您没有足够的 小钥匙 解锁nei～", lastToast());
        assertEquals(Integer.valueOf(1), serverUser().ownGirls.get("1"));

        // Buys a key on the server, then refreshes GlobalData's user so the screen sees the new
        // key count before the retry.
        AtomicReference<BaseBean> bought = new AtomicReference<>();
        RestRepository.getInstance().buyKey(GlobalData.uid, bought::set);
        waitFor(() -> bought.get() != null);
        AtomicBoolean refreshed = new AtomicBoolean();
        GlobalData.INSTANCE.refreshUserInfo(() -> {
            refreshed.set(true);
            return Unit.INSTANCE;
        });
        waitFor(refreshed::get);
        // With Wi-Fi on there is no dialog, so the click goes straight to unlocking and playing
        // video 1.
        wifi(true);
        row(activity, 1).performClick();
        assertEquals(SERVER.getBaseUrl() + "/video/1/meet/1.mp4", nextStarted().getStringExtra("link"));
        waitForToast("增加50情感值");
        // The unlock raised the server progress to 2, left favoriteValue at 50 and spent the key,
        // leaving 0. Row 2 now shows its pay button as the next video.
        UserBean user = serverUser();
        assertEquals(Integer.valueOf(2), user.ownGirls.get("1"));
        assertEquals(Integer.valueOf(50), user.favoriteValue);
        assertEquals(0, user.materialCount);
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.video_pay).getVisibility());
    }
}
