/*
 * Runs the Alipay paid flow of PayActivityTest inside a PayPopupWindow shown over a bare Activity.
 * It reuses that class's unlock model, paid click and server check.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayPopupWindowTest extends AppTestBase {

    /** PayPopupWindow: Alipay chosen in the popup, paid answer, order marked paid → paid status, popup closed. */
    @Test
    public void alipayPaidInPopup() {
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayPopupWindow popup = new PayPopupWindow(host);
        popup.start(PayActivityTest.unlockVideo());
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View root = popup.getContentView();
        // Tapping the Alipay row shows its selection mark.
        root.findViewById(R.id.alipay).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_select_zfb).getVisibility());

        PayActivityTest.payPaid(root.findViewById(R.id.payButton));
        // Marking the popup's order paid lets its query succeed; payStatus turns true and the
        // popup closes itself.
        assertTrue(SERVER.markPaid(popup.orderId));
        waitFor(() -> popup.payStatus);
        assertFalse(popup.isShowing());
        assertEquals("支付成功", lastToast());
        PayActivityTest.assertVideoUnlocked();
    }
}
