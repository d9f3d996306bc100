/*
 * Opens the share popup in MainActivity after login. Choosing WeChat closes the popup; a toast for
 * the reward then appears, restShareCount falls from 1 to 0 and loveCoin ends at 40. Choosing QQ
 * ends in an error toast, since the test environment has no QQ app.
 */
package com.eltaren.aigirl.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareClickListenerTest extends AppTestBase {

    /** A choice closes the share popup; WeChat friend share → reward 2 s later (toast, one share fewer); QQ share → no QQ app → error toast. */
    @Test
    public void wechatRewardAndQqError() {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The logged-in user starts with one share left, so the reward can be given once.
        assertEquals(1, GlobalData.user.restShareCount);
        activity.shareShow();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        // The popup closes as soon as a choice is made, before any reward arrives.
        assertFalse(popup.isShowing());
        waitForToast("已领取10恋爱币奖励");
        // The count is updated from the server after the toast, so the test waits for it.
        waitFor(() -> GlobalData.user.restShareCount == 0);
        assertEquals(40.0, GlobalData.user.loveCoin, 0);

        activity.shareShow();
        // shareShow makes a new popup, so the latest one is looked up again instead of reusing the
        // closed one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_qq).performClick();
        waitForToast("分享到QQ时发生错误");
    }
}
