/*
 * Checks how server refusals reach callers of RestRepository. A 403 on getUserInfo starts
 * LoginActivity, shows a toast and never calls the callback. A 401 from checkToken reaches the
 * callback as a BaseBean with res false and errCode 401, and no activity is started.
 */
package com.eltaren.aigirl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.activity.LoginActivity;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseCallBackTest extends AppTestBase {

    /** A 403 answer sends the user to login without reaching onSuccess; another refusal reaches onSuccess. */
    @Test
    public void forbiddenAnswerGoesToLogin() {
        // A token that, per the assertions below, the server refuses with 403.
        GlobalData.token = "garbage";
        AtomicBoolean delivered = new AtomicBoolean();
        RestRepository.getInstance().getUserInfo("nobody", bean -> delivered.set(true));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitForToast("登录已失效，请重新登录");
        // The callback was never reached, so the caller saw no result.
        assertFalse(delivered.get());

        AtomicReference<BaseBean> refused = new AtomicReference<>();
        RestRepository.getInstance().checkToken("garbage", refused::set);
        waitFor(() -> refused.get() != null);
        assertFalse(refused.get().res);
        assertEquals(401, refused.get().errCode);
        // The LoginActivity start was already taken by nextStarted, so anything queued now would
        // come from the 401 path.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
