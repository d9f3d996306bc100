package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoadingActivityTest extends AppTestBase {

    private ActivityController<LoadingActivity> launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    /** J1: shows the version, and an up-to-date app with no stored token goes on to the login screen. */
    @Test
    public void upToDateVersionGoesToLogin() {
        SERVER.setLatestVersion(1);
        LoadingActivity activity = launch().get();
        assertEquals("版本号 1.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
