/*
 * Launches the launcher activity against the shared BackendServer and checks where its version
 * check and token check lead: login, MainActivity, or an update popup that gives the size of a
 * diff or full package. Each test sets the server state it needs before calling launch(), and an
 * @After puts the server back because SERVER lives as long as the process. size() reads the
 * package files from the test resources, so expected texts follow whatever files are there.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.util.StringUtils;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoadingActivityTest extends AppTestBase {

    /**
     * Checks that the manifest makes LoadingActivity the launcher, builds it from that launcher
     * intent, then gives it window focus, which setup alone does not deliver.
     */
    static ActivityController<LoadingActivity> launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    @After
    public void restoreServer() {
        // Back to latest version 2 with patches on, the server state that
        // outOfDateVersionShowsUpdatePopupWithPackageSize and LoadingActivityUpdateTest rely on.
        SERVER.setLatestVersion(2);
        SERVER.setPatchesEnabled(true);
    }

    /** Shows the version, and an up-to-date app with no stored token goes on to the login screen. */
    @Test
    public void upToDateVersionGoesToLogin() {
        // With the server's latest version set to 1, no update is offered and the flow goes
        // straight on.
        SERVER.setLatestVersion(1);
        LoadingActivity activity = launch().get();
        assertEquals("版本号 1.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());
        // A fresh test application stores no token, so the flow ends at login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Branches: 201 shows the update popup with the diff package's size, 301 with the full package's size. */
    @Test
    public void outOfDateVersionShowsUpdatePopupWithPackageSize() {
        // Default server state: an update to 1.1 with a patch available, so the message must carry
        // the patch file's formatted size.
        LoadingActivity diff = launch().get();
        String patchSize = StringUtils.Companion.formatPackageSize(size("aigirl-1.0-1.1.patch"));
        String diffText = diff.getString(R.string.game_update_info, patchSize);
        // Waits on the message text, since the version check answers asynchronously.
        waitFor(() -> diffText.equals(diff.getUpdateMsg().getText().toString()));
        PopupWindow popup = shadowOf(diff.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("更新", diff.getUpdateBtn().getText().toString());
        // While the popup asks, no next screen is started.
        assertNull(shadowOf(diff.getApplication()).peekNextStartedActivity());

        // With patches off, the same check must offer the full APK's size instead.
        SERVER.setPatchesEnabled(false);
        LoadingActivity full = launch().get();
        String fullText = full.getString(R.string.game_update_info_full, StringUtils.Companion.formatPackageSize(size("aigirl-1.1.apk")));
        waitFor(() -> fullText.equals(full.getUpdateMsg().getText().toString()));
        assertTrue(shadowOf(full.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(full.getApplication()).peekNextStartedActivity());
    }

    /** A stored valid token goes through checkToken and the sync to the main screen; a bad one to login. */
    @Test
    public void storedTokenLogsInAutomatically() {
        // login() stores a valid token in the "login" preferences, which launch() then finds.
        login();
        SERVER.setLatestVersion(1);
        launch();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A token the server does not know fails checkToken, so the flow goes to login.
        app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "garbage").commit();
        launch();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Byte length of a package file read from the test resources under backend/files/package.
     */
    static long size(String packageFile) {
        try (java.io.InputStream in = LoadingActivityTest.class.getResourceAsStream("/backend/files/package/" + packageFile)) {
            return IOUtils.toByteArray(in).length;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
