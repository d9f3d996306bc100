/*
 * Drives the market page in MainActivity against the test server. The first test buys keys until
 * the love coins run out and checks the coin label, the key count and the buy button's clickable
 * state after each purchase. The second test makes the server refuse a user refresh and checks
 * that the refusal message appears and the user's coins stay unchanged.
 */
package com.eltaren.aigirl.views.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.MainActivity;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MarketViewTest extends AppTestBase {

    /** Market (and the bound user fields): a key bought with love coins → user refreshed, coins shown anew, "购买成功", button usable again; when short → server message. */
    @Test
    public void buyKeyUntilShortOfCoins() {
        login();
        // The extra "page" set to 2 opens MainActivity on the market page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("page", 2)).setup().get();
        View buy = activity.findViewById(R.id.rl_buy);
        TextView name = activity.findViewById(R.id.textView8);
        waitFor(() -> name.getText().toString().equals(GlobalData.user.getNickName()));
        TextView coins = activity.findViewById(R.id.loveCoin);
        assertEquals(app().getString(R.string.float_format, GlobalData.user.loveCoin), coins.getText().toString());
        // The name label follows the user's nick name through data binding, so changing the field
        // alone updates the view.
        GlobalData.user.setNickName("买钥匙的人");
        waitFor(() -> name.getText().toString().equals("买钥匙的人"));
        // Each key costs 10 coins from a start of 30, so the label reads 20, 10 and then 0 after
        // the three purchases.
        for (int keys = 1; keys <= 3; keys++) {
            ShadowToast.reset();
            buy.performClick();
            // The button is unclickable while the purchase request is in flight.
            assertFalse(buy.isClickable());
            waitForToast("购买成功");
            assertEquals(keys, GlobalData.user.materialCount);
            assertEquals(app().getString(R.string.float_format, 30.0 - 10 * keys), coins.getText().toString());
            assertEquals(1f, buy.getAlpha(), 0f);
            assertTrue(buy.isClickable());
        }
        // A fourth purchase with 0 coins gets the server's refusal, and the key count stays at 3.
        buy.performClick();
        waitForToast("恋爱币不足，一把小钥匙需要10恋爱币");
        assertTrue(buy.isClickable());
        assertEquals(3, GlobalData.user.materialCount);
    }

    /** The user refresh after a purchase, refused by the server: its message shows and the user stays. */
    @Test
    public void refusedUserRefresh() {
        double coins = login().getLoveCoin();
        // Overrides the answer for the user endpoint. The finally block resets it with 0 and null
        // so later tests get the normal answer.
        SERVER.setAnswer("/aigirl/user", 200, "{\"res\":false,\"errCode\":500,\"errMsg\":\"请稍后再试\"}");
        try {
            GlobalData.INSTANCE.refreshUserInfo(() -> Unit.INSTANCE);
            waitForToast("请稍后再试");
        } finally {
            SERVER.setAnswer("/aigirl/user", 0, null);
        }
        assertEquals(coins, GlobalData.user.getLoveCoin(), 0);
    }
}
