/*
 * Checks the invite code screen: the confirm button is enabled only for 6-character codes, the
 * server's refusal keeps the user on the screen with a toast, and an accepted code or the cancel
 * button starts MainActivity.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InviteCodeActivityTest extends AppTestBase {

    /** Confirm only at 6 chars; an unknown code is refused with a toast; the seed user's code and skip go home. */
    @Test
    public void inviteCodeConfirmAndSkip() {
        login();
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.inviteCodeText);
        // A 5-character code keeps confirm disabled; the following 6-character setText enables it,
        // so the check runs on every text change.
        code.setText("LIN52");
        assertFalse(activity.findViewById(R.id.confirmButton).isEnabled());

        code.setText("111111");
        assertTrue(activity.findViewById(R.id.confirmButton).isEnabled());
        activity.findViewById(R.id.confirmButton).performClick();
        waitForToast("邀请码无效");
        // A refused code must not leave the screen: no activity start is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        code.setText("LIN520");
        // nextStarted waits for the start, which comes only after the server accepts the code.
        activity.findViewById(R.id.confirmButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second, fresh screen for the skip path, since the first has already started
        // MainActivity.
        InviteCodeActivity skip = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        skip.findViewById(R.id.cancelButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
