/*
 * Drives PayActivity and the WeChat pay entry for unlocking girl 1's video 1 at 3.0, with the
 * Alipay and WeChat answers set from the test. Paying moves the pay button from its price label to
 * an order-query label while the activity asks the server about the order. Marking the order paid
 * on the server ends with result 200, and leaving it unpaid ends with 400. PayPopupWindowTest
 * reuses the helpers here, and each success is checked on the server: girl 1's progress becomes 2
 * and favoriteValue 50.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.common.WxPlatformAPI;
import com.eltaren.aigirl.dto.PayModel;
import com.eltaren.aigirl.dto.PayType;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.data.entity.UserBean;
import com.eltaren.aigirl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayActivityTest extends AppTestBase {

    /** The model MeetTimeActivity.payForVideo sends for girl 1's video 1. */
    static PayModel unlockVideo() {
        Map<String, Object> props = new HashMap<>();
        props.put("girlId", "1");
        props.put("videoId", 1);
        props.put("income", 50);
        return new PayModel(PayType.UNLOCK_VIDEO, 1, new BigDecimal("3.0"), props);
    }

    /**
     * Each screen gets the unlock model as its "payModel" extra.
     */
    private static PayActivity open() {
        return Robolectric.buildActivity(PayActivity.class,
                new Intent(app(), PayActivity.class).putExtra("payModel", unlockVideo())).setup().get();
    }

    /** Clicks pay with the billing stand-in answering paid ("9000"), until the order query starts; resets it after. */
    static void payPaid(Button pay) {
        // Saves PayTask.testResultStatus and restores it in finally, so a failing wait cannot
        // leave later payments answering paid. The wait ends when the button reads "支付结果查询中", once
        // the activity has moved on to querying the order.
        String before = PayTask.testResultStatus;
        PayTask.testResultStatus = "9000";
        try {
            pay.performClick();
            waitFor(() -> "支付结果查询中".equals(pay.getText().toString()));
        } finally {
            PayTask.testResultStatus = before;
        }
    }

    /**
     * Reads the user from the server rather than GlobalData, waiting for the callback.
     */
    private static UserBean serverUser() {
        AtomicReference<UserBean> user = new AtomicReference<>();
        RestRepository.getInstance().getUserInfo(GlobalData.uid, bean -> user.set(bean.data));
        waitFor(() -> user.get() != null);
        return user.get();
    }

    static void assertVideoUnlocked() {
        UserBean user = serverUser();
        assertEquals(Integer.valueOf(2), user.ownGirls.get("1"));
        assertEquals(Integer.valueOf(50), user.favoriteValue);
    }

    /** Purchase info; Alipay unpaid → button restored; Alipay paid and the order marked paid → result 200. */
    @Test
    public void alipayUnpaidThenPaid() {
        login();
        PayActivity activity = open();
        Button pay = activity.findViewById(R.id.payButton);
        // The texts name girl 1 and video 1, and the price prints with two decimals: 3.0 becomes
        // "¥3.00".
        assertEquals("即将解锁女神 小雨 视频1", ((TextView) activity.findViewById(R.id.purchaseInfo)).getText().toString());
        assertEquals("今天也要元气满满一起散步", ((TextView) activity.findViewById(R.id.purchaseDesc)).getText().toString());
        assertEquals("立即支付  ¥3.00", pay.getText().toString());

        // With Alipay chosen, its answer here is error 6001. The activity toasts it, restores the
        // button's price label and clickability, and the server keeps progress 1.
        activity.findViewById(R.id.pay_zfb).performClick();
        pay.performClick();
        waitForToast("支付失败，错误代码6001");
        assertEquals("立即支付  ¥3.00", pay.getText().toString());
        assertTrue(pay.isClickable());
        assertEquals(Integer.valueOf(1), serverUser().ownGirls.get("1"));

        payPaid(pay);
        // markPaid returns true for this order; once the query sees it paid, the activity finishes
        // with 200 and a success toast.
        assertTrue(SERVER.markPaid(activity.orderId));
        waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("支付成功", lastToast());
        assertVideoUnlocked();
    }

    /** No WeChat app → toast, button back; an unpaid order is asked exactly checkTime (3) times, then result 400. */
    @Test
    public void noWeChatAndUnpaidOrderGivesUp() {
        login();
        // WeChat is the method in use until pay_zfb is clicked; with no WeChat app present, the
        // click only toasts and restores the button.
        WxPlatformAPI.Companion.init(app());
        PayActivity activity = open();
        Button pay = activity.findViewById(R.id.payButton);
        pay.performClick();
        assertEquals("未找到微信，请先安装微信", lastToast());
        assertEquals("立即支付  ¥3.00", pay.getText().toString());
        assertTrue(pay.isClickable());

        activity.findViewById(R.id.pay_zfb).performClick();
        payPaid(pay);
        // Left unpaid, the order is queried checkTime times (3), counting down to 0, before the
        // activity gives up with 400 and an error toast. At least 2000 ms elapse, so the queries
        // are spaced apart rather than run back to back.
        long start = SystemClock.uptimeMillis();
        waitFor(activity::isFinishing);
        assertEquals(400, shadowOf(activity).getResultCode());
        assertEquals(0, activity.getCheckTime());
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals("未知错误，请刷新重试，或联系管理员", lastToast());
        assertEquals(Integer.valueOf(1), serverUser().ownGirls.get("1"));
    }

    /** WXPayEntryActivity's pay result reaches PayActivity: cancelled → toast; paid → WeChat order polled → 200. */
    @Test
    public void weChatResultDrivesPayActivity() {
        login();
        WxPlatformAPI.Companion.init(app());
        PayActivity activity = open();
        // There is no WeChat app here to take the order PerPayCallBack would keep; the test asks the server for it.
        AtomicReference<BaseBean<Map<String, String>>> order = new AtomicReference<>();
        // Creates the order on the server directly and sets activity.orderId, the id the later
        // query uses.
        RestRepository.getInstance().perPay(GlobalData.uid, activity.payModel, order::set);
        waitFor(() -> order.get() != null);
        activity.orderId = order.get().data.get("orderId");

        // In WeChat's SDK, errCode -2 means the user cancelled; the entry hands it to PayActivity,
        // which toasts the cancellation.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp result = new PayResp();
        result.errCode = -2;
        entry.onResp(result);
        waitForToast("您已经取消支付");

        // With the order marked paid, errCode 0 (success) makes PayActivity query the order and
        // finish with 200.
        assertTrue(SERVER.markPaid(activity.orderId));
        result.errCode = 0;
        entry.onResp(result);
        waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertVideoUnlocked();
    }
}
