package com.eltaren.aigirl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltaren.aigirl.base.BaseCallBack;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.data.entity.LoginResponse;
import com.eltaren.aigirl.service.data.entity.UserBean;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Starts the backend stand-in once, points the app at it, and helps tests wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final BackendServer SERVER = new BackendServer();
    private static int phones;

    static {
        try {
            System.setProperty("aigirl.server", SERVER.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sync clears the current girls list in place: host pages a test leaves open keep theirs. */
    @After
    public void detachGirlsList() {
        GlobalData.INSTANCE.setNymphs(new ArrayList<>());
    }

    /** MyApplication sets Picasso's singleton, once a process; here each test's application sets it anew. */
    @After
    public void releasePicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        picasso.shutdown();
    }

    /** Runs the main looper (and its clock, 10 ms a step) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity started anywhere in the app, waited for. */
    protected static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String newPhone() {
        return String.valueOf(13800000000L + (++phones) + System.nanoTime() % 1000 * 1000);
    }

    /** Logs a new user in through the app's own calls and syncs GlobalData as LoginActivity does. */
    protected static UserBean login() {
        String phone = newPhone();
        RestRepository.getInstance().sendCheckCode(phone, bean -> { });
        waitFor(() -> SERVER.lastCode(phone) != null);
        AtomicReference<BaseBean<LoginResponse>> answer = new AtomicReference<>();
        RestRepository.getInstance().login(phone, SERVER.lastCode(phone), answer::set);
        waitFor(() -> answer.get() != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("token", answer.get().data.token).putString("uid", phone).commit();
        AtomicReference<UserBean> user = new AtomicReference<>();
        GlobalData.INSTANCE.syncGlobalData(activity, (BaseCallBack<UserBean>) user::set);
        waitFor(() -> user.get() != null && GlobalData.INSTANCE.getNymphs().stream()
                .allMatch(g -> g.getSceneInfo() != null && g.getRecords() != null));
        assertNotNull(GlobalData.user);
        return user.get();
    }
}
