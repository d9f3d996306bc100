package com.eltaren.aigirl.views.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.FeedBackActivity;
import com.eltaren.aigirl.activity.MainActivity;
import com.eltaren.aigirl.activity.PayPopupWindow;
import com.eltaren.aigirl.common.FullScreenVideoView;
import com.eltaren.aigirl.service.Client;
import com.eltaren.aigirl.service.JsonRespCallback;
import com.eltaren.aigirl.service.RecordManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HostView2Test extends AppTestBase {

    private ActivityController<MainActivity> controller;

    /** Every live host page shares HostView2's companion (currentView): close this one. */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private FullScreenVideoView open(int scene) {
        // the host's media player knows no URL: the girl's voice replies get a short length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        if (scene > 0) {
            waitFor(() -> scene(0) != null);
            scenes().scrollToPosition(scene);
        }
        waitFor(() -> scene(scene) != null);
        return scene(scene);
    }

    private RecyclerView scenes() {
        View row = ((RecyclerView) controller.get().findViewById(R.id.main_recycler)).getLayoutManager().findViewByPosition(0);
        return row == null ? null : row.findViewById(R.id.view_recycler);
    }

    private FullScreenVideoView scene(int position) {
        View item = scenes() == null ? null : scenes().getLayoutManager().findViewByPosition(position);
        return item == null ? null : item.findViewById(R.id.parent_video_view);
    }

    /** Waits for a talk line and returns its text. */
    private static String talkLine(FullScreenVideoView view, int index) {
        LinearLayout talk = view.findViewById(R.id.talk_info_view);
        waitFor(() -> talk.getChildCount() > index);
        return ((TextView) talk.getChildAt(index).findViewById(R.id.talk_info_detail)).getText().toString();
    }

    /** The first girl's scenes; chat mode; a typed text goes to the server and her reply shows as a talk line. */
    @Test
    public void scenesAndTextChat() {
        FullScreenVideoView first = open(0);
        assertEquals(GlobalData.INSTANCE.getNymphs().get(0).getSceneInfo().size(), scenes().getAdapter().getItemCount());
        assertEquals("101", first.getScene().getId());
        assertEquals("@小雨", first.nickName.getText().toString());
        // a drag that shows the next scene's edge and goes back: the first scene stays the one chatted with
        scenes().scrollBy(100, 0);
        scenes().scrollBy(-100, 0);

        first.liaoAnim.performClick();
        assertEquals(View.VISIBLE, first.talkRl.getVisibility());
        first.textBtn.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("周末去看电影");
        ShadowDialog.getLatestDialog().findViewById(R.id.sendImage).performClick();
        assertEquals("小雨: 嗯嗯，你说的「周末去看电影」我记住啦。", talkLine(first, 0));
    }

    /** Hold to talk records through RecordManager; swiped up it is dropped; the server hears the next and both lines show. */
    @Test
    public void voiceChat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FullScreenVideoView first = open(0);
        first.liaoAnim.performClick();
        // a touch the system cancels lets the pages scroll again
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 10, 200, 0));
        assertTrue(scenes().getLayoutManager().canScrollHorizontally());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.yuyin_cancel).getVisibility());
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.yuyin_layout).getVisibility());
        // the microphone's bytes (the recorder of the host writes none)
        Path record = Paths.get(RecordManager.INSTANCE.getRecordPath());
        Files.createDirectories(record.getParent());
        Files.write(record, new byte[32]);
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));

        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertFalse("a new recording", Files.exists(record));
        Files.write(record, new byte[64]);
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_MOVE, 10, 290, 0));
        first.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 290, 0));
        assertEquals("我: (语音 64 字节)", talkLine(first, 0));
        assertEquals("小雨: 我听到你的声音啦，再和我多说说吧～", talkLine(first, 1));
    }

    /** A reply that may not play (app in the background) gives the chat buttons back. */
    @Test
    public void replyNotPlayedFreesButtons() {
        FullScreenVideoView first = open(0);
        first.liaoAnim.performClick();
        GlobalData.INSTANCE.setCanPlay(false);
        try {
            first.textBtn.performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("你好");
            ShadowDialog.getLatestDialog().findViewById(R.id.sendImage).performClick();
            waitFor(() -> first.startVideoView.getPlayer() != null && first.voiceBtn.isEnabled());
        } finally {
            GlobalData.INSTANCE.setCanPlay(true);
        }
    }

    /** A locked scene opens the pay popup (UNLOCK_SCENE); once the order is paid the scene unlocks. */
    @Test
    public void lockedSceneUnlocksAfterPayment() {
        FullScreenVideoView locked = open(1);
        assertEquals("102", locked.getScene().getId());
        assertEquals(View.VISIBLE, locked.lockIcon.getVisibility());
        locked.actionBtn.performClick();
        PayPopupWindow pay = HostView2.Companion.getPayWindow();
        assertTrue(pay.isShowing());
        PayTask.testResultStatus = "9000";
        try {
            pay.getContentView().findViewById(R.id.alipay).performClick();
            pay.getContentView().findViewById(R.id.payButton).performClick();
            waitFor(() -> orderId(pay) != null);
            assertTrue(SERVER.markPaid(orderId(pay)));
            waitFor(() -> !pay.isShowing());
            waitForToast("支付成功");
            waitFor(locked::isUnlocked);
            assertEquals(View.INVISIBLE, locked.lockIcon.getVisibility());
        } finally {
            PayTask.testResultStatus = "6001";
        }
    }

    /** The order the pay popup made (a package-private field; no public API shows it). */
    private static String orderId(PayPopupWindow pay) {
        try {
            Field field = PayPopupWindow.class.getDeclaredField("orderId");
            field.setAccessible(true);
            return (String) field.get(pay);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Icon → girl page, love coin → market page, feedback → FeedBackActivity, share → share popup. */
    @Test
    public void navigationClicks() {
        FullScreenVideoView first = open(0);
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        first.iconCircle.performClick();
        assertEquals(1, pager.getCurrentItem());
        first.loveIconLl.performClick();
        assertEquals(2, pager.getCurrentItem());
        first.fbLayout.performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        first.shareLayout.performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing() && share.getContentView().findViewById(R.id.share_weixin) != null);
    }

    /** A chat answer with an error status is a failure only; its body is not taken as a reply. */
    @Test
    public void chatErrorStatusIsOnlyAFailure() throws IOException {
        List<String> calls = new ArrayList<>();
        JsonRespCallback callback = new JsonRespCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.add("failure");
            }

            @Override
            public void onJson(JSONObject json) {
                calls.add("json");
            }
        };
        SERVER.setAnswer("/aigirl/qa", 500, "{\"res\":false}");
        try {
            Call call = Client.INSTANCE.get(Client.TEXT_URL + "?query=hi", null);
            callback.onResponse(call, call.execute());
        } finally {
            SERVER.setAnswer("/aigirl/qa", 0, null);
        }
        assertEquals(List.of("failure"), calls);
    }
}
