/*
 * Checks both WeChat pay entry activities, one in this package and one in
 * com.eltaren.aigirl1.wxapi. A receiver registered on the app collects the payCode of each
 * payBroadcast. A successful response is delivered to one screen and a cancelled one to the other,
 * and the test expects both codes in that order and both screens finishing. The WeChat API is
 * initialised before either screen is built.
 */
package com.eltaren.aigirl.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.common.WxPlatformAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WXPayEntryActivityTest extends AppTestBase {

    /** Both WeChat pay entry screens broadcast the pay response's errCode as payBroadcast/payCode and close. */
    @Test
    public void payResponseIsBroadcastAndScreenCloses() {
        WxPlatformAPI.Companion.init(app());
        List<Integer> payCodes = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -100 marks a broadcast that arrived without a payCode.
                payCodes.add(intent.getIntExtra("payCode", -100));
            }
        }, new IntentFilter("payBroadcast"));

        Activity first = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(com.eltaren.aigirl1.wxapi.WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        // In the WeChat SDK, errCode 0 means the payment succeeded and -2 means the user
        // cancelled.
        paid.errCode = 0;
        ((IWXAPIEventHandler) first).onResp(paid);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        ((IWXAPIEventHandler) second).onResp(cancelled);

        // Broadcasts are delivered asynchronously, so the test waits for both before asserting
        // their order.
        waitFor(() -> payCodes.size() == 2);
        assertEquals(Arrays.asList(0, -2), payCodes);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
