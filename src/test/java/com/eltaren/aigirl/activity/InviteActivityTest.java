/*
 * Drives the invite screen against the shared BackendServer. A fresh inviter sees an empty list;
 * two new users then register with the inviter's code, and the screen, fetched again under the
 * inviter's restored session, lists them and lets their rewards be claimed. GlobalData holds the
 * session that the helpers and the screen share, so each login() overwrites it and the test
 * restores token, uid and user by hand. Every server answer arrives as a callback, so each check
 * waits through waitFor.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.data.entity.UserBean;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InviteActivityTest extends AppTestBase {

    /** A new user who enters the inviter's code, the way InviteCodeActivity sends it. */
    private static String invitee(String inviteCode) {
        // login() switches GlobalData to a new user, so the code is sent from that user's uid.
        // Waiting for res to be true makes a refused code fail the test by timeout.
        login();
        AtomicReference<BaseBean> answer = new AtomicReference<>();
        RestRepository.getInstance().sendInviteCode(GlobalData.uid, inviteCode, answer::set);
        waitFor(() -> answer.get() != null && answer.get().res);
        return GlobalData.uid;
    }

    /**
     * Waits until the list has a child view for the row. getChildAt counts the children on screen,
     * so row is a position only while the list is not scrolled.
     */
    private static Button claimButton(ListView list, int row) {
        waitFor(() -> list.getChildCount() > row);
        return list.getChildAt(row).findViewById(R.id.invite_btn);
    }

    /**
     * Sends only ACTION_DOWN, at the view's corner, rather than performClick, so the claim must
     * start on the down event alone.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Invites and the claim revert: own code (long-press copies), empty → nofriends, invited rows, claim rewards;
     *  a claim the server refuses puts the row's item back to unclaimed; a layout before a refetch's reply. */
    @Test
    public void inviteCodeListAndClaims() {
        UserBean inviter = login();
        // Saved because each invitee login below replaces the session in GlobalData.
        String token = GlobalData.token;
        String uid = GlobalData.uid;
        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        InviteActivity activity = controller.get();
        // A new user has no invites, so the nofriends view turning visible marks the first fetch
        // as answered.
        waitFor(() -> activity.findViewById(R.id.nofriends).getVisibility() == View.VISIBLE);
        TextView code = activity.findViewById(R.id.invite_code);
        assertEquals(inviter.inviteCode, code.getText().toString());
        activity.findViewById(R.id.invite_code_layout).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(inviter.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Both users register with the same inviter code, which gives two rows in registration
        // order.
        String first = invitee(inviter.inviteCode);
        String second = invitee(inviter.inviteCode);
        GlobalData.token = token;
        GlobalData.uid = uid;
        GlobalData.user = inviter;
        // Balance before any claim, to check the +20 of the one accepted claim.
        double coins = inviter.getLoveCoin();
        // A pause and resume makes the screen fetch the list again, now under the inviter's
        // session.
        controller.pause().resume();
        ListView list = activity.findViewById(R.id.invite_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.nofriends).getVisibility());
        // Row 0 shows the first invitee's uid with characters 4 to 7 masked: 13800001234 becomes
        // 138****1234.
        assertEquals(first.substring(0, 3) + "****" + first.substring(7),
                ((TextView) list.getChildAt(0).findViewById(R.id.invite_item_number)).getText().toString());
        assertEquals("领奖励", claimButton(list, 1).getText().toString());

        // the second invite is claimed elsewhere first, so the row's claim is refused and reverted
        AtomicReference<BaseBean> elsewhere = new AtomicReference<>();
        // Claims the second invite directly as the inviter, so the server already counts it as
        // claimed when the row's button is touched.
        RestRepository.getInstance().updateInviteInfo(uid, second, elsewhere::set);
        waitFor(() -> elsewhere.get() != null && elsewhere.get().res);
        touch(claimButton(list, 1));
        waitForToast("这位好友的奖励已经领过了");
        assertFalse(((InviteActivity.InviteListItem) list.getAdapter().getItem(1)).getStatus());

        // The first invite is still unclaimed, so this claim is accepted and pays 20 coins into
        // GlobalData.user.
        touch(claimButton(list, 0));
        waitForToast("已领取奖励");
        waitFor(() -> GlobalData.user.getLoveCoin() == coins + 20);
        waitFor(() -> "已领取奖励".equals(claimButton(list, 0).getText().toString()));
        // A claimed row's button is no longer clickable, so it cannot be claimed again from the
        // screen.
        assertFalse(claimButton(list, 0).isClickable());

        // back on the screen, a layout pass before the refetch's reply finds the list told of the clear
        controller.pause().resume();
        // Moving the list by one pixel forces a real layout pass. During layout ListView checks
        // that its adapter's count matches what it was last told and throws otherwise, so this
        // fails if the list was cleared without notifying the adapter.
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
        // Both rows come back once the refetch answers.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }
}
