/*
 * Checks SetNameActivity's name rule, saving and leaving. The love coins returned by login are
 * read first, so the reward after saving is checked as an exact difference.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SetNameActivityTest extends AppTestBase {

    /** The tip follows the name pattern; save renames on the server (+20 coins) and returns 200/taskId 1; back returns 400. */
    @Test
    public void patternSaveAndBack() {
        double coins = login().getLoveCoin();
        SetNameActivity activity = Robolectric.buildActivity(SetNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.nickName);
        TextView tip = activity.findViewById(R.id.name_tip);
        // "a b" contains a space, outside letters, digits, Chinese characters and underscore, so
        // the tip shows the error and save is not clickable. "小明_1" uses only allowed characters.
        name.setText("a b");
        assertEquals("名字只能由字母、数字、汉字和下划线组成", tip.getText().toString());
        assertFalse(activity.findViewById(R.id.save_btn).isClickable());
        name.setText("小明_1");
        assertEquals("个性的名字更容易让人记住", tip.getText().toString());
        assertTrue(activity.findViewById(R.id.save_btn).isClickable());

        // Saving renames on the server and finishes with 200 and taskId 1. GlobalData.user then
        // holds the new name and 20 more coins, compared within 0.001 because coins are a double.
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(200, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("taskId", 0));
        assertEquals("小明_1", GlobalData.user.getNickName());
        assertEquals(coins + 20, GlobalData.user.getLoveCoin(), 0.001);

        SetNameActivity back = Robolectric.buildActivity(SetNameActivity.class).setup().get();
        // On a fresh screen the return bar finishes at once with result 400, without saving.
        back.findViewById(R.id.snReturnBar).performClick();
        assertTrue(back.isFinishing());
        assertEquals(400, shadowOf(back).getResultCode());
    }
}
