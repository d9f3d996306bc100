/*
 * Presses the update button on the update popup and checks both install paths. With patches on,
 * the diff package is applied to the installed 1.0 APK, written as dest.apk and handed to the
 * installer. With patches off, the full 1.1 package is downloaded under its own name and handed
 * over as is. Both results are compared byte for byte with the package files in the test
 * resources.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;

public class LoadingActivityUpdateTest extends AppTestBase {

    @After
    public void restoreServer() {
        SERVER.setPatchesEnabled(true);
    }

    /** The diff package is patched onto the installed APK and installed; the full package is installed as downloaded. */
    @Test
    public void updateButtonDownloadsChecksAndInstalls() throws IOException {
        // Copies the 1.0 package into the cache and points the app's sourceDir at it, so the patch
        // is applied to a real 1.0 APK.
        File installed = new File(app().getCacheDir(), "installed.apk");
        FileUtils.writeByteArrayToFile(installed, resource("aigirl-1.0.apk"));
        app().getApplicationInfo().sourceDir = installed.getPath();
        // Makes canRequestPackageInstalls true for the app.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);

        LoadingActivity diff = clickUpdate();
        Intent install = installIntent();
        assertEquals("dest.apk", install.getData().getLastPathSegment());
        // The patched file in the files directory must equal the 1.1 package byte for byte.
        assertArrayEquals(resource("aigirl-1.1.apk"), FileUtils.readFileToByteArray(new File(app().getFilesDir(), "dest.apk")));
        // After patching, the message shows the success string.
        assertEquals(diff.getString(R.string.game_update_info_update_success), diff.getUpdateMsg().getText().toString());

        SERVER.setPatchesEnabled(false);
        clickUpdate();
        Uri full = installIntent().getData();
        assertEquals("aigirl-1.1.apk", full.getLastPathSegment());
        // The full package is kept in the files directory under its download name, unchanged.
        assertArrayEquals(resource("aigirl-1.1.apk"), FileUtils.readFileToByteArray(new File(app().getFilesDir(), "aigirl-1.1.apk")));
    }

    /**
     * Waits until the message has moved past the asking string and the version line shows 1.1,
     * meaning the update info has arrived, before pressing update.
     */
    private static LoadingActivity clickUpdate() {
        LoadingActivity activity = LoadingActivityTest.launch().get();
        String asking = activity.getString(R.string.game_update);
        waitFor(() -> !asking.contentEquals(activity.getUpdateMsg().getText())
                && "版本 1.1".contentEquals(activity.getUpdateVersionInfo().getText()));
        activity.getUpdateBtn().performClick();
        return activity;
    }

    /**
     * The next started activity must be a VIEW intent with the APK MIME type, the intent that
     * hands an APK to the package installer.
     */
    private static Intent installIntent() {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        return intent;
    }

    private static byte[] resource(String packageFile) throws IOException {
        try (InputStream in = LoadingActivityUpdateTest.class.getResourceAsStream("/backend/files/package/" + packageFile)) {
            return IOUtils.toByteArray(in);
        }
    }
}
