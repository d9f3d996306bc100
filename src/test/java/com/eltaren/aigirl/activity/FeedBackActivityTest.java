/*
 * Checks the feedback screen's two copy buttons: each click must put the text of the number view
 * beside it on the system clipboard and show its own toast.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedBackActivityTest extends AppTestBase {

    /** Each copy button puts the number shown beside it on the clipboard. */
    @Test
    public void copiesQqGroupAndWechat() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected clip is read from the number view itself, so the test does not fix the
        // numbers.
        activity.findViewById(R.id.copy_qq).performClick();
        assertEquals(((TextView) activity.findViewById(R.id.qqNumber1)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // lastToast reads the latest toast without waiting, so the click must show the toast at
        // once.
        assertEquals("QQ群号已复制", lastToast());
        // The second copy replaces the clip, so item 0 must now hold the wxNumber1 text.
        activity.findViewById(R.id.copy_wx).performClick();
        assertEquals(((TextView) activity.findViewById(R.id.wxNumber1)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号码已复制", lastToast());
    }
}
