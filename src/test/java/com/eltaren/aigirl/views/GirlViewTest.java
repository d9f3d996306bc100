/*
 * UI tests of GirlView, the page MainActivity shows at pager index 1, run against the test server
 * after login. openGirlPage builds MainActivity, switches the pager, takes the current fragment
 * and waits for the group list's adapter. Both tests call it first, and closeMain destroys the
 * activity after each test. profileAndNickname checks the bound profile fields and the nickname
 * dialog. videoGroups clicks the rows of four groups and checks each unlock path: starting the
 * video activity, the key popup, the money popup and a toast.
 */
package com.eltaren.aigirl.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.MainActivity;
import com.eltaren.aigirl.activity.PageAdapter;
import com.eltaren.aigirl.activity.interactive_video.InteractiveVideoActivity;
import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupItem;
import com.eltaren.aigirl.dto.GirlModel;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class GirlViewTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    /**
     * The fragment the pager's adapter reports as current after the switch to page 1.
     */
    private GirlView girlView;

    /** MainActivity switched to the girl page as the host page's icon does; its group list loaded from the server. */
    private void openGirlPage() {
        login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().switchViewPager(1);
        girlView = (GirlView) ((PageAdapter) pager().getAdapter()).getCurFragment();
        // The adapter is set only after the group list arrives from the server; before that,
        // clickGroup would find no rows.
        waitFor(() -> list().getAdapter() != null);
    }

    /** Closes the page so that nothing left of it is laid out in later tests. */
    @After
    public void closeMain() {
        if (controller != null) {
            // Takes the activity down in lifecycle order: pause, stop, destroy.
            controller.pause().stop().destroy();
        }
    }

    private ViewPager pager() {
        return controller.get().findViewById(R.id.viewPager);
    }

    private ListView list() {
        return girlView.getView().findViewById(R.id.lv_video_group);
    }

    private TextView text(int id) {
        return girlView.getView().findViewById(id);
    }

    /** The row of group {@code id} as the list's adapter makes it, clicked. */
    private void clickGroup(String id) {
        // The ListView wraps the app's adapter in a HeaderViewListAdapter, so the wrapped one is
        // taken to read items by id.
        GirlView.GirlVideoGroupListAdapter adapter = (GirlView.GirlVideoGroupListAdapter)
                ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId().equals(id)) {
                // A new row view is built by the adapter and clicked directly, without being
                // attached to the list.
                adapter.getView(i, null, list()).performClick();
                return;
            }
        }
        // A group id the server did not list fails the test here.
        throw new AssertionError("no group " + id);
    }

    /** Profile, labels and love value bound; nickname dialog: empty → toast, a name → set on the server and shown. */
    @Test
    public void profileAndNickname() {
        openGirlPage();
        GirlModel girl = GlobalData.currentNymph;
        // The profile is bound after its data arrives; a non-empty age marks that moment.
        waitFor(() -> text(R.id.tv_age).length() > 0);
        assertEquals(girl.getName(), text(R.id.tv_girl_name).getText().toString());
        assertEquals(app().getString(R.string.age_format, girl.getAge()), text(R.id.tv_age).getText().toString());
        assertEquals(girl.getConstellation(), text(R.id.tv_constellation).getText().toString());
        assertEquals(girl.getMotto(), text(R.id.tv_desc).getText().toString());
        // A newly logged-in user's love value shows as "0".
        assertEquals("0", text(R.id.tv_love_value).getText().toString());
        TagFlowLayout labels = girlView.getView().findViewById(R.id.flow_layout);
        // Labels come as one semicolon-separated string; every piece is expected as one tag,
        // checked by count and by the text of the second piece.
        String[] expected = girl.getLabel().split(";");
        assertEquals(expected.length, labels.getChildCount());
        assertEquals(expected[1], ((TextView) labels.getChildAt(1)).getText().toString());

        text(R.id.tv_set_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming before any text is typed must give the empty-name toast.
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitForToast("昵称不可为空");
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("雨宝");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // After a name is set, the name view shows the nickname, and tv_nickname shows the girl's
        // own name and becomes visible.
        waitFor(() -> "雨宝".equals(text(R.id.tv_girl_name).getText().toString()));
        assertEquals(girl.getName(), text(R.id.tv_nickname).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.tv_nickname).getVisibility());
        assertFalse(dialog.isShowing());
        AtomicReference<BaseBean<List<GirlModel>>> girls = new AtomicReference<>();
        // Reads the girls back from the server, so the test checks that the nickname was stored
        // and not only shown.
        RestRepository.getInstance().getAllGirls(GlobalData.uid, girls::set);
        waitFor(() -> girls.get() != null);
        assertEquals("雨宝", girls.get().data.get(0).getNickname());
    }

    /** Groups from the server: free → InteractiveVideoActivity; keys short → market page; enough → unlocked; money → pay popup; feeling → toast. */
    @Test
    public void videoGroups() {
        openGirlPage();
        clickGroup("g1");
        // Group g1 opens InteractiveVideoActivity directly, with the group and girl ids as extras.
        Intent started = nextStarted();
        assertEquals(InteractiveVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g1", started.getStringExtra("videoGroupId"));
        assertEquals("1", started.getStringExtra("girlId"));

        clickGroup("g2");
        // The user has no keys yet, so the key popup shows its error line; confirming switches the
        // pager to page 2 and closes the popup.
        View keyPopup = girlView.getPopupWindowKey().getContentView();
        assertTrue(girlView.getPopupWindowKey().isShowing());
        assertEquals(View.VISIBLE, keyPopup.findViewById(R.id.tv_error).getVisibility());
        keyPopup.findViewById(R.id.btn_confirm).performClick();
        assertEquals(2, pager().getCurrentItem());
        assertFalse(girlView.getPopupWindowKey().isShowing());

        AtomicReference<Boolean> refreshed = new AtomicReference<>(false);
        // Buys two keys one after the other, then refreshes GlobalData.user so the key count is 2.
        // The lambda returns null because the refresh callback has a return value.
        RestRepository.getInstance().buyKey(GlobalData.uid, bean -> RestRepository.getInstance().buyKey(GlobalData.uid,
                bean2 -> GlobalData.INSTANCE.refreshUserInfo(() -> { refreshed.set(true); return null; })));
        waitFor(refreshed::get);
        assertEquals(2, GlobalData.user.materialCount);
        clickGroup("g2");
        // With enough keys, the error line is gone; confirming unlocks the group on the server and
        // then closes the popup.
        assertEquals(View.GONE, keyPopup.findViewById(R.id.tv_error).getVisibility());
        keyPopup.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> !girlView.getPopupWindowKey().isShowing());
        AtomicReference<BaseBean<List<VideoGroupItem>>> groups = new AtomicReference<>();
        RestRepository.getInstance().videoGroups(GlobalData.uid, "1", groups::set);
        waitFor(() -> groups.get() != null);
        // The unlock is checked on the server through videoGroups, not only in the UI.
        assertTrue(groups.get().data.stream().anyMatch(g -> g.getId().equals("g2") && g.getUnlock()));

        clickGroup("g3");
        assertTrue(girlView.getPopupWindowMoney().isShowing());
        // The pay button text is the unlock_money string filled with the price "6.00".
        assertEquals(app().getString(R.string.unlock_money, "6.00"),
                ((TextView) girlView.getPopupWindowMoney().getContentView().findViewById(R.id.payButton)).getText());
        // Dismissed so that the popup is closed before g4 is clicked.
        girlView.getPopupWindowMoney().dismiss();

        clickGroup("g4");
        // For g4 the love value is too low, so only a toast appears and no popup or activity.
        waitForToast("好感度不足解锁");
    }
}
